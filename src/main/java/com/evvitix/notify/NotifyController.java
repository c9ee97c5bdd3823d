/*
 * Schedules local notices through AlarmManager and shows them as status-bar notifications when the
 * alarm broadcast arrives. initNotify stores a context in serviceContext and registers a receiver
 * for ACTION on it. setNotice and cancelNotice both use that stored context, so initNotify must
 * run first. setNotice packs title, text and id into an explicit broadcast intent whose
 * PendingIntent request code is the id, and cancelNotice rebuilds a matching intent to cancel it.
 * onReceive later unpacks the extras and posts the notification unless the game is in front with
 * the screen on.
 */
package com.evvitix.notify;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import com.lp.yjqz.tw.R;

import java.util.Calendar;
import java.util.List;

import org.cocos2dx.lua.AppActivity;

public class NotifyController extends BroadcastReceiver{
	static final String LOGTAG = "~~~NotifyController";
	/**
	 * Action set on every scheduled intent and used for the receiver's filter; cancelNotice must
	 * set the same action or its PendingIntent will not match the one setNotice created.
	 */
	static final String ACTION = "NotifyController";
	/**
	 * Set only by initNotify and null until then; setNotice and cancelNotice read it.
	 */
	public static Context serviceContext=null;
	// The receiver registered on serviceContext; NotifyService unregisters it when destroyed.
	static NotifyController receiver=null;
	
    public static void initNotify(Context context)
	{
		// A null context leaves both serviceContext and receiver unchanged.
		if (context!=null)
		{
			serviceContext = context;
			IntentFilter filter =new IntentFilter();
			filter.addAction(ACTION);
			receiver = new NotifyController();
			serviceContext.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Scheduling again with the same nid reuses the PendingIntent with request code nid, and
	 * FLAG_UPDATE_CURRENT replaces its extras, so the alarm is moved and the text updated rather
	 * than a second notice added.
	 */
	static public void setNotice(int nid, long secondTime, String noticeStr) {
		Log.d(LOGTAG, "setNotice: " + noticeStr);
		
		Intent intent = new Intent(serviceContext, NotifyController.class);
		intent.putExtra("title", serviceContext.getString(R.string.app_name));
		intent.putExtra("content", noticeStr);
		// Stored as a string; onReceive turns it back into the notification id with
		// Integer.parseInt.
		intent.putExtra("nid", ""+nid);
		intent.setAction(ACTION);
		
		PendingIntent sender = PendingIntent.getBroadcast(serviceContext, nid, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar calendar = Calendar.getInstance();
        // Fire time is now plus secondTime seconds, e.g. 3600 gives one hour from now; the value
        // is cast to int before adding.
        calendar.add(Calendar.SECOND, (int)secondTime);
        
        AlarmManager alarm = (AlarmManager)serviceContext.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
        alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        
	}
	
	static public void cancelAllNotice(Context context)
	{
		Log.d(LOGTAG ,"cancelAllNotice");
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		Log.d(LOGTAG, "cancelAllNotice end");
	}
	
	static public void cancelNotice(int nid)
	{
		Log.d(LOGTAG, "cancelNotice(int nid) ");
		
		// Extras are not part of PendingIntent matching, so component, action and nid alone find
		// the alarm that setNotice scheduled.
		Intent intent = new Intent(serviceContext, NotifyController.class);
		intent.setAction(ACTION);
        PendingIntent sender = PendingIntent.getBroadcast(serviceContext, nid, intent, 0);
        AlarmManager alarm = (AlarmManager)serviceContext.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(sender);
        
        NotificationManager nm = (NotificationManager)serviceContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Also removes a notice already shown under that id.
        nm.cancel(nid);
	}
	
	public void onReceive(Context context, Intent intent) {
		Log.d(LOGTAG, "onReceive");

		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// While the game's task is on top and the screen is on, the notice is dropped instead of
		// shown.
		if (this.isApplicationTop(context) && pm.isScreenOn()){
			System.out.println("isApplicationTop...");
			return ;
		}else {
			String title = intent.getStringExtra("title");
			String message = intent.getStringExtra("content");
			String nid = intent.getStringExtra("nid");

			Notification.Builder builder = new Notification.Builder(context);
			builder.setSmallIcon(R.drawable.icon);
			builder.setTicker(title);
			builder.setContentTitle(title);
			builder.setContentText(message);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			
			Intent activityIntent = new Intent(context, AppActivity.class);
			activityIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// Request code 0 with FLAG_CANCEL_CURRENT replaces the previous tap intent each time a
			// notice is shown.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			builder.setContentIntent(pendingIntent);

			Notification notification = builder.build();
			// Clears every notification this app has posted, so only the new one stays visible.
			NotifyController.cancelAllNotice(context);
			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(Integer.parseInt(nid), notification);
		}
	}

	// Checks whether the top task belongs to the game's package
	boolean isApplicationTop (Context context){
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the top task; an empty list counts as not on top.
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1) ;
		if (!runningTasks.isEmpty()) {
			ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0) ;
			ComponentName topActivity = runningTaskInfo.topActivity ;
			if ( topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

}
