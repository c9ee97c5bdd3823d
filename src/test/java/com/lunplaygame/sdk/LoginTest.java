/*
 * Drives the SDK login flow end to end. A call to SDKHelper.login opens WelrizoLoginActivity, the
 * test fills in and submits the form, and the result is read from what Lua's function id receives.
 * The tests cover a successful login with its token fields, a refused password, a cancel by back,
 * an empty field that sends nothing, and a login with no pending call, which goes to the global
 * onLoginResult instead.
 */
package com.lunplaygame.sdk;

import static com.lp.yjqz.tw.GameRun.lua;
import static com.lp.yjqz.tw.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evvitix.util.SDKHelper;
import com.jalneza.service.FxService;
import com.lp.yjqz.tw.GameRun;
import com.lp.yjqz.tw.R;
import com.welrizo.base.WelrizoGameMSG;
import com.welrizo.base.WelrizoUserMSG;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void launch() throws Exception {
		GameRun.launch();
		// The server is shared and one test here turns the float button off, so it is switched
		// back on before every test.
		GameRun.server().setFloatButton(true);
		// Drops services started during launch, so getNextStartedService in a test returns one
		// that the login started.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
	}

	/** SDKHelper.login, then the login screen: the first call in a run opens it itself. */
	static WelrizoLoginActivity loginScreen(int functionId) {
		SDKHelper.login("{}", functionId);
		if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
			return GameRun.started(WelrizoLoginActivity.class);
		}
		// Welrizo_SDK opens the screen once in two seconds; the pending call is kept all the same.
		return Robolectric.buildActivity(WelrizoLoginActivity.class).setup().get();
	}

	static void submit(WelrizoLoginActivity screen, String account, String password) {
		((EditText) screen.findViewById(R.id.et_account)).setText(account);
		((EditText) screen.findViewById(R.id.et_password)).setText(password);
		screen.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void loginAnswersLuaAndStartsTheFloatingButton() throws Exception {
		// Id 31 ties the call to its answer: lua(31) waits until the bridge logs "function 31:
		// ...".
		submit(loginScreen(31), "hero", "secret");
		String answer = lua(31);
		// The answer is printed as a Lua table with numbers as doubles, hence code=0.0 rather than
		// 0.
		assertTrue(answer, answer.contains("userId='hero'") && answer.contains("code=0.0"));
		// token and extInfo must be 36 characters of hex digits and dashes, and time must be all
		// digits. Their values change from run to run, so only their shape is checked.
		for (String field : new String[] { "token='[0-9a-f-]{36}'", "extInfo='[0-9a-f-]{36}'", "time='\\d+'" }) {
			assertTrue(answer, answer.matches(".*" + field + ".*"));
		}
		// Login also fills the SDK's static user and game records. gameCode is set even though the
		// test never passed one.
		assertEquals("hero", WelrizoUserMSG.passport);
		assertEquals("yjqz", WelrizoGameMSG.gameCode);
		// With the float button on, login starts FxService. It is the first service queued since
		// launch() cleared the queue.
		assertEquals(FxService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void refusalCancelAndEmptyField() throws Exception {
		submit(loginScreen(32), "knight", "right");
		// Answer 32 is awaited but not checked. It only has to arrive before the next login
		// starts.
		lua(32);
		submit(loginScreen(33), "knight", "wrong");
		// A refused password reaches Lua as code 1.0 with a message and no user fields.
		assertEquals("{msg='密码错误',code=1.0,}", lua(33));

		// Back on the login screen counts as a cancel and answers the pending id 34.
		loginScreen(34).onBackPressed();
		assertEquals("{msg='用户取消',code=1.0,}", lua(34));

		// The request count is taken before the empty submit. The same count afterwards shows the
		// check happened on the device and nothing was sent.
		int requests = GameRun.server().paths().size();
		WelrizoLoginActivity screen = loginScreen(35);
		submit(screen, "knight", "");
		assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
		// The screen stays open so the field can be filled in.
		assertFalse(screen.isFinishing());
		assertEquals(requests, GameRun.server().paths().size());
	}

	@Test
	public void loginWithNoPendingCallGoesToOnLoginResult() throws Exception {
		submit(loginScreen(36), "mage", "pw");
		lua(36);
		GameRun.server().setFloatButton(false);
		// Id 36 was already answered, so no call is pending. The account name holds a quote to
		// test escaping.
		submit(Robolectric.buildActivity(WelrizoLoginActivity.class).setup().get(), "o'mage", "pw");
		waitFor(() -> GameRun.logged("Cocos2dxLuaJavaBridge", "global onLoginResult(") != null);
		// The quote arrives as \' inside the single-quoted value, so the Lua string literal is not
		// cut short.
		assertTrue(GameRun.logged("Cocos2dxLuaJavaBridge", "global onLoginResult(").contains("userId='o\\'mage'"));
		assertFalse(WelrizoGameMSG.isFloatButtonVisible);
	}
}
