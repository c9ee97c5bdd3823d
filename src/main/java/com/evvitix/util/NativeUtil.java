/*
 * Static bridge the game calls for login, logout, payment, role reports, mail and the device ID.
 * Each method except getDeviceID posts a Runnable to the UI thread of the activity in mCtx, so
 * mCtx must be set before those calls. getDeviceID runs on the calling thread and can run with no
 * activity set, because it falls back to the NotifyController context.
 */
package com.evvitix.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evvitix.notify.NotifyController;

import org.cocos2dx.lua.AppActivity;

public class NativeUtil {
	/**
	 * Starts null and is assigned outside this class. Every method except getDeviceID dereferences
	 * it directly, so calling them while it is null throws NullPointerException.
	 */
	public static AppActivity mCtx = null;
	
	//登陆
	public static void sdkLogin(){
		// Runs the work on the UI thread rather than on the caller's thread, so the caller returns
		// before the log line is written.
		mCtx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("333", " sdk login call ");
			}
		});
	}
	//登出
	public static void sdkLogout(){
		mCtx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	//支付
	public static void sdkPay(final String serialID, final String idtoPay, 
			final String productName, final String productDesc,
			final String serverID, final String serverName,
			final String roleID, final String roleName,
			final float roleLv, final float price,
			final String extend){
		mCtx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	//获取设备ID IMEI或者MAC
	public static String getDeviceID(){
	  	String deviceID;
    	// Uses the activity when one is set, otherwise the NotifyController context, so the ID can
    	// still be read without an activity.
    	final Context serviceContext = (mCtx == null ? NotifyController.serviceContext : mCtx);
    	TelephonyManager tm = (TelephonyManager)serviceContext.getSystemService(android.content.Context.TELEPHONY_SERVICE);  
        // Reading this ID needs the phone-state permission; without it the platform throws
        // SecurityException instead of returning null.
        deviceID = tm.getDeviceId(); 
        // A null, empty, "0" or all-zero 15-digit ID counts as missing. The Wi-Fi MAC is used
        // instead, with colons turned into dashes, e.g. "12:34:56:78:9a:bc" becomes
        // "12-34-56-78-9a-bc". With no MAC either (Wi-Fi off), the ID is "".
        if (null == deviceID || deviceID.equals("") || deviceID.equals("0") || deviceID.equals("000000000000000")) { 
            WifiManager wifi = (WifiManager)serviceContext.getSystemService(android.content.Context.WIFI_SERVICE);   
            WifiInfo info = wifi.getConnectionInfo(); 
            String mac = info.getMacAddress();
            deviceID = mac == null ? "" : mac.replace(':', '-');  
        } 

		return deviceID;
	}
	//发送邮件
	public static void sendEmail() {
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
		
		
	}
	//角色信息上报
	public static void createRole(final String uid,final String name,final String roleLv,final String serverID,final String createTime,final String serverName){
		mCtx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	//升级信息更新
	public static void roleUpLevel(final String uid,final String name,final String roleLv,final String serverID,final String createTime,final String serverName){
		mCtx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	//进入服务器
	public static void enterGame(final String uid,final String name,final String roleLv,final String serverID,final String createTime,final String serverName){
		mCtx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	public static void setPartnerId(){	
		mCtx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Hops from the UI thread on to the game's GL thread, so the inner Runnable runs
				// only after the outer one has run on the UI thread.
				mCtx.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
					}
				}
			);
			}
		});
	}
}
