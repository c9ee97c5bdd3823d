/*
 * Static facade that a game calls to drive the SDK. getInstance must run first, because initSDK
 * stores the Activity that login and exchange launch their screens from, and it builds the HTTPS
 * queue. Login and exchange register the caller's listener with WelrizoSDKListenerManager before
 * starting their activities, so results come back through that manager rather than as return
 * values. Role, level, tutorial and load calls forward events to the AppsFlyer and Facebook
 * helpers, and some also post form data to the server through Volley. Shared state lives in static
 * fields here and in WelrizoGameMSG and WelrizoUserMSG, and the request parameter builders read
 * those fields when each request is sent.
 */
package com.welrizo.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.widget.GameRequestDialog;
import com.welrizo.base.WelrizoGameMSG;
import com.welrizo.base.WelrizoUserMSG;
import com.welrizo.db.SharedPreferencesUtil;
import com.welrizo.entity.FloatButton;
import com.welrizo.listener.WelriZoExchangeListener;
import com.welrizo.listener.WelriZoLoginListener;
import com.welrizo.listener.WelrizoSDKListenerManager;
import com.welrizo.view.WelrizoGetView;
import com.welrizo.view.VolleyErrorHelper;
import com.jalneza.service.FxService;
import com.jalneza.service.FxServiceHelper;
import com.jalneza.service.ToastEx;
import com.jalneza.service.WebViewActivity;
import com.lunplaygame.sdk.WelrizoLoginActivity;
import com.lunplaygame.sdk.WelrizoPayForToGameActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton whose object is created once, while the static SDK state is refreshed on every
 * getInstance call.
 */
public class Welrizo_SDK {
	
	/**
	 * Set by initSDK; WelriZoLogin and WelriZoExchange start activities from it, so getInstance
	 * must have been called before either of them.
	 */
	private static Activity mActivity; 
	private static Welrizo_SDK instance = null;
	private static Context mContext;
	/**
	 * Milliseconds that must pass between two accepted WelriZoLogin calls.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 2000;          // 两次点击的时间间隔
	/**
	 * Starts at 0, so the first login call is always accepted.
	 */
	private long lastClickTime = 0;
	final static String TAG = "Welrizo_SDK";
	/**
	 * HTTPS queue rebuilt by each initSDK call; only queryGpButtonState uses it, and the other
	 * requests go through WelrizoApplication.sQueue.
	 */
	private static RequestQueue mQueue;
	private WelrizoSDKListenerManager mListenerInstance = null;
	/**
	 * Null until queryFloatButton gets code "001"; it is then replaced by the parsed button list.
	 */
	public static List<FloatButton> mList = null;	

	private Welrizo_SDK(Context context) {
		_setListenerInstance();
	}

	/**
	 * Destroys any manager this object holds, then takes the current WelrizoSDKListenerManager
	 * singleton.
	 */
	private void _setListenerInstance() {
		if (null != mListenerInstance) {
			mListenerInstance.destroy();
			mListenerInstance = null;
		}
		mListenerInstance = WelrizoSDKListenerManager.getInstance();
	}
	
	/**
	 * @param activity can't been null
	 * @return 并在方法中做了初始化sdk的操作
	 */
	public static Welrizo_SDK getInstance(Activity activity){
		// Only the first call creates the object; the activity passed to the constructor is not
		// kept.
		if(instance ==null){
			instance =new Welrizo_SDK(activity);
		}
		// Runs on every call, so each call re-initializes analytics, replaces mQueue and
		// mActivity, and re-sends any saved bill.
		initSDK(activity); // 初始化SDK
		return instance;
	}
	
	/**
	 * Order matters: FacebookSdk.sdkInitialize runs before the app id is set, and mQueue exists
	 * before any request that uses it is queued.
	 */
	private static void initSDK(Activity activity){
		mActivity = activity;
		appsflyer_control control = new appsflyer_control();
		control.callAppsFlyerOncreat(activity.getApplication()); // 初始化appsflyer
		mQueue = VolleySSLHelper.getInstance().createSSLRequestQueue(activity); // volley 加载 HTTPS
		FacebookSdk.sdkInitialize(activity.getApplicationContext()); // 初始化facebook
		// The app id comes from the string resource named "fb_appid" and is kept both in
		// WelrizoGameMSG and in the Facebook SDK.
		String fb_appid = WelrizoGetView.findStringByName(activity, "fb_appid");
		WelrizoGameMSG.fb_appid = fb_appid;
		FacebookSdk.setApplicationId(fb_appid);
		// 如果cpbill存在时执行一次callbackParam操作
		MakeupBill makeupBill = SharedPreferencesUtil.getBill(activity.getApplication());
		// A bill saved in SharedPreferences makes callbackParam run on each init; whether it is
		// cleared afterwards depends on MakeupBill.
		if(makeupBill != null){
			makeupBill.callbackParam(activity.getApplication());
		}
	}
	
	/**
	 * 打开LunPlay登录界面
	 * 如果游戏需要绑定手机可在登陆成功后调用绑定手机接口.
	 * @param listener
	 */
	public void WelriZoLogin(WelriZoLoginListener listener) {
		// Wall-clock time in milliseconds, compared against the last accepted call.
		long curClickTime = Calendar.getInstance().getTimeInMillis();
		/*
		 * 防止快速连续点击，两次点击间隔需大于2秒
		 */
		if ((curClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
			// Updated only when a call is accepted, so the window counts from the last accepted
			// call. With calls at 10000, 11500 and 12500 ms, the second is ignored (1500 ≤ 2000)
			// and the third is accepted (12500 − 10000 = 2500 > 2000).
			lastClickTime = curClickTime;
			// The listener is registered before the activity starts so the login screen can report
			// its result through the manager.
			WelrizoSDKListenerManager.getInstance().setWelriZoLoginListener(
					listener);
			Intent intent = new Intent(mActivity, WelrizoLoginActivity.class);
			mActivity.startActivity(intent);
		}
	}

	/**
	 * 游戏内充值
	 * @param itemCode 代表充什么面值的
	 */
	public void WelriZoExchange(String itemCode,String serverCode,String glevel,String param, WelriZoExchangeListener listener) {
		// Unlike login, exchange has no click debounce; each call replaces the registered exchange
		// listener.
		WelrizoSDKListenerManager.getInstance().setWelriZoExchangeListener(
				listener);
		// The four values are handed to WelrizoPayForToGameActivity as string extras under these
		// keys; null values are passed as they are.
		Bundle bundle = new Bundle();
		bundle.putString("itemCode", itemCode); 
		bundle.putString("serverCode", serverCode); 
		bundle.putString("param", param); 
		bundle.putString("glevel", glevel); 
		Intent intent = new Intent(mActivity, WelrizoPayForToGameActivity.class);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}
	
	/**
	 * Posts app and device settings to LP_URL.switch_google, then stores the returned "sec" and
	 * sets the G+ flag from "code".
	 */
	private static void queryGpButtonState(final Activity activity){
		StringRequest stringRequest = new StringRequest(Request.Method.POST, LP_URL.switch_google, 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try{
							JSONObject obj = new JSONObject(response);
							String code = JSONUtils.getString(obj, "code");
							WelrizoUserMSG.sec = JSONUtils.getString(obj, "sec");
							
							// The flag is off only when code is exactly "0"; any other value turns
							// it on. A parse exception leaves the flag as it was.
							WelrizoGameMSG.gplus_enabled = "0".equals(code) ? false:true;
							
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "queryGpButtonState error");
				VolleyErrorHelper.isNetworkConnectedandservice(activity,error.toString());
			}
		})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The app version code is sent as a decimal string.
				map.put("versionNumber", PhoneMSG.getAppVersionCode(activity)+"");
				map.put("tag", "gplus");
				map.put("scheme", "https");
				map.put("siteCode", WelrizoGetView.findStringByName(activity, "siteCode"));
				map.put("gameCode", WelrizoGetView.findStringByName(activity, "gameCode"));
				map.put("packageName", activity.getPackageName());
				map.put("os", WelrizoGetView.findStringByName(activity, "os"));
				map.put("language",  WelrizoGetView.findStringByName(activity, "language"));
				LogURL.v(LP_URL.switch_google, map);
				return map;
			}
		};
		// 10-second timeout with Volley's default retry count and backoff multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Uses mQueue, so initSDK must have run before this.
		mQueue.add(stringRequest);
	}
	
	/**
	 * Analytics failures are caught so that sendBack still posts the role creation to the server.
	 */
	public void appflyerCreateRole(Context context,String roleID,String serverCode) {
		try {
			paySentToAppsflyer.appflyerJueSeChuangJian(context, roleID, serverCode);
			facebookAddsPart.completeRegistration(context, roleID, serverCode,
					WelrizoGameMSG.gameCode, WelrizoUserMSG.passport);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendBack(context,roleID,serverCode);
	}
	
	/**
	 * facebook分享
	 * @param activity
	 */
	public static void fbShare(Activity activity){
		// A null activity is logged and ignored; otherwise FxServiceHelper is started with type
		// "fbshare" to run the share.
		if(activity == null){
			Log.v(TAG, "调用fbShare()方法参数activity为null");
			return;
		}
		
		Intent serviceIntent = new Intent(activity, FxServiceHelper.class);
		serviceIntent.putExtra("type", "fbshare");
		activity.startActivity(serviceIntent);
	}
	
	/**
	 * @param activity
	 * @param callback 回调
	 */
	public static void fbShare(Activity activity ,FacebookCallback<Sharer.Result> callback){
		if(activity == null){
			Log.v(TAG, "调用fbShare()方法参数activity为null");
			return;
		}
		Log.v(TAG, "调用fbShare()方法参数callback"+(callback==null?"为null":"不为null"));
		// Stored in a static field before the helper starts so the helper can read it; a later
		// call overwrites the earlier callback.
		FxServiceHelper.sFbShareCallback = callback;
		Intent serviceIntent = new Intent(activity, FxServiceHelper.class);
		serviceIntent.putExtra("type", "fbsharecallback");
		activity.startActivity(serviceIntent);
	}
	
	/**
	 * facebook邀请
	 * @param activity
	 */
	public static void fbInivte(Activity activity){
		// Same flow as fbShare, with type "fbinvite".
		if(activity == null){
			Log.v(TAG, "调用fbInivte()方法参数activity为null");
			return;
		}
		Intent serviceIntent = new Intent(activity, FxServiceHelper.class);
		serviceIntent.putExtra("type", "fbinvite");
		activity.startActivity(serviceIntent);
	}
	
	/**
	 * @param activity
	 * @param callback 回调
	 */
	public static void fbInivte(Activity activity ,FacebookCallback<GameRequestDialog.Result> callback){
		if(activity == null){
			Log.v(TAG, "调用fbInivte()方法参数activity为null");
			return;
		}
		Log.v(TAG, "调用fbInivte()方法参数callback"+(callback==null?"为null":"不为null"));
		// Static hand-off like sFbShareCallback; the latest caller's callback wins.
		FxServiceHelper.sFbInivteCallback = callback;
		Intent serviceIntent = new Intent(activity, FxServiceHelper.class);
		serviceIntent.putExtra("type", "fbinvitecallback");
		activity.startActivity(serviceIntent);
	}
	
	/**
	 * 开启游戏内悬浮按钮
	 * @param context 上下文
	 */
	public void startFloat(Activity context){
		// When the flag is false, neither the float button nor the role report to AppsFlyer
		// happens.
		if(WelrizoGameMSG.isFloatButtonVisible){
			FxService.startFloatButton(context);
			paySentToAppsflyer.sendRoleBackAppfly(context);
		}
	}
	
	/**
	 * 游戏登录接口，记录当前角色信息
	 * 游戏在每切换一个角色进来的时候都要调用
	 * @param context	当前的 Activity
	 * @param roleId	角色 id
	 * @param roleName	角色名
	 * @param gLevel	角色等级
	 * @param serverCode	角色所属区服
	 */
	public void roleLogin(Context context,String roleId,String roleName,String gLevel,String serverCode){
		// Role data is stored statically in WelrizoGameMSG, where later requests such as
		// queryFloatButton read it.
		WelrizoGameMSG.roleLogin(context, roleId, roleName, gLevel, serverCode);
	}
	
	/**
	 * 去除游戏内悬浮按钮
	 * @param context 上下文
	 */
	public void stopFloat(Context context){
		// The context argument is not used; closing is delegated to FxService.
		FxService.closeIfExistInstance();
	}
	
	// ---------------------------悬浮按钮梳理---------------------------------//
	/**
	 * 获取游戏内浮动按钮
	 * 
	 * @param activity
	 */
	private static void queryFloatButton(final Activity activity) {
		// Success is code "001": the list is stored in mList and each button image is downloaded.
		// Any other code shows the server "msg" as a toast, and a parse exception shows a
		// parse-error toast.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, LP_URL.QUERY_FLOAT_BUTTONS,
				new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String code = JSONUtils.getString(obj, "code");
					if ("001".equals(code)) {
						
						mList = JSONUtils.getFloatButtonList(obj);
						
						// Downloads are queued in list order but finish asynchronously in any
						// order.
						Iterator<FloatButton> iterator = mList.iterator();
						while(iterator.hasNext()){
							FloatButton floatButton = iterator.next();
							donwload(floatButton, activity);
						}
					} else {
						
						String msg = JSONUtils.getString(obj, "msg");
						ToastEx.show(activity, msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastEx.showParseError(activity);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyErrorHelper.isNetworkConnectedandservice(activity,error.toString());
			}
		})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Volley calls getParams when the request runs, so the current serverCode, glevel
				// and passport are sent, as set by roleLogin, upLevel and login.
				map.put("serverCode", WelrizoGameMSG.serverCode);
				map.put("glevel", WelrizoGameMSG.glevel);
				map.put("version", "2");
				map.put("passport", WelrizoUserMSG.passport);		
				map.put("gameCode", WelrizoGameMSG.gameCode);		
				map.put("packageName", activity.getPackageName());		
				map.put("os", WelrizoGetView.findStringByName(activity, "os"));		
				map.put("language", WelrizoGetView.findStringByName(activity, "language"));	
				LogURL.v(LP_URL.QUERY_FLOAT_BUTTONS, map);
				return map;
			}
		};								
		
		// Goes to WelrizoApplication.sQueue rather than mQueue.
		WelrizoApplication.sQueue.add(stringRequest);

	}

	/**
	 * 游戏内浮动按钮下载
	 * @param floatButton
	 */
	protected static void donwload(final FloatButton floatButton, final Activity activity){
		// Max width and height of 0 tell Volley not to scale the image; it is decoded as ARGB_8888
		// and then saved under the button name.
		ImageRequest imgRequest = new ImageRequest(floatButton.getImgUrl(), new Response.Listener<Bitmap>() {
			
			@Override
			public void onResponse(Bitmap response) {
				
				saveBitmap(floatButton.getName(), activity, response);
			}
		}, 0, 0, Bitmap.Config.ARGB_8888,  
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						
						VolleyErrorHelper.isNetworkConnectedandservice(activity, error.toString());
					}
	
				});
		WelrizoApplication.sQueue.add(imgRequest);
	}
	
	/**
	 * 保存文件
	 * @param bitName
	 * @param bitmap
	 */
	protected static void saveBitmap(String bitName,Activity activity,Bitmap bitmap) {  
	       // The button name and ".png" are appended directly to the files-directory path string.
	       File f = new File(activity.getFilesDir().getPath()+bitName + ".png");  
	       File base = activity.getFilesDir().getParentFile();
	       try {
	           // Canonical paths resolve ".." and symlinks, so a name whose file would land
	           // outside the app's data directory is logged and not written; an error while
	           // resolving the paths also skips the save.
	           if (base == null || !f.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
	               Log.e(TAG, "saveBitmap invalid name: " + bitName);
	               return;
	           }
	       } catch (IOException e) {
	           e.printStackTrace();
	           return;
	       }
	       // Any earlier file with the same name is deleted before the new image is written.
	       if(f.exists()){
	    	   f.delete();
	       }
	       try {  
	           FileOutputStream fOut = new FileOutputStream(f);  
	           // PNG is lossless, so the quality value of 100 has no effect.
	           bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut); 
	           fOut.close();
	       } catch (IOException e) {  
	           e.printStackTrace();  
	       }  
	} 
	
	/*
	 * 游戏主体上传等级
	 * 记录当前的等级 glevel 并上报 facebook 事件
	 */
	public void upLevel(Context context,String _glevel) { 		
		// A null context returns silently; an empty level shows a toast and leaves
		// WelrizoGameMSG.glevel unchanged.
		if(context==null){
			return;
		}else if (TextUtils.isEmpty(_glevel)){
			Toast.makeText(context, "等级不能为空", Toast.LENGTH_SHORT).show();
		}else {
			// Stored globally so that later requests, such as the float-button query, send the new
			// level.
			WelrizoGameMSG.glevel = _glevel;
			
			facebookAddsPart.levelAchieved(context, WelrizoGameMSG.glevel, WelrizoUserMSG.roleid, 
					WelrizoGameMSG.serverCode, WelrizoGameMSG.gameCode, WelrizoUserMSG.passport);
			
		}	
		
	}
	
	/**
	 * 绑定手机, 这个方法只能在登录后调用
	 * @param activity
	 */
	public static void bindPhone(Activity activity){
		if(activity == null){
			Log.v(TAG, "调用bindPhone()方法参数activity为null");
			return;
		}
		
		// Both gameCode and passport must be non-empty, which the code takes to mean the user has
		// logged in; otherwise the call is logged and skipped.
		if(TextUtils.isEmpty(WelrizoGameMSG.gameCode)
				|| TextUtils.isEmpty(WelrizoUserMSG.passport)){
			Log.v(TAG, "请先登录,再调用bindPhone()方法");
			return;
		}
		
		// The phone binding page is opened in WebViewActivity, selected by the "BINDPHONE" type
		// extra.
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("type", "BINDPHONE");
		activity.startActivity(intent);
		
	}
	
	/**
	 * @param context	当前 Activity
	 * @description 调用浏览器打开玩家客服页面
	 */
	public static void showCustomerServiceByBrowser(Context context) {
		// welrizo_getserver is joined with "&", so it must already carry a query string; the
		// values are appended as they are.
		String url = LP_URL.welrizo_getserver + "&gameCode=" + WelrizoGameMSG.gameCode + "&siteCode=" + WelrizoGameMSG.siteCode + "&packageName=" +
				context.getPackageName() + "&isIPGame=n&os=android&todo=Redirect" + "&language=" + WelrizoGetView.findStringByName(context, "language") + "&scheme=https";
		Intent intent= new Intent();          
        // An implicit VIEW intent lets any installed browser open the URL; Android throws
        // ActivityNotFoundException if none can.
        intent.setAction("android.intent.action.VIEW");    
        Uri content_url = Uri.parse(url);   
        intent.setData(content_url);  
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}
	
	/*
	 * 游戏主体角色创建 成功回调
	 * roleID 和 serverCode 参数由游戏传入
	 */
	public void appflyerJueSeChuangJian(Context context,String roleID,String serverCode) {	
		// Same steps as appflyerCreateRole: errors in the analytics calls are caught so that
		// sendBack still runs.
		try {
			paySentToAppsflyer.appflyerJueSeChuangJian(context, roleID, serverCode);
			facebookAddsPart.completeRegistration(context, roleID, serverCode,
					WelrizoGameMSG.gameCode, WelrizoUserMSG.passport);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendBack(context,roleID,serverCode);
	}
	
	
	/**
	 * Posts role creation to LP_URL.roleCreate; the response body is ignored and only failures are
	 * acted on, through VolleyErrorHelper.
	 */
	private static void sendBack(final Context context,final String roleID,final String serverCode) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				LP_URL.roleCreate, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyErrorHelper.isNetworkConnectedandservice(context,
								error.toString());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gameCode", WelrizoGameMSG.gameCode);
				map.put("packageName", context.getPackageName());
				map.put("versionNumber", "" + PhoneMSG.getAppVersionCode(context));
				map.put("os", WelrizoGetView.findStringByName(context, "os"));
				map.put("language", WelrizoGetView.findStringByName(context, "language"));
				map.put("passport", WelrizoUserMSG.passport);
				// roleID and serverCode come from the caller, not from WelrizoGameMSG, so they may
				// differ from the role stored by roleLogin.
				map.put("roleID", roleID);
				map.put("serverCode", serverCode);
				return map;
			}
		};
		WelrizoApplication.sQueue.add(stringRequest);
	}
	
	/*
	 * 游戏主体新手教程 成功回调
	 * roleID 和 serverCode 参数由游戏传入
	 */
	public void appflyerXinShouTongguo(Context context,String roleID,String serverCode) {
		// Reports tutorial completion to both analytics helpers, but unlike role creation it makes
		// no server post.
		try {
			paySentToAppsflyer.appflyerXinShouTongguo(context, roleID, serverCode);
			facebookAddsPart.tutorialCompletion(context, roleID, serverCode,
					WelrizoGameMSG.gameCode, WelrizoUserMSG.passport);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/*
	 * 游戏退出时调用
	 * roleID 和 serverCode 参数由游戏传入
	 */
	public static void gc_out(Context context,String roleID,String serverCode){
		try {
			// Exceptions from the analytics call are printed and swallowed, so a quitting game is
			// not interrupted.
			paySentToAppsflyer.gc_out(context, roleID, serverCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 游戏主体角色登录 成功回调
	 * roleID 和 serverCode 参数由游戏传入
	 */
	public void appflyerJueSeLogin(Context context,String roleID,String serverCode){
		try {
			paySentToAppsflyer.appflyerJueSeLogin(context, roleID, serverCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 游戏点击加载之前调用
	 */
	public static void appflyerJiaZanBefore(Context context){
		// The network-info request is only queued here; the analytics event runs without waiting
		// for it.
		getPingHost(context);	
		try {
			paySentToAppsflyer.appflyerJiaZanBefore(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	// ---------------------------请求服务器，获取返回内容---------------------------------//

	private static void getPingHost(final Context context){
		// Sends game code, package and OS; the response is discarded.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://analyze2.gamesdk.example/mobileInfo/getNetWork.do", new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyErrorHelper.isNetworkConnectedandservice(context,
								error.toString());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gameCode", WelrizoGetView.findStringByName(context, "gameCode"));
				map.put("packageName", context.getPackageName());
				map.put("os", WelrizoGetView.findStringByName(context, "os"));
				return map;
			}
		};
		WelrizoApplication.sQueue.add(stringRequest);
	}
	
	/**
	 * Posts ping output and the caller's info together with the device model; info is also written
	 * to the debug log under tag "123".
	 */
	protected static void sendPingData(final Context context,final String info,final String ping){
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://analyze2.gamesdk.example/mobileInfo/saveNetWork.do", new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyErrorHelper.isNetworkConnectedandservice(context,
								error.toString());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gameCode", WelrizoGetView.findStringByName(context, "gameCode"));
				map.put("packageName", context.getPackageName());
				map.put("os", WelrizoGetView.findStringByName(context, "os"));
				map.put("ping", ping);
				map.put("info", info);
				map.put("mobileType", android.os.Build.MODEL);
				Log.d("123", info);
				return map;
			}
		};
		WelrizoApplication.sQueue.add(stringRequest);
	}
	
	/*
	 * 游戏加载完成之后调用
	 */
	public static void appflyerJiaZanAfter(Context context){
		try {
			paySentToAppsflyer.appflyerJiaZanAfter(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 新手教程完成，上报 facebook 事件
	 */
	public static void fbTutorialCompletion(Context context,String roleID,String serverCode){
		try {
			facebookAddsPart.tutorialCompletion(context, roleID, serverCode,
					WelrizoGameMSG.gameCode, WelrizoUserMSG.passport);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the shell ping command and copies its output into stringBuffer. It returns true only
	 * when the process exits with status 0; an IOException or an interrupt returns false.
	 */
	@SuppressLint("NewApi")
	static boolean ping(String ip,  int count, final StringBuffer stringBuffer)  
    {  
        Process p = null;  
        String command = null;  
  
        BufferedReader br=null;
  		
  		 command = "ping" + " -c " + count + " " + ip;  		  
              
        boolean bConnected=false;
        try {  

            p = Runtime.getRuntime().exec(command);  
            
            if(p==null){
            	append(stringBuffer,"ping fail:process is null.");              
            	return false;
            }
            br=new BufferedReader(new InputStreamReader(p.getInputStream()));
            
            String inline;
            // Standard output is read to the end before waitFor, so the process cannot block on a
            // full output pipe.
            while ((inline=br.readLine())!=null) {           	
            	append(stringBuffer, inline);
            }
            
            p.getOutputStream().close();
            
            int status = p.waitFor();  
            
            // The Android release and the result lines are appended after the ping output, so the
            // caller receives a single report.
            append(stringBuffer, "android版本 :  "+Build.VERSION.RELEASE);
          
            if (status == 0) {  
            	append(stringBuffer, "exec cmd success:" + command);  
            	bConnected=true;
            } else {  
            	append(stringBuffer, "exec cmd fail.");  
            	bConnected=false;
            }  
            append(stringBuffer, "exec finished.");  
            
        } catch (IOException e) {
        	e.printStackTrace();
        } catch (InterruptedException e) {
        } finally{         
            // The process is destroyed and the reader closed on every path, including after
            // exceptions.
            if(p!=null){            	
            	p.destroy();            	
            }
            if(br!=null){
            	try {
            		br.close();
				} catch (IOException e) {
				}
            }
        } 
        return bConnected;	
    }  
	/**
	 * A null buffer discards the text; otherwise each piece is followed by a newline.
	 */
	private static void append(StringBuffer stringBuffer, String text) {
		if (stringBuffer != null) {
			stringBuffer.append(text + "\n");
		}
	}
	
	/*
	 * 上报自定义事件
	 */
	public void welriZoTrackEvent(Context context,String userId,String eventName) {
		 // A null context is only logged; the call still goes on to the Facebook helper, and any
		 // exception there is caught.
		 if (null == context) {
				Log.e("lpSDK", "welriZoTrackEvent context is null");
	        }
	        Log.d("lpSDK", "welriZoTrackEvent");
	        try {
	        	facebookAddsPart.welriZoTrackEvent(context,userId,eventName);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	
}
