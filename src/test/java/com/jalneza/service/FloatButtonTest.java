/*
 * Robolectric tests of the floating-button service FxService and the Welrizo_SDK calls around it.
 * The setup starts the button through Welrizo_SDK.startFloat, then creates the service from the
 * started intent, since Robolectric only records started services. Tests read the service's fields
 * directly and drive it with clicks, touch events and timer messages. close() runs after each test
 * so no static instance carries into the next one.
 */
package com.jalneza.service;

import static com.lp.yjqz.tw.GameRun.started;
import static com.lp.yjqz.tw.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.GameRequestDialog;
import com.lp.yjqz.tw.GameRun;
import com.lp.yjqz.tw.R;
import com.welrizo.base.WelrizoGameMSG;
import com.welrizo.base.WelrizoUserMSG;
import com.welrizo.tool.LP_URL;
import com.welrizo.tool.Welrizo_SDK;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest {

	AppActivity activity;
	FxService service;

	/** Welrizo_SDK.startFloat with the button on starts FxService; the host creates it. */
	@Before
	public void startFloat() throws Exception {
		activity = GameRun.launch();
		// Clearing the record first makes the next started service the one startFloat asked for,
		// not one left over from launch.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		WelrizoGameMSG.isFloatButtonVisible = true;
		Welrizo_SDK.getInstance(activity).startFloat(activity);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(FxService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(FxService.class, started).create().get();
	}

	@After
	public void close() {
		FxService.closeIfExistInstance();
	}

	@Test
	public void showHideAndCloseAgainstAnExplicitHide() {
		assertEquals(View.VISIBLE, service.mLayFloatContainer.getVisibility());
		FxService.hideIfExistInstance();
		// A timer tick after the explicit hide must not show the button again; idling the looper
		// runs the tick.
		service.mTimerHandler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, service.mLayFloatContainer.getVisibility());
		FxService.showIfExistInstance();
		assertEquals(View.VISIBLE, service.mLayFloatContainer.getVisibility());
		// Closing makes the service stop itself.
		FxService.closeIfExistInstance();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void tapOpensAndClosesTheMenu() {
		// Each tap on the main button toggles the menu row.
		service.iv_main.performClick();
		assertEquals(View.VISIBLE, service.lay_funcbtns.getVisibility());
		service.iv_main.performClick();
		assertEquals(View.GONE, service.lay_funcbtns.getVisibility());
	}

	/**
	 * Presses at (10, 10), moves to the target and releases there, 10 ms apart, all on the main
	 * button.
	 */
	private void drag(float toX, float toY) {
		service.onTouch(service.iv_main, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		service.onTouch(service.iv_main, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		service.onTouch(service.iv_main, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void releaseSnapsToTheNearerEdge() {
		int width = service.mDisplayMetrics.widthPixels;
		// A release near the right edge snaps x to the screen width minus the button width and
		// marks the right side; y follows the 190-pixel travel from 10 to 200.
		drag(width - 20, 200);
		assertEquals(width - service.iv_main.getMeasuredWidth(), service.mWmParams.x);
		assertFalse(service.isLeftSide);
		assertEquals(190, service.mWmParams.y);
		// A third of the width lies in the left half, so x snaps to 0.
		drag(width / 3, 200);
		assertEquals(0, service.mWmParams.x);
		assertTrue(service.isLeftSide);
		// A straight horizontal drag moves the button too.
		drag(width - 20, 10);
		assertFalse(service.isLeftSide);
	}

	/** Its window manager refuses every window. */
	public static class RefusingActivity extends Activity {
		@Override
		public WindowManager getWindowManager() {
			// Returns a proxy whose addView throws BadTokenException, as happens when a window is
			// refused; every other call goes to the real window manager.
			final WindowManager real = super.getWindowManager();
			return (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
					new Class<?>[] { WindowManager.class }, new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							if (method.getName().equals("addView")) {
								throw new WindowManager.BadTokenException("window refused");
							}
							return method.invoke(real, args);
						}
					});
		}
	}

	@Test
	public void refusedWindowStopsTheServiceAndTheNextStartMakesANewOne() {
		// The setup's service is closed first, so the start below begins with no instance.
		FxService.closeIfExistInstance();
		FxService.startFloatButton(Robolectric.buildActivity(RefusingActivity.class).create().get());
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		FxService refused = Robolectric.buildService(FxService.class, start).create().get();
		// The refused window makes the service stop itself during create.
		assertTrue(shadowOf(refused).isStoppedBySelf());
		// Robolectric does not destroy a service on stopSelf, so onDestroy is called by hand to
		// clear its state.
		refused.onDestroy();
		// A new start still launches the service, so the refused instance left nothing behind that
		// blocks it.
		FxService.startFloatButton(activity);
		assertEquals(FxService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void sixTicksHalfHideAndFade() throws Exception {
		// waitFor polls until the window alpha reaches 0.7 after the idle ticks. The button is
		// then pushed left by two thirds of its width using integer division: a width of 100 gives
		// 100 / 3 * 2 = 66 and a margin of -66.
		waitFor(() -> service.mWmParams.alpha == 0.7f);
		assertEquals(-(service.mMainBtnWidth / 3 * 2),
				((android.widget.LinearLayout.LayoutParams) service.iv_main.getLayoutParams()).leftMargin);
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		// Info opens WebViewActivity on the info page with the game code in the query; gift opens
		// GiftActivity on the gift page in the same way.
		service.iv_info.performClick();
		WebView info = (WebView) started(WebViewActivity.class).findViewById(R.id.wv_content);
		assertTrue(shadowOf(info).getLastLoadedUrl().startsWith(LP_URL.info + "?gameCode="));
		service.iv_gift.performClick();
		WebView gift = (WebView) started(GiftActivity.class).findViewById(R.id.wv_content);
		assertTrue(shadowOf(gift).getLastLoadedUrl().startsWith(LP_URL.gift + "?"));
		service.iv_customer_service.performClick();
		// Customer service opens the browser through ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK is
		// required because the start comes from a service, not an activity.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith(LP_URL.welrizo_getserver + "&gameCode="));
		assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Closing goes through FxServiceHelper's dialog: the negative button keeps the service,
		// and the positive one, below, stops it.
		service.iv_close.performClick();
		started(FxServiceHelper.class);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(service).isStoppedBySelf());
		service.iv_close.performClick();
		started(FxServiceHelper.class);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void bindPhoneOnlyAfterLogin() {
		// With an empty passport, bindPhone starts nothing.
		WelrizoUserMSG.passport = "";
		Welrizo_SDK.bindPhone(activity);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		WelrizoGameMSG.gameCode = "yjqz";
		WelrizoUserMSG.passport = "hero";
		Welrizo_SDK.bindPhone(activity);
		WebView page = (WebView) started(WebViewActivity.class).findViewById(R.id.wv_content);
		// An unset serverCode is concatenated as the text null.
		assertEquals(LP_URL.bindPhone + "?gameCode=yjqz&passport=hero&serverCode=null", shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * Records only successes and ignores cancel and error, so the size of got counts successful
	 * callbacks.
	 */
	static class Results<T> implements FacebookCallback<T> {
		final List<T> got = new ArrayList<T>();

		public void onSuccess(T result) {
			got.add(result);
		}

		public void onCancel() {
		}

		public void onError(FacebookException error) {
		}
	}

	@Test
	public void facebookShareAndInviteReachTheirCallbacks() {
		Results<Sharer.Result> shared = new Results<Sharer.Result>();
		Welrizo_SDK.fbShare(activity, shared);
		// The helper activity finishes once the share is done, and the callback gets a post id
		// made of a fixed prefix and the shared link.
		assertTrue(started(FxServiceHelper.class).isFinishing());
		assertEquals("yjqz_fb_app_https://play.google.com/store/apps/details?id=com.lp.yjqz.tw",
				shared.got.get(0).getPostId());
		Results<GameRequestDialog.Result> invited = new Results<GameRequestDialog.Result>();
		Welrizo_SDK.fbInivte(activity, invited);
		started(FxServiceHelper.class);
		// The invite gets a request id made of the same prefix and the request text.
		assertEquals("yjqz_fb_app_YJQZ", invited.got.get(0).getRequestId());

		// The no-callback versions still open the helper. The earlier callbacks get nothing more,
		// so each count stays at 1, and the invite is also logged under GameRequestDialog.
		Welrizo_SDK.fbShare(activity);
		started(FxServiceHelper.class);
		Welrizo_SDK.fbInivte(activity);
		started(FxServiceHelper.class);
		assertEquals(1, shared.got.size());
		assertEquals(1, invited.got.size());
		assertTrue(GameRun.logged("GameRequestDialog", "request YJQZ") != null);
	}
}
