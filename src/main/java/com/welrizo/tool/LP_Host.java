/*
 * Holds the SDK's server base addresses as static strings that are not final; LP_URL joins paths
 * onto them.
 */
package com.welrizo.tool;

/**
 * The SDK's hosts; ParseConfig replaces them from the remote host config, and a run points them
 * at this machine.
 */
public class LP_Host {
	/**
	 * URLconfig is a full file address; the other fields are bare hosts with no trailing slash,
	 * because every path in LP_URL starts with "/".
	 */
	public static String URLconfig = "https://config.gamesdk.example/sdkconfig/hosts.xml";
	/**
	 * The fields can be reassigned at run time, but LP_URL reads them only once, when it is
	 * initialised.
	 */
	public static String analyzeHost = "http://analyze.gamesdk.example";
	public static String appsHost = "https://apps.gamesdk.example";
	public static String appsmobile2Host = "https://appsmobile2.gamesdk.example";
	public static String appsmobileHost = "https://appsmobile.gamesdk.example";
	public static String firebasetwHost = "https://firebasetw.gamesdk.example";
	public static String gamegiftHost = "https://gamegift.gamesdk.example";
	public static String gcHost = "https://gc.gamesdk.example";
	public static String loginHost = "https://login.gamesdk.example";
	public static String pay3Host = "https://pay3.gamesdk.example";
	public static String payHost = "https://pay.gamesdk.example";
	public static String portHost = "https://port.gamesdk.example";
}
