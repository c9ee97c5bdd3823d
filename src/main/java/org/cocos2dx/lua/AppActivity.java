/*
 * Connects the Cocos2d-x activity to the game's native helpers. onCreate stores the activity in
 * NativeUtil.mCtx, then starts the Lua helper, the SDK helper and the notice service, in that
 * order. Every other lifecycle callback runs the superclass first and then hands the same event,
 * with the same arguments, to SDKHelper.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evvitix.notify.NotifyService;
import com.evvitix.util.LuaHelper;
import com.evvitix.util.NativeUtil;
import com.evvitix.util.SDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: joins the Lua bridge, the SDK and the notices, and hands every lifecycle
 * callback to SDKHelper.
 */
public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NativeUtil.mCtx = this;
		LuaHelper.init(this);
		// savedInstanceState is null on a fresh start and holds the saved bundle after a
		// recreation; SDKHelper gets it in either case.
		SDKHelper.initSDKHelper(this, savedInstanceState);
		NotifyService.initNotifyService(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKHelper.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKHelper.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKHelper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKHelper.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKHelper.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// SDKHelper writes into the same bundle after the superclass has saved, so its keys sit
		// beside the framework's and come back through onCreate.
		SDKHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKHelper.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SDKHelper.onBackPressed();
	}
}
