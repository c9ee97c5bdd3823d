/*
 * Checks what SDKHelper.submmitData and sendEvent do with role JSON: which tracking calls they
 * make, which static user and game fields they set, and what Lua is answered. The stateTag field
 * picks the case. 1 is a role login, 0 a creation that is also reported to /role/create.do, 3 a
 * level-up and 4 a tutorial completion. 7 or a missing tag only gets an answer. Each library call
 * is seen through its log line, so every assertion is a log search by tag and prefix.
 */
package com.welrizo.tool;

import static com.lp.yjqz.tw.GameRun.logged;
import static com.lp.yjqz.tw.GameRun.lua;
import static com.lp.yjqz.tw.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evvitix.util.SDKHelper;
import com.lp.yjqz.tw.GameRun;
import com.welrizo.base.WelrizoGameMSG;
import com.welrizo.base.WelrizoUserMSG;

import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

	AppActivity activity;

	@Before
	public void launchAfterLogin() throws Exception {
		activity = GameRun.launch();
		// Set by hand as a login would set them. The create report carries gameCode and passport,
		// and serverCode is built from the game code.
		WelrizoGameMSG.gameCode = "yjqz";
		WelrizoUserMSG.passport = "hero";
	}

	/**
	 * stateTag is spliced in as given, so passing "" leaves the field out entirely.
	 */
	static String role(String stateTag, String level) {
		return "{\"roleId\":\"r1\",\"roleName\":\"Aria\",\"roleLevel\":\"" + level + "\",\"zoneId\":\"3\",\"zoneName\":\"z\","
				+ "\"balance\":\"0\",\"vip\":\"1\",\"partyName\":\"p\",\"tag\":\"t1\"" + stateTag + "}";
	}

	/**
	 * Every accepted submit gets this answer, whatever its stateTag did.
	 */
	static final String OK = "{msg='提交第三方数据成功',code=0.0,}";

	@Test
	public void roleLoginIsRecordedAndTracked() throws Exception {
		SDKHelper.submmitData(role(",\"stateTag\":1", "10"), 51);
		assertEquals(OK, lua(51));
		// A role login sets the push alias to the role's tag field, t1. The alias callback's
		// success then shows up under LocalGameSDK.
		assertNotNull(logged("JPushInterface", "setAlias t1"));
		assertNotNull(logged("LocalGameSDK", "Set tag and alias success"));
		assertEquals("r1", WelrizoUserMSG.roleid);
		assertEquals("Aria", WelrizoUserMSG.roleName);
		assertEquals("10", WelrizoGameMSG.glevel);
		// zoneId 3 becomes serverCode "nyjqz3", which is "n" + gameCode + zoneId.
		assertEquals("nyjqz3", WelrizoGameMSG.serverCode);
		assertNotNull(logged("AppsFlyerLib", "trackEvent role_info"));
	}

	@Test
	public void roleCreateIsTrackedAndReported() throws Exception {
		SDKHelper.submmitData(role(",\"stateTag\":0", "1"), 52);
		assertEquals(OK, lua(52));
		assertNotNull(logged("JPushInterface", "setAlias t1"));
		assertNotNull(logged("AppsFlyerLib", "trackEvent af_complete_registration"));
		assertNotNull(logged("AppEventsLogger", "fb_mobile_complete_registration"));
		// The create report is sent in the background, hence the wait before reading it.
		waitFor(() -> GameRun.server().lastParams("/role/create.do") != null);
		Map<String, String> report = GameRun.server().lastParams("/role/create.do");
		assertEquals("yjqz", report.get("gameCode"));
		assertEquals("hero", report.get("passport"));
		assertEquals("r1", report.get("roleID"));
		assertEquals("nyjqz3", report.get("serverCode"));
	}

	@Test
	public void levelUpIsRecordedUnlessEmpty() throws Exception {
		SDKHelper.submmitData(role(",\"stateTag\":3", "11"), 53);
		assertEquals(OK, lua(53));
		assertEquals("11", WelrizoGameMSG.glevel);
		assertNotNull(logged("AppEventsLogger", "fb_mobile_level_achieved"));
		// An empty level is refused with a toast but is still answered with OK, and glevel stays
		// at 11.
		SDKHelper.submmitData(role(",\"stateTag\":3", ""), 54);
		assertEquals(OK, lua(54));
		assertEquals("等级不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("11", WelrizoGameMSG.glevel);
	}

	@Test
	public void tutorialOtherAndMissingStateTags() throws Exception {
		// Both are submitted before either answer is awaited. Their answers are logged under
		// different ids, so their order does not matter.
		SDKHelper.submmitData(role(",\"stateTag\":7", "1"), 55);
		SDKHelper.submmitData(role("", "1"), 56);
		assertEquals(OK, lua(55));
		assertEquals(OK, lua(56));
		// These searches cover every log line of this test, so they show that neither stateTag 7
		// nor a missing stateTag tracked anything.
		assertNull(logged("AppsFlyerLib", "trackEvent"));
		assertNull(logged("JPushInterface", "setAlias"));
		SDKHelper.submmitData(role(",\"stateTag\":4", "1"), 57);
		assertEquals(OK, lua(57));
		assertNotNull(logged("AppsFlyerLib", "trackEvent af_tutorial_completion"));
		assertNotNull(logged("AppEventsLogger", "fb_mobile_tutorial_completion"));
		// Removing vip makes parsing fail, so the answer is code 1.0 even though stateTag 1 is
		// valid.
		SDKHelper.submmitData(role(",\"stateTag\":1", "1").replace("\"vip\":\"1\",", ""), 58);
		assertEquals("{msg='JSON解析失败',code=1.0,}", lua(58));
	}

	@Test
	public void sendEventGoesToFacebook() throws Exception {
		SDKHelper.sendEvent("{\"roleId\":\"r1\",\"event\":\"open_chest\"}", 59);
		assertEquals("{msg='提交打点数据成功',code=0.0,}", lua(59));
		// The value starts with a space because the logger appends " key=value" after the event
		// name. roleId becomes the userId parameter.
		assertEquals(" userId=r1", logged("AppEventsLogger", "open_chest"));
		SDKHelper.sendEvent("{\"roleId\":\"r1\"}", 60);
		// Without an event field, parsing fails.
		assertEquals("{msg='JSON解析失败',code=1.0,}", lua(60));
	}

	@Test
	public void sdkTrackingCallsSendTheirEvents() {
		// These calls go straight to Welrizo_SDK, bypass Lua and answer nothing. Only their log
		// lines are checked.
		Welrizo_SDK sdk = Welrizo_SDK.getInstance(activity);
		sdk.appflyerJueSeLogin(activity, "r1", "nyjqz3");
		Welrizo_SDK.gc_out(activity, "r1", "nyjqz3");
		Welrizo_SDK.appflyerJiaZanBefore(activity);
		Welrizo_SDK.appflyerJiaZanAfter(activity);
		Welrizo_SDK.fbTutorialCompletion(activity, "r1", "nyjqz3");
		sdk.welriZoTrackEvent(activity, "r1", "daily_sign");
		for (String event : new String[] { "af_login", "game_exit", "loading_start", "loading_finish" }) {
			// Only the presence of each event is checked, not which call logged it.
			assertNotNull(event, logged("AppsFlyerLib", "trackEvent " + event));
		}
		assertNotNull(logged("AppEventsLogger", "fb_mobile_tutorial_completion"));
		assertNotNull(logged("AppEventsLogger", "daily_sign"));
	}
}
