/*
 * Runs as a started service that polls a server address on a timer and turns each reply into local
 * notices through NotifyController. onCreate registers the NotifyController receiver, records the
 * instance in serviceSelf and restores the last address from the "userDefault" preferences,
 * starting the timer only if one was saved. startRequest sets and saves a new address and starts
 * the timer if none exists. It reads serviceSelf, so the service must have been created first.
 * Each tick POSTs the port and device id, decodes a Base64 reply and schedules one notice per
 * entry.
 */
package com.evvitix.notify;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.evvitix.util.NativeUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import mustang.codec.Base64;
import mustang.io.ByteBuffer;
import mustang.timer.TimerCenter;
import mustang.timer.TimerEvent;
import mustang.timer.TimerListener;

import shelby.httpclient.HttpRequester;
import shelby.httpclient.HttpRespons;

public class NotifyService extends Service implements TimerListener{

	static String LOGTAG = "~~~NotifyService";
	final static String REQUEST_EVENT = "request";
	/**
	 * Interval handed to the millisecond timer: 1000*15 = 15000.
	 */
	final static int requestInterval = 1000*15;
	static String REQUEST_IP = null;
	/**
	 * Created at most once per process, since both startRequest and onCreate check for null first.
	 */
	static TimerEvent timerEvent = null;
	static NotifyService serviceSelf = null;
	final String NOTICE_PORT = "3";
	/**
	 * Appended to each notice text and incremented per notice, e.g. info "Gift" yields "Gift1",
	 * then "Gift2".
	 */
	static int count = 1;

	public NotifyService() {

	}
	
	public static void initNotifyService(Context context)
	{
		Log.d(LOGTAG, "initNotifyService");
		// serviceSelf is set in onCreate, so once the service exists no further start request is
		// sent.
		if (serviceSelf==null)
		{
			Intent intent = new Intent(context, NotifyService.class);
			context.startService(intent);
		}
	}
    public static void startRequest(String ip)
	{
		Log.d(LOGTAG, "startRequest  "+ip);

		REQUEST_IP = ip;
		// Later calls only change REQUEST_IP, which onTimer reads on each tick.
		if (timerEvent==null)
		{
			timerEvent = new TimerEvent(serviceSelf, REQUEST_EVENT, requestInterval);
			TimerCenter.getMillisTimer().add(timerEvent);
		}
		SharedPreferences mySharedPreferences = serviceSelf.getSharedPreferences("userDefault", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("request_ip", ip);
		// Saved so onCreate can resume polling when the service is created again.
		editor.commit();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(LOGTAG, "onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(LOGTAG, "onCreate");
		
		// Must run before any tick, because setNotice uses the context stored here.
		NotifyController.initNotify(this);
		serviceSelf = this;

		SharedPreferences mySharedPreferences = serviceSelf.getSharedPreferences("userDefault", Context.MODE_PRIVATE);
		// The empty default means no saved address, and then no timer is started.
		REQUEST_IP = mySharedPreferences.getString("request_ip", "");
		if (timerEvent==null && !REQUEST_IP.equals(""))
		{
			timerEvent = new TimerEvent(serviceSelf, REQUEST_EVENT, requestInterval);
			TimerCenter.getMillisTimer().add(timerEvent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(LOGTAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(LOGTAG, "onDestroy");
		// Removes the receiver registered through initNotify in onCreate.
		unregisterReceiver(NotifyController.receiver);
	}
	
	public void onTimer(TimerEvent e)
	{
		// Timer events with any other parameter are ignored.
		if (e.getParameter().equals(REQUEST_EVENT))
		{
			if (REQUEST_IP!=null && !REQUEST_IP.equals(""))
			{
				Log.d(LOGTAG, "~~~onTimer ip:"+REQUEST_IP);
				
				String url = REQUEST_IP;
				HashMap<String, String> requestMap = new HashMap<String, String>();
				requestMap.put("port", NOTICE_PORT);
				requestMap.put("device", NativeUtil.getDeviceID());
				HttpRequester request = new HttpRequester();
				request.setDefaultContentEncoding("UTF-8");
				try {
					// A failed request is caught below and only logged; the next tick tries again.
					HttpRespons re = request.send(url,"POST", requestMap, null);
					String data = re.getContent();
					if (data!=null && !data.equals(""))
					{
						ByteBuffer buffer = new ByteBuffer();
						new Base64().decode(data, 0, data.length(), buffer);
						if (buffer!=null && buffer.length()>0)
						{
							// Reply layout as read here: one count byte, then that many pairs of
							// UTF strings, title first, then info.
							int size = buffer.readByte();
							Log.d(LOGTAG, "size   "+size);
							for (int i=0; i<size; i++)
							{
								String titleStr = buffer.readUTF();
								String infoStr = buffer.readUTF();
								String noticeText = infoStr+(count++);
								// Every notice uses id 1, and with FLAG_UPDATE_CURRENT each call
								// updates the same pending alarm, so the last entry of a batch is
								// the one left scheduled.
								int nid =1;
								// delay in seconds before the notice fires
								long second = 1l;
								NotifyController.setNotice(nid, second, noticeText);
							}
						}	
					}
				} catch (IOException e1) {
					Log.d(LOGTAG, "~~~onTimer IOException");
				}
			}
		}
	}

	public static boolean isServiceRunning(Context context){
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);

		if (!(serviceList.size() > 0)) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			// Matches by class-name substring among at most the 30 services returned.
			if (serviceList.get(i).service.getClassName().contains("NotifyService")) {
				return true;
			}
		}

		return false;
	}

	public static void stopOtherNotify(Context context){
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);

		if (!(serviceList.size() > 0)) {
			return;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			if (!serviceList.get(i).service.getClassName().contains("NotifyService")) {
			}else {
				break;
			}
		}
	}
	
}
