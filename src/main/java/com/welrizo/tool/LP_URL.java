/*
 * Joins fixed paths onto the LP_Host bases to give the address of each request.
 */
package com.welrizo.tool;

/**
 * The SDK's addresses, built from LP_Host when this class is first used.
 */
public class LP_URL {
	/**
	 * Static initialisers run once, so a change to an LP_Host field after LP_URL is first used
	 * does not reach these values.
	 */
	public static String switch_google = LP_Host.appsHost + "/switch/google.do";
	public static String QUERY_FLOAT_BUTTONS = LP_Host.appsmobileHost + "/floatButton/list.do";
	public static String login = LP_Host.loginHost + "/mobile/login.do";
	public static String welrizo_getchannelpay = LP_Host.payHost + "/pay/channels.do";
	public static String welrizo_pay = LP_Host.pay3Host + "/pay/order.do";
	/**
	 * This address already has a query, so further parameters must be joined with "&", as LogURL.v
	 * does.
	 */
	public static String welrizo_getserver = LP_Host.gcHost + "/customerService/index.do?from=sdk";
	public static String roleCreate = LP_Host.analyzeHost + "/role/create.do";
	public static String info = LP_Host.portHost + "/page/info.do";
	public static String strategy = LP_Host.portHost + "/page/strategy.do";
	public static String bindPhone = LP_Host.appsmobile2Host + "/phone/bind.do";
	public static String gift = LP_Host.gamegiftHost + "/gift/index.do";
}
