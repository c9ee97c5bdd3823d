/*
 * Launches AppActivity once and checks its start-up wiring: NativeUtil gets the activity as its
 * context, tracking and Facebook are set up, NotifyService is started, and activity results are
 * passed on to the SDK.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evvitix.notify.NotifyService;
import com.evvitix.util.NativeUtil;
import com.facebook.FacebookSdk;
import com.lp.yjqz.tw.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void launchJoinsLuaSdkAndNotices() throws Exception {
		AppActivity activity = GameRun.launch();
		// NativeUtil.mCtx holds this very activity, not the application.
		assertSame(activity, NativeUtil.mCtx);
		// Welrizo_SDK.initSDK ran: tracking started and the Facebook id read from the resources.
		assertNotNull(GameRun.logged("AppsFlyerLib", "startTracking com.lp.yjqz.tw devKey=yjqz_af_dev_key"));
		assertEquals("yjqz_fb_app", FacebookSdk.getApplicationId());
		// NotifyService is the first service started during launch.
		assertEquals(NotifyService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The activity's lifecycle reaches the SDK through SDKHelper.
		activity.onActivityResult(1, Activity.RESULT_OK, null);
		// The forwarded result shows up as a log line under the tag onActivityResult.
		assertNotNull(GameRun.logged("onActivityResult", "onActivityResult"));
	}
}
