/*
 * Drives purchases from SDKHelper.pay through WelrizoPayForToGameActivity and its channel grid, to
 * the server's /pay/order.do, and back to Lua. Every test first marks the server available. Some
 * then mark an order paid or take the server down before the tap. The server records each
 * request's parameters, and lastParams reads them to check what the order carried. The last test
 * checks that an order left unanswered is kept as a bill and sent again at the next launch.
 */
package com.lunplaygame.sdk;

import static com.lp.yjqz.tw.GameRun.lua;
import static com.lp.yjqz.tw.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.util.SDKHelper;
import com.lp.yjqz.tw.GameRun;
import com.lp.yjqz.tw.R;
import com.welrizo.db.SharedPreferencesUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	SdkServer server;

	@Before
	public void launch() throws Exception {
		GameRun.launch();
		server = GameRun.server();
		// One test here takes the shared server down, so it is switched back on before every test.
		server.setAvailable(true);
	}

	/** SDKHelper.pay for the order markMsg, on the pay screen with its channels shown. */
	static GridView payScreen(String markMsg, int functionId) throws Exception {
		// markMsg is the game's own order tag. It comes back as the order's param and, once paid,
		// as transId.
		SDKHelper.pay("{\"userId\":\"u1\",\"productId\":\"gem_60\",\"level\":\"12\",\"serverId\":\"7\",\"markMsg\":\""
				+ markMsg + "\"}", functionId);
		GridView grid = (GridView) GameRun.started(WelrizoPayForToGameActivity.class).findViewById(R.id.gv_channels);
		// The channels arrive asynchronously. In these runs the server offers three, with Google
		// Play at 0 and Paypal_mobile at 2.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		return grid;
	}

	static void tap(GridView grid, int position) {
		// A fresh item view is passed with id equal to position, so the activity's item listener
		// runs as it would for a real tap.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void gridShowsEachChannelWithItsIcon() throws Exception {
		GridView grid = payScreen("order-1", 41);
		View google = grid.getAdapter().getView(0, null, grid);
		assertEquals("Google Play", ((TextView) google.findViewById(R.id.tv_item)).getText().toString());
		BitmapDrawable icon = (BitmapDrawable) ((ImageView) google.findViewById(R.id.iv_item)).getBackground();
		// The icon is identified by the resource its bitmap was decoded from, read through
		// Robolectric's shadow bitmap.
		assertEquals(R.drawable.tu_googleplay_01, shadowOf(icon.getBitmap()).getCreatedFromResId());
		CharSequence longLabel = ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_item)).getText();
		// Channel 1's label carries exactly one AbsoluteSizeSpan, while Google Play's label is
		// plain, unstyled text.
		assertEquals(1, ((Spanned) longLabel).getSpans(0, longLabel.length(), AbsoluteSizeSpan.class).length);
		assertFalse(((TextView) google.findViewById(R.id.tv_item)).getText() instanceof Spanned);
	}

	@Test
	public void tappedChannelIsOrderedAndUnpaidFails() throws Exception {
		// Position 2 is Paypal_mobile. The server has not marked order-2 paid, so Lua is answered
		// with a failure.
		tap(payScreen("order-2", 42), 2);
		assertEquals("{msg='支付失败',code=1.0,}", lua(42));
		Map<String, String> order = server.lastParams("/pay/order.do");
		assertEquals("gem_60", order.get("itemCode"));
		// serverCode is derived rather than passed: serverId 7 becomes "n" + "yjqz" + "7".
		assertEquals("nyjqz7", order.get("serverCode"));
		assertEquals("12", order.get("glevel"));
		// markMsg travels to the server as param.
		assertEquals("order-2", order.get("param"));
		assertEquals("Paypal_mobile", order.get("channel"));
	}

	@Test
	public void paidOrderAnswersTransId() throws Exception {
		// Marked before the tap, so the server reports this order as paid.
		server.setPaid("order-3");
		tap(payScreen("order-3", 43), 0);
		String answer = lua(43);
		assertTrue(answer, answer.contains("transId='order-3'") && answer.contains("code=0.0"));
	}

	@Test
	public void missingFieldFailsAtOnce() throws Exception {
		// This call lacks level, serverId and markMsg. It is answered with a failure without any
		// channel being tapped.
		SDKHelper.pay("{\"userId\":\"u1\",\"productId\":\"gem_60\"}", 44);
		assertEquals("{msg='支付失败',code=1.0,}", lua(44));
	}

	@Test
	public void unansweredOrderIsKeptAndSentAtNextStart() throws Exception {
		GridView grid = payScreen("order-5", 45);
		// The server is taken down only after the grid has loaded, so only the order request goes
		// unanswered.
		server.setAvailable(false);
		tap(grid, 0);
		assertEquals("{msg='支付失败',code=1.0,}", lua(45));
		// The unanswered order is kept as a bill in SharedPreferences.
		assertNotNull(SharedPreferencesUtil.getBill(RuntimeEnvironment.getApplication()));
		server.setAvailable(true);
		// A second launch, with the server back up, sends the kept bill and clears it. The last
		// order request then carries order-5.
		GameRun.launch();
		waitFor(() -> SharedPreferencesUtil.getBill(RuntimeEnvironment.getApplication()) == null);
		assertEquals("order-5", server.lastParams("/pay/order.do").get("param"));
	}
}
