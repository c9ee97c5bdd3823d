/*
 * Implements the game SDK interface on top of welrizo_SDK: Lua entry points pass a function
 * handle, call the SDK and answer through callLuaFunctionWithString with a LuaTable result. Login
 * and payment finish later in listener callbacks, so their handles are stored in fields and reset
 * to 0 after one reply. onCreate must run before login, pay, submmitData or sendEvent, which use
 * the SDK instance it obtains. Expansion download, unzip, anti-addiction and real-name checks
 * answer right away with fixed success values.
 */
package com.evvitix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AndroidException;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.welrizo.entity.ErrorInfo;
import com.welrizo.entity.WelriZoLoginInfo;
import com.welrizo.listener.WelriZoExchangeListener;
import com.welrizo.listener.WelriZoLoginListener;
import com.welrizo.tool.Welrizo_SDK;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WelrizoSDK extends IGameSDK implements WelriZoLoginListener,WelriZoExchangeListener{

	public static final String TAG = "LocalGameSDK";
	/**
	 * initSDK reports this value and then sets CODE_SUCCESS, so the first call reports CODE_WAIT
	 * and later calls report CODE_SUCCESS.
	 */
	private int initCode = CODE_WAIT;
	public static boolean isInited = false;
	protected int loginResult;

	/**
	 * Stored Lua handles; 0 means no reply is pending.
	 */
	private int resumeFunction = 0;
	private int loginCallback = 0;
	private int logoutCallback = 0;
	private int payCallback = 0;
	private int downloadCallback = 0;
	private int unzipCallback = 0;
	/**
	 * The markMsg of the last pay request; paymentSucces returns it as transId and then clears it.
	 */
	private String _markMsg = "";
	private String _payUrl = "";

	private Welrizo_SDK welrizo_SDK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		welrizo_SDK = Welrizo_SDK.getInstance(appActivity);

		if (initCode == CODE_SUCCESS) {
		}

	}

	@Override
	public void initSDK(String params, int functionId, int onresume) {

		LuaTable retObj = new LuaTable();
		retObj.add("code", this.initCode);
		Log.i(TAG, "initSDK : " + this.initCode);
		// Passing 0 keeps any previously stored resume handle.
		if (onresume != 0) {
			resumeFunction = onresume;
		}
		initCode = CODE_SUCCESS;
		callLuaFunctionWithString(retObj.toString(), functionId);
	}

	@Override
	public void login(String params, int function) {

		// The reply comes later through WelriZoLoginInfo, which uses this stored handle.
		loginCallback = function;
		welrizo_SDK.stopFloat(appActivity);
		welrizo_SDK.WelriZoLogin(this);
	}

	@Override
	public void logout(String params, int function) {
		// Replies success at once; the SDK itself is only asked to hide its floating view.
		LuaTable retObj = new LuaTable();
		retObj.add("code", CODE_SUCCESS);
		retObj.add("msg", "登出成功");
		callLuaFunctionWithString(retObj.toString(), function);
		welrizo_SDK.stopFloat(appActivity);
	}


	@Override
	public void pay(String params, int function) {
		// Every field must be present, or the JSONException branch replies CODE_FAIL. userId is
		// only required, not used, and serverId gets the fixed "nyjqz" prefix.
		try {
			payCallback = function;
			JSONObject jsonObject = new JSONObject(params);
			jsonObject.getString("userId");
			String productId = jsonObject.getString("productId");
			String level = jsonObject.getString("level");
			String serverId = "nyjqz" + jsonObject.getString("serverId");
			String markMsg = jsonObject.getString("markMsg");
			welrizo_SDK.WelriZoExchange(productId, serverId, level, markMsg,
					this);
			_markMsg = markMsg;
		} catch (JSONException e) {
			e.printStackTrace();
			LuaTable retObj = new LuaTable();
			retObj.add("code", CODE_FAIL);
			retObj.add("msg", "支付失败");
			callLuaFunctionWithString(retObj.toString(), function);
		}

	}

	/**
	 * stateTag picks the SDK call: 1 role login, 0 role creation (both also set a push alias from
	 * "tag"), 3 level-up and 4 another tracking call. Any other value, including a missing one
	 * (-1), only sends the reply.
	 */
	@Override
	public void submmitData(String params, int function) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String roleId = jsonObject.getString("roleId");
			String roleName = jsonObject.getString("roleName");
			String roleLevel = jsonObject.getString("roleLevel");
			String zoneId = "nyjqz" + jsonObject.getString("zoneId");
			// These fields are read only so that a missing one fails the whole call.
			jsonObject.getString("zoneName");
			jsonObject.getString("balance");
			jsonObject.getString("vip");
			jsonObject.getString("partyName");

			int stateTag = -1;
			if (jsonObject.has("stateTag")) {
				stateTag = jsonObject.getInt("stateTag");
			}
			if (stateTag == 1) {
				String tag = jsonObject.getString("tag");
				// Alias setting is asynchronous; its outcome is only logged by mAliasCallback.
				JPushInterface.setAlias(appActivity, tag, mAliasCallback);
				welrizo_SDK.roleLogin(appActivity, roleId, roleName, roleLevel,
						zoneId);
			} else if (stateTag == 0) {
				String tag = jsonObject.getString("tag");
				JPushInterface.setAlias(appActivity, tag, mAliasCallback);
				welrizo_SDK.appflyerCreateRole(appActivity, roleId, zoneId);
			} else if (stateTag == 3) {
				welrizo_SDK.upLevel(appActivity, roleLevel);
			} else if (stateTag == 4) {
				welrizo_SDK.appflyerXinShouTongguo(appActivity, roleId, zoneId);
			}

			LuaTable retObj = new LuaTable();
			retObj.add("code", CODE_SUCCESS);
			retObj.add("msg", "提交第三方数据成功");
			callLuaFunctionWithString(retObj.toString(), function);
		} catch (JSONException e) {
			e.printStackTrace();
			LuaTable retObj = new LuaTable();
			retObj.add("code", CODE_FAIL);
			retObj.add("msg", "JSON解析失败");
			callLuaFunctionWithString(retObj.toString(), function);
		}
	}

	@Override
	public void sendEvent(String params, int function) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String roleId = jsonObject.getString("roleId");
			String event = jsonObject.getString("event");
			welrizo_SDK.welriZoTrackEvent(appActivity, roleId, event);

			LuaTable retObj = new LuaTable();
			retObj.add("code", CODE_SUCCESS);
			retObj.add("msg", "提交打点数据成功");
			callLuaFunctionWithString(retObj.toString(), function);
		} catch (JSONException e) {
			e.printStackTrace();
			LuaTable retObj = new LuaTable();
			retObj.add("code", CODE_FAIL);
			retObj.add("msg", "JSON解析失败");
			callLuaFunctionWithString(retObj.toString(), function);
		}

	}

	@Override
	public void exitGame(String params, int function) {

		// Cancel replies code 1 and confirm replies CODE_SUCCESS; closing the dialog without a
		// button sends no reply. The activity is never finished here.
		AlertDialog.Builder builder = new AlertDialog.Builder(appActivity);
		builder.setTitle("退出游戏");
		builder.setMessage("是否确认退出");

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LuaTable retObj = new LuaTable();
				retObj.add("code", 1);
				retObj.add("msg", "取消退出游戏");
				callLuaFunctionWithString(retObj.toString(), function);
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LuaTable retObj = new LuaTable();
				retObj.add("code", CODE_SUCCESS);
				retObj.add("msg", "Android退出游戏");
				callLuaFunctionWithString(retObj.toString(), function);
			}
		});

		builder.create().show();

	}

	@Override
	public void antiAddiction(String params, int function) {
		// Parse errors are only printed; success with an empty msg is always returned.
		try {
			JSONObject jsonObject = new JSONObject(params);
			jsonObject.getString("userId");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LuaTable retObj = new LuaTable();
		retObj.add("code", CODE_SUCCESS);
		retObj.add("msg", "");
		callLuaFunctionWithString(retObj.toString(), function);

	}

	@Override
	public void realNameRegistration(String params, int function) {

		try {
			JSONObject jsonObject = new JSONObject(params);
			jsonObject.getString("userId");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LuaTable retObj = new LuaTable();
		retObj.add("code", CODE_SUCCESS);
		retObj.add("msg", "");
		callLuaFunctionWithString(retObj.toString(), function);

	}

	@Override
	public void getLocaleCurrency(String params, int function) {

		try {
			JSONObject jsonObject = new JSONObject(params);
			jsonObject.getString("userId");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LuaTable retObj = new LuaTable();
		retObj.add("code", CODE_SUCCESS);
		// The currency is fixed whatever params holds.
		retObj.add("currency", "￥");
		callLuaFunctionWithString(retObj.toString(), function);
	}

	@Override
	public void setServerID(String serverid, String payurl) {
		super.setServerID(serverid, payurl);
		// The pay URL is kept locally as well as passed to the superclass.
		_payUrl = payurl;
	}


	@Override
	public void onRestart() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onExit() {
	}

	@Override
	public void openChannelFunc(String funcName, int functionId) {
	}

	@Override
	public String getPubChannel() {
		return "";
	}

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// Only 0 counts as success; 6002 and every other code are logged, and nothing is
			// retried.
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
				break;
			}
		}

	};

	/**
	 * Returns "1" if the package lookup fails.
	 */
	public String getVersionCode(Context context) {

		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		String versionCode = "1";
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			versionCode = packInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	public void expansionFilesDelivered(int function) {
		boolean fileExist = true;
		// Always reports exist=true, but only when a handle is given.
		if (function != 0) {
			LuaTable retObj = new LuaTable();
			retObj.add("exist", fileExist);
			callLuaFunctionWithString(retObj.toString(), function);
		}

	}

	@Override
	public void starDownloadExpansionFile(int function) throws AndroidException {

		this.downloadCallback = function;
		if (this.downloadCallback != 0) {
			LuaTable retObj = new LuaTable();
			retObj.add("code", CODE_SUCCESS);
			// The ints go through add(String, float), so Lua receives progress=100.0 and
			// max=100.0.
			retObj.add("progress", 100);
			retObj.add("max", 100);
			callLuaFunctionWithString(retObj.toString(), this.downloadCallback);
			this.downloadCallback = 0;
		}

	}

	@Override
	public void startUnZip(int function) {
		this.unzipCallback = function;
		if (this.unzipCallback != 0) {
			LuaTable retObj = new LuaTable();
			retObj.add("code", CODE_SUCCESS);
			retObj.add("progress", 100);
			retObj.add("max", 100);
			callLuaFunctionWithString(retObj.toString(), this.unzipCallback);
			this.unzipCallback = 0;
		}
	}

	@Override
	public void WelriZoLoginInfo(WelriZoLoginInfo welrizoLoginInfo) {
		ErrorInfo errorInfo = welrizoLoginInfo.getErrorInfo();
        if (errorInfo != null) {
         // Without a pending handle, errors and cancels are dropped.
         if(this.loginCallback != 0){
         
              LuaTable retObj = new LuaTable();
                  retObj.add("code", CODE_FAIL);
                 retObj.add("msg", errorInfo.getErrorString());
                 callLuaFunctionWithString(retObj.toString(), this.loginCallback);
                 this.loginCallback = 0;
         }
          
 
		} else if (welrizoLoginInfo.getResultCode() == WelriZoLoginInfo.RESULT_CANCELED)
        {
            if(this.loginCallback != 0){
                 LuaTable retObj = new LuaTable();
                  retObj.add("code", 1);
                  retObj.add("msg", "用户取消");
                  callLuaFunctionWithString(retObj.toString(), this.loginCallback);
                  this.loginCallback = 0;
             }
        }
        else if(welrizoLoginInfo.getResultCode() == WelriZoLoginInfo.RESULT_OK)
        {
           Log.d(TAG, "Login succes !!");
           LuaTable retObj = new LuaTable();
            retObj.add("code", CODE_SUCCESS);
 
            retObj.add("msg", "登录成功");
            retObj.add("token", welrizoLoginInfo.getPnCode());
            // Serialized as channelId=1.0 because ints are stored as floats.
            retObj.add("channelId", 1);
            retObj.add("userId", welrizoLoginInfo.getPassport());
            retObj.add("time", welrizoLoginInfo.getTime());
            retObj.add("extInfo", welrizoLoginInfo.getCk());

            // With no pending handle, success goes to the Lua global onLoginResult, and the
            // floating view is started only on the handle path.
            if (this.loginCallback != 0) {
                callLuaFunctionWithString(retObj.toString(), this.loginCallback);
                this.loginCallback = 0;
                welrizo_SDK.startFloat(appActivity);
            }else{
                callLuaGlobalFunctionWithString(retObj.toString(), "onLoginResult");
            }
         }
	}
	
	@Override
	public void paymentFailure() {
        
        // No handle means no reply; after a reply the handle is cleared, so a repeated failure is
        // ignored.
        if(this.payCallback != 0) {
          LuaTable retObj = new LuaTable();
            retObj.add("code", CODE_FAIL);
            retObj.add("msg", "支付失败");
            callLuaFunctionWithString(retObj.toString(), this.payCallback);
            this.payCallback = 0;
        }
	}
	@Override
	public void paymentSucces() {
		// With an empty _markMsg, success is ignored and payCallback stays pending. Clearing it
		// afterwards makes a duplicate success a no-op.
		if (!_markMsg.isEmpty()) {
			log("支付成功交易号："+_markMsg);
            if (this.payCallback != 0) {
                LuaTable retObj = new LuaTable();
                retObj.add("code", CODE_SUCCESS);
                retObj.add("transId", _markMsg);
                retObj.add("msg", "支付成功交易号："+ _markMsg);
                callLuaFunctionWithString(retObj.toString(), this.payCallback);
                this.payCallback = 0;
            }

			_markMsg = "";
        }
	}

}
