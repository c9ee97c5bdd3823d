/*
 * Posts a notification when a "GSPushAction" broadcast arrives, as scheduled by
 * LocalNotification.setNotificationRepeat; any other action is ignored. The "content" extra
 * becomes both the title and the text, and the "id" extra, 0 by default, becomes the notification
 * id. Tapping the notification opens AppActivity.
 */
package com.evvitix.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lp.yjqz.tw.R;

import org.cocos2dx.lua.AppActivity;

public class GSAlarmReceiver extends BroadcastReceiver{

	private NotificationManager mManager; 


	@Override
	public void onReceive(Context context, Intent intent) {
        // A null intent is only logged.
        if(intent == null){
        	System.out.println("intent null ~~~~~");
        }else if(intent.getAction().equals("GSPushAction")){
        	int nid = intent.getIntExtra("id", 0);
        	String title = intent.getStringExtra("content");
        	setUpNotify(nid,title, context,intent);
        }
	
	}
	
	private void setUpNotify(int nid,String title, Context context,Intent intent) {
		
        mManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.icon);
        // The two flags are distinct bits, so adding them equals OR: sound and vibration, without
        // lights.
        builder.setDefaults(Notification.DEFAULT_SOUND+Notification.DEFAULT_VIBRATE);
        builder.setAutoCancel(true);
        
        Intent activityIntent = new Intent(context.getApplicationContext(),AppActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing AppActivity to the front instead of
        // stacking a new one.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        builder.setContentTitle(title);
        builder.setContentText(intent.getStringExtra("content"));
        builder.setContentIntent(pendingIntent);
        
        Notification notification = builder.build();
        // Posting again with the same id replaces the earlier notification, so each repeat of the
        // alarm updates one entry.
        mManager.notify(intent.getIntExtra("id", 0),notification);
    }
	
}
