/*
 * Checks how ParseConfig turns a Firebase client config into its key map, and how parseXMl
 * downloads the host list. The map tests read the app's own config through resolve, or a
 * hand-built JSON through createHashMap. The download tests start an HTTPS SdkServer from a
 * keystore in target/ and point LP_Host.URLconfig at it. They then wait until loginHost changes to
 * the server's URL, which shows the downloaded hosts were applied.
 */
package com.welrizo.firebase;

import static com.lp.yjqz.tw.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.welrizo.base.WelrizoGameMSG;
import com.welrizo.tool.LP_Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ParseConfigTest {

	@BeforeClass
	public static void trustTheRunsOwnCertificate() {
		// Java's default SSL context reads these properties when it is first built, so they must
		// be set before any HTTPS connection in this JVM. That lets the server started from
		// target/sdk-test.p12 be trusted.
		System.setProperty("javax.net.ssl.trustStore", "target/sdk-trust.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	@Test
	public void resolveReadsOurClient() {
		// Given the application, resolve reads its config and keeps the client entry for this
		// app's package.
		Map<String, String> map = ParseConfig.resolve(RuntimeEnvironment.getApplication());
		assertEquals("yjqz-tw", map.get("ProjectId"));
		assertEquals("100000000001", map.get("GcmSenderId"));
		assertEquals("1:100000000001:android:0000000000000001", map.get("ApplicationId"));
		assertEquals("yjqz-tw-api-key", map.get("ApiKey"));
		// Resolving also sets WelrizoGameMSG.gplus_client_id as a side effect.
		assertEquals("100000000001-web.apps.googleusercontent.example", WelrizoGameMSG.gplus_client_id);
	}

	@Test
	public void noClientForOurPackageSetsNoApplicationId() throws Exception {
		String json = "{\"project_info\":{\"project_id\":\"p\",\"firebase_url\":\"u\",\"project_number\":\"2\",\"storage_bucket\":\"b\"},"
				+ "\"client\":[{\"client_info\":{\"mobilesdk_app_id\":\"other-app\",\"android_client_info\":{\"package_name\":\"other.pkg\"}},"
				+ "\"api_key\":[{\"current_key\":\"other-key\"}],\"oauth_client\":[]}]}";
		// The only client is for other.pkg, so none matches com.lp.yjqz.tw. The project fields
		// still load and the API key is still taken, but that client's app id is not.
		ParseConfig.createHashMap(json, "com.lp.yjqz.tw");
		// resolve hands back the shared map; with no context it reads no file.
		Map<String, String> map = ParseConfig.resolve(null);
		assertEquals("p", map.get("ProjectId"));
		assertEquals("other-key", map.get("ApiKey"));
		// This checks "not other-app" rather than null, since the map may still hold an id loaded
		// by another test.
		assertFalse("other-app".equals(map.get("ApplicationId")));
	}

	/** parseXMl fetches the host config over HTTPS from the run's own server. */
	static SdkServer configServer() throws Exception {
		SdkServer server = new SdkServer();
		server.startHttps("target/sdk-test.p12", "changeit");
		// URLconfig points parseXMl at the server's config file over HTTPS.
		LP_Host.URLconfig = server.configUrl();
		// loginHost starts at a value the config will replace. Once it equals server.url(), the
		// download has been applied.
		LP_Host.loginHost = "https://login.gamesdk.example";
		return server;
	}

	@Test
	public void parseXmlSetsTheHosts() throws Exception {
		SdkServer server = configServer();
		Application app = RuntimeEnvironment.getApplication();
		ParseConfig.parseXMl(app);
		// parseXMl works in the background, so the test waits with the main looper idling.
		waitFor(() -> server.url().equals(LP_Host.loginHost));
		assertEquals(server.url(), LP_Host.gamegiftHost);
		// The downloaded config is kept as hosts.xml in the app's files directory, byte for byte
		// the server's copy.
		assertEquals(server.hostConfig(), new String(Files.readAllBytes(new File(app.getFilesDir(), "hosts.xml").toPath()),
				StandardCharsets.UTF_8));
		server.stop();
	}

	@Test
	public void interruptedDownloadResumesFromTheSavedOffset() throws Exception {
		SdkServer server = configServer();
		Application app = RuntimeEnvironment.getApplication();
		String whole = server.hostConfig();
		// The part already saved differs from the server's in case only, so the result shows
		// which bytes were fetched again.
		String saved = whole.substring(0, 60).replace("UTF-8", "utf-8");
		// substring(0, 60) counts characters, and it matches the 60-byte offset only while those
		// characters are single-byte in UTF-8.
		Files.write(new File(app.getFilesDir(), "hosts.xml").toPath(), saved.getBytes(StandardCharsets.UTF_8));
		File temp = new File(app.getFilesDir(), "temphosts.xml");
		// temphosts.xml holds how many bytes of hosts.xml are already saved, here 60, so the
		// download resumes from byte 60.
		Files.write(temp.toPath(), "60".getBytes(StandardCharsets.UTF_8));
		ParseConfig.parseXMl(app);
		waitFor(() -> server.url().equals(LP_Host.loginHost));
		// The result must be the saved 60 bytes, unchanged, followed by the server's bytes from 60
		// on.
		assertEquals(saved + whole.substring(60), new String(Files.readAllBytes(new File(app.getFilesDir(), "hosts.xml").toPath()),
				StandardCharsets.UTF_8));
		// The offset file is removed once the download completes.
		assertFalse(temp.exists());
		server.stop();
	}
}
