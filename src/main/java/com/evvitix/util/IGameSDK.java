/*
 * Base class for per-channel SDK adapters that the game activity drives and that report results
 * back to Lua. onCreate(AppActivity, Bundle) must be called first: it stores the activity that the
 * callLua helpers use to post work to the GL thread, then hands off to the subclass. Lifecycle
 * hooks and optional features default to no-ops or to an immediate success reply. Login, logout,
 * pay, exit, data submission and events must be implemented by each subclass. Each request carries
 * a functionId for the Lua callback that receives a string result.
 */
package com.evvitix.util;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AndroidException;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public abstract class IGameSDK {

	public final static int CODE_SUCCESS = 0;
	public final static int CODE_FAIL = 1;
	public final static int CODE_CANCEL = 2;
	public final static int CODE_WAIT = 4;

	protected AppActivity appActivity;

	/**
	 * Final, so no subclass can skip storing appActivity; it is stored before the subclass hook
	 * runs, so that hook can already call back into Lua.
	 */
	public final void onCreate(AppActivity appActivity, Bundle savedInstanceState) {
		this.appActivity = appActivity;
		this.onCreate(savedInstanceState);
	}

	protected abstract void onCreate(Bundle savedInstanceState);

	/**
	 * Lifecycle hooks do nothing by default; subclasses override only what their SDK needs.
	 */
	public void onRestart() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onStart() {
	}

	public void onDestroy() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onBackPressed() {
	}

	public void onExit() {
	}

	public abstract void initSDK(String params, int functionId, int onresume);

	public abstract void login(String params, int functionId);

	public abstract void logout(String params, int functionId);

	public abstract void pay(String params, int functionId);

	public abstract void exitGame(String params, int functionId);

	/**
	 * Default replies with success at once, code 0 and msg "antiAddiction", without any check.
	 */
	public void antiAddiction(String params, int functionId) {
		LuaTable msg = new LuaTable();
		msg.add("code", CODE_SUCCESS);
		msg.add("msg", "antiAddiction");
		this.callLuaFunctionWithString(msg.toString(), functionId);
	}

	public void realNameRegistration(String params, int functionId) {
		LuaTable msg = new LuaTable();
		msg.add("code", CODE_SUCCESS);
		msg.add("msg", "realNameRegistration");
		this.callLuaFunctionWithString(msg.toString(), functionId);
	}

	public abstract void submmitData(String params, int functionId);

	public void getLocaleCurrency(String params, int functionId) {
		LuaTable msg = new LuaTable();
		msg.add("code", CODE_SUCCESS);
		// Default currency symbol for channels that do not override this.
		msg.add("currency", "￥");
		this.callLuaFunctionWithString(msg.toString(), functionId);
	}

	public abstract void sendEvent(String params, int functionId);

	public String getPubChannel() {
		return "";
	}

	public void setServerID(String serverid, String payurl) {
	}

	public void openChannelFunc(String params, int functionId) {

	}

	public void expansionFilesDelivered(int functionId){

	}

	public void starDownloadExpansionFile(int functionId) throws AndroidException{

	}

	public void startUnZip(int functionId){

	}

	/**
	 * One-shot callback: the Lua function reference is released after the call, so the same
	 * functionId must not be used again.
	 */
	protected void callLuaFunctionWithString(final String data, final int functionId) {
		appActivity.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, data);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
				log(data);
			}
		});
	}

	/**
	 * Keeps the Lua reference, so the same functionId can be called again.
	 */
	protected void callLuaRetainFunctionWithString(final String data, final int functionId) {
		appActivity.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, data);
				log("Retain Function");
				log(data);
			}
		});
	}

	protected void callLuaGlobalFunctionWithString(final String data, final String functionName) {
		appActivity.runOnGLThread(new Runnable() {
			public void run() {
				// data is inserted between the parentheses as Lua source, e.g. functionName
				// "onPay" with data "1" runs onPay(1), so it must be valid Lua argument text.
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(functionName + "(" + data + ")", "");
				log("Global Function");
				log(data);
			}
		});
	}

	protected void log(String msg) {
		Log.i("IGameSDK", msg);
	}
}
