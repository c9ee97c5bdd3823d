/*
 * Static entry points that take float arguments, truncate them to integers and schedule notices.
 * One-off notices go through NotifyController, and repeating ones go through GSAlarmReceiver with
 * NativeUtil.mCtx as the context.
 */
package com.evvitix.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evvitix.notify.NotifyController;

public class LocalNotification {
    public static String pushAction = "GSPushAction";
	
	public static void setNotification(float nid,float time,String msg){
		// Casts truncate toward zero: nid 3.7 becomes 3, and time 59.9 becomes 59 seconds.
		NotifyController.setNotice((int)nid, (long)time, msg);
	}

	public static void setNotificationRepeat(float nid,float clock,String msg){
	    Intent intent = new Intent(NativeUtil.mCtx, GSAlarmReceiver.class);
	    intent.setAction(pushAction);
	    intent.putExtra("id", (int)nid);
	    intent.putExtra("content", msg);
	    
	    // A fixed request code of 100 with FLAG_CANCEL_CURRENT means each call replaces the
	    // previous repeating alarm rather than adding another.
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(NativeUtil.mCtx, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    AlarmManager alarmManager = (AlarmManager)NativeUtil.mCtx.getSystemService(Context.ALARM_SERVICE);
	    // Starts now and repeats every 60000 ms; RTC does not wake a sleeping device.
	    alarmManager.setRepeating(AlarmManager.RTC,System.currentTimeMillis(), 1000*60, pendingIntent);
	}
	
	public static void cancelNotification(float nid) {
		NotifyController.cancelNotice((int)nid);
	}
	
	public static void cancelAllNotification(){
        Intent intent = new Intent(NativeUtil.mCtx,GSAlarmReceiver.class);
        intent.setAction(pushAction);
        // Cancels only the repeating alarm matched by code 100 and GSPushAction; notices scheduled
        // through NotifyController are not affected.
        PendingIntent pi = PendingIntent.getBroadcast(NativeUtil.mCtx, 100, intent,0);  
        AlarmManager am = (AlarmManager) NativeUtil.mCtx.getSystemService(Context.ALARM_SERVICE);  
        am.cancel(pi);
	}
}
