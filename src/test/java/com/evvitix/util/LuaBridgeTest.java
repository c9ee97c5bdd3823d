/*
 * Robolectric tests of the static methods the Lua side calls on LuaHelper, SDKHelper, NativeUtil
 * and CommonUtil. Each call takes a callback id. GameRun.lua(n) gives the Lua table text sent back
 * for id n, and luaGot(n) is null when nothing was sent. Answers are Lua table literals: strings
 * in single quotes, numbers as doubles such as 0.0, and a comma after every entry.
 */
package com.evvitix.util;

import static com.lp.yjqz.tw.GameRun.lua;
import static com.lp.yjqz.tw.GameRun.luaGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jalneza.service.FxService;
import com.lp.yjqz.tw.GameRun;
import com.welrizo.base.WelrizoGameMSG;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LuaBridgeTest {

	AppActivity activity;

	@Before
	public void launch() throws Exception {
		// Permission and ID are set before launch, so the IMEI and device ID read below come from
		// this phone state.
		shadowOf(androidApp()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) androidApp().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		activity = GameRun.launch();
	}

	static android.app.Application androidApp() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	@Test
	public void loadPhoneInfoSendsTheDeviceTable() throws Exception {
		// The table must hold the IMEI set in launch(), os android, a resolution of two numbers
		// joined by x, and the deviceId, model and mac keys.
		LuaHelper.loadPhoneInfo(1);
		String table = lua(1);
		assertTrue(table, table.contains("imei='356938035643809'"));
		assertTrue(table, table.contains("os='android'"));
		assertTrue(table, table.matches(".*resolution='\\d+x\\d+'.*"));
		assertTrue(table, table.contains("deviceId='") && table.contains("model='") && table.contains("mac='"));
	}

	@Test
	public void getExpansionPathAnswersValidJsonOnly() throws Exception {
		LuaHelper.getExpansionPath("{}", 2);
		String table = lua(2);
		// The expansion paths are built under Android/obb from the package name and version code
		// 1, for both a main and a patch file.
		assertTrue(table, table.contains("main='") && table.contains("/Android/obb/com.lp.yjqz.tw/main.1.com.lp.yjqz.tw.obb'"));
		assertTrue(table, table.contains("patch.1.com.lp.yjqz.tw.obb'") && table.contains("versionCode='1'"));
		// Input that is not JSON gets no answer. Idling the main looper first lets any posted
		// answer arrive, so the null means none was sent.
		LuaHelper.getExpansionPath("not json", 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(luaGot(3));
	}

	@Test
	public void getSandglassSendsTheSignatureHex() throws Exception {
		// The certificate file must exist under target before the test runs; it becomes the
		// package's only signature.
		byte[] cert = Files.readAllBytes(Paths.get("target/sdk-test.cer"));
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		info.signatures = new Signature[] { new Signature(cert) };
		LuaHelper.getSandglass("{}", 4);
		// The answer is a one-key table holding the signature's toCharsString hex.
		assertEquals("{signature='" + new Signature(cert).toCharsString() + "',}", lua(4));
		// Checks only that an installed and a missing package name both return without throwing.
		LuaHelper.CheckSignature(activity.getPackageName());
		LuaHelper.CheckSignature("com.example.not.installed");
	}

	@Test
	public void initSdkAnswersWaitingFirstThenSuccess() throws Exception {
		// The first init answers code 4 and the second code 0, so the helper keeps its init state
		// between calls.
		SDKHelper.initSDK("{}", 5, 0);
		assertEquals("{code=4.0,}", lua(5));
		SDKHelper.initSDK("{}", 6, 0);
		assertEquals("{code=0.0,}", lua(6));
	}

	@Test
	public void logoutAnswersAndClosesTheFloatingButton() throws Exception {
		// The visible flag is set before starting the float button; logout then answers code 0 and
		// the service stops itself.
		WelrizoGameMSG.isFloatButtonVisible = true;
		FxService.startFloatButton(activity);
		FxService service = Robolectric.buildService(FxService.class).create().get();
		SDKHelper.logout("{}", 7);
		assertTrue(lua(7).contains("code=0.0"));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void exitGameDialogCancelsOrConfirms() throws Exception {
		SDKHelper.exitGame("{}", 8);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Each exitGame call opens a new dialog; the negative button answers code 1, and the
		// positive one, below, answers code 0.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(lua(8).contains("code=1.0"));
		SDKHelper.exitGame("{}", 9);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(lua(9).contains("code=0.0"));
	}

	@Test
	public void directAnswersAreSuccess() throws Exception {
		SDKHelper.antiAddiction("{}", 10);
		SDKHelper.realNameRegistration("{\"userId\":\"u\"}", 11);
		SDKHelper.getLocaleCurrency("{}", 12);
		// All three answer at once with code 0; the currency answer is the symbol itself, not a
		// currency code.
		assertEquals("{msg='',code=0.0,}", lua(10));
		assertEquals("{msg='',code=0.0,}", lua(11));
		assertEquals("{currency='￥',code=0.0,}", lua(12));
	}

	@Test
	public void expansionCallsReportAtOnceUnlessIdIsZero() throws Exception {
		// Each call answers at once with a finished state: exist true, progress 100 and max 100.
		SDKHelper.expansionFilesDelivered(13);
		SDKHelper.starDownloadExpansionFile(14);
		SDKHelper.startUnZip(15);
		assertEquals("{exist=true,}", lua(13));
		assertTrue(lua(14).contains("progress=100.0"));
		assertTrue(lua(15).contains("max=100.0"));
		// Id 0 gets no answer from any of the three, even after the looper runs.
		SDKHelper.expansionFilesDelivered(0);
		SDKHelper.starDownloadExpansionFile(0);
		SDKHelper.startUnZip(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(luaGot(0));
	}

	@Test
	public void clipboardEndGameAndChannelCalls() throws Exception {
		SDKHelper.copyToClipboard("gift-code-42");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("gift-code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The publishing channel is empty in this setup.
		assertEquals("", SDKHelper.getPubChannel());
		// These calls have no visible result here; the test only requires that they do not throw.
		SDKHelper.setServerID("3", "http://pay");
		SDKHelper.openChannelFunc("forum", 16.7f);
		SDKHelper.onPause();
		SDKHelper.onResume();
		SecurityManager before = System.getSecurityManager();
		// This manager allows every permission but turns System.exit into a SecurityException
		// carrying the status, so endGame's exit can be caught instead of ending the test run.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			SDKHelper.endGame();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The previous manager is always restored, so later tests run without the exit block.
			System.setSecurityManager(before);
		}
		// If exit was reached, it threw out of endGame, so a finishing activity means finish ran
		// before exit.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deviceIdFallsBackToDashedMac() {
		// The ID set in launch() comes back unchanged.
		assertEquals("356938035643809", NativeUtil.getDeviceID());
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		String mac = wifi.getConnectionInfo().getMacAddress();
		// This ID, like a null one after it, makes getDeviceID fall back to the Wi-Fi MAC with
		// colons turned into dashes.
		shadowOf(tm).setDeviceId("000000000000000");
		assertEquals(mac.replace(':', '-'), NativeUtil.getDeviceID());
		shadowOf(tm).setDeviceId(null);
		assertEquals(mac.replace(':', '-'), NativeUtil.getDeviceID());
		assertFalse(NativeUtil.getDeviceID().contains(":"));
		// With no MAC either, the result is an empty string, not null.
		shadowOf(wifi.getConnectionInfo()).setMacAddress(null);
		assertEquals("", NativeUtil.getDeviceID());
	}

	@Test
	public void imeiIsEmptyWithoutPhonePermission() {
		// Without the permission, getIMEI returns an empty string instead of throwing.
		shadowOf(androidApp()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals("", CommonUtil.getIMEI(activity));
	}
}
