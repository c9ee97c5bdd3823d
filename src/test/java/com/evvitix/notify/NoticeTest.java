/*
 * Robolectric tests for local notices and for notices polled from the test server. launch() grants
 * the phone-state permission and sets a device ID before GameRun starts the game and its server,
 * then builds a NotifyService. The helpers read the shadow alarm and notification managers. Alarms
 * are never waited out: each test takes the intent of the next scheduled alarm and hands it
 * straight to the receiver that would get it.
 */
package com.evvitix.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.evvitix.util.GSAlarmReceiver;
import com.evvitix.util.LocalNotification;
import com.lp.yjqz.tw.GameRun;

import java.util.Collections;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	Application app;
	NotifyService service;
	SdkServer server;

	@Before
	public void launch() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Set before GameRun.launch so code run at start reads this ID; the server poll later
		// sends it back as the device parameter.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		GameRun.launch();
		server = GameRun.server();
		// The service is built and created directly, and tests then call onTimer by hand instead
		// of waiting for its timer.
		service = Robolectric.buildService(NotifyService.class).create().get();
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	Intent alarmIntent() {
		// peekNextScheduledAlarm is null when nothing is scheduled, so this throws
		// NullPointerException in that case; tests call it only after scheduling something.
		return shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
	}

	Notification shown(int id) {
		// getNotification returns null for an id with no notice showing; the tests use that to
		// prove a notice was cancelled or held back.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void localNoticeFiresAndCancels() {
		// now is read before scheduling, so a 90.7-second delay, 90,700 ms, falls inside the
		// 89,000 to 92,000 window with room for the test's own time.
		long now = System.currentTimeMillis();
		LocalNotification.setNotification(5f, 90.7f, "Energy full");
		long at = alarms().peekNextScheduledAlarm().triggerAtTime;
		assertTrue(at >= now + 89000 && at <= now + 92000);
		new NotifyController().onReceive(app, alarmIntent());
		// The title is the fixed app name and the text is the message; the float id 5f becomes
		// notice id 5.
		assertEquals("YJQZ", shown(5).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Energy full", shown(5).extras.getString(Notification.EXTRA_TEXT));
		// Cancelling removes both the pending alarm and the notice already shown.
		LocalNotification.cancelNotification(5f);
		assertNull(alarms().peekNextScheduledAlarm());
		assertNull(shown(5));
	}

	@Test
	public void noNoticeWhileTheGameIsOnTopWithTheScreenOn() {
		LocalNotification.setNotification(6f, 10f, "Come back");
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, AppActivity.class);
		// With the game's activity on top and the screen interactive, the controller drops the
		// notice.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
		shadowOf(pm).setIsInteractive(true);
		new NotifyController().onReceive(app, alarmIntent());
		assertNull(shown(6));
		// The same alarm intent shows the notice once the screen is off, so the rule depends on
		// both conditions, not on the activity alone.
		shadowOf(pm).setIsInteractive(false);
		new NotifyController().onReceive(app, alarmIntent());
		assertEquals("Come back", shown(6).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void repeatingNoticeShowsItsTextEveryMinute() {
		LocalNotification.setNotificationRepeat(2f, 0f, "Daily gift");
		// A repeating notice repeats every 60,000 ms, and a delay of 0f still schedules an alarm.
		assertEquals(60000, alarms().peekNextScheduledAlarm().interval);
		// Repeating alarms go to GSAlarmReceiver, not NotifyController, and it uses the message as
		// both title and text.
		new GSAlarmReceiver().onReceive(app, alarmIntent());
		assertEquals("Daily gift", shown(2).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Daily gift", shown(2).extras.getString(Notification.EXTRA_TEXT));
		// cancelAllNotification leaves no alarm scheduled.
		LocalNotification.cancelAllNotification();
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void serverNoticesAreRequestedAndScheduled() throws Exception {
		String url = server.url() + "/notice/poll.do";
		server.queueNotice("Boss", "迎战世界首领");
		server.queueNotice("Arena", "Arena opens");
		// startRequest sets the poll URL and a 15,000 ms timer; the test fires one tick itself.
		NotifyService.startRequest(url);
		assertEquals(15000, NotifyService.timerEvent.getInterval());
		service.onTimer(NotifyService.timerEvent);
		Map<String, String> poll = server.lastParams("/notice/poll.do");
		// The poll carries port 3 and the device ID set in launch().
		assertEquals("3", poll.get("port"));
		assertEquals("356938035643809", poll.get("device"));
		// Every notice takes id 1, so the last one stands.
		assertTrue(alarmIntent().getStringExtra("content").startsWith("Arena opens"));
		// After the static URL is cleared, creating a service again brings back the same URL, so
		// the URL outlives the static field.
		NotifyService.REQUEST_IP = null;
		Robolectric.buildService(NotifyService.class).create();
		assertEquals(url, NotifyService.REQUEST_IP);
	}

	@Test
	public void failedOrEmptyRequestSchedulesNothing() throws Exception {
		NotifyService.startRequest(server.url() + "/notice/poll.do");
		server.queueNotice("Boss", "soon");
		// With the server down, the poll schedules no alarm.
		server.setAvailable(false);
		service.onTimer(NotifyService.timerEvent);
		assertNull(alarms().peekNextScheduledAlarm());
		server.setAvailable(true);
		service.onTimer(NotifyService.timerEvent);
		// getNextScheduledAlarm pops whatever the second poll scheduled, so the final null comes
		// only from the third poll, which finds nothing queued.
		alarms().getNextScheduledAlarm();
		service.onTimer(NotifyService.timerEvent);
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void isServiceRunningOnlyWithANotifyService() {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The check is false with no running services and still false with only another service's
		// component; it turns true only once NotifyService's own component is listed.
		assertFalse(NotifyService.isServiceRunning(app));
		ActivityManager.RunningServiceInfo other = new ActivityManager.RunningServiceInfo();
		other.service = new ComponentName(app, "com.jalneza.service.FxService");
		shadowOf(am).setServices(Collections.singletonList(other));
		assertFalse(NotifyService.isServiceRunning(app));
		ActivityManager.RunningServiceInfo notify = new ActivityManager.RunningServiceInfo();
		notify.service = new ComponentName(app, NotifyService.class);
		shadowOf(am).setServices(java.util.Arrays.asList(other, notify));
		assertTrue(NotifyService.isServiceRunning(app));
	}
}
