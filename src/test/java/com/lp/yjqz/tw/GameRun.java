/*
 * Test helpers that start one local SdkServer for the whole JVM, point every LP_Host address at
 * it, launch AppActivity under Robolectric and read results back from the Android log. launch()
 * always calls server() first, so the host fields already point at the local server before any
 * activity code runs. Nothing returns Lua's answers directly. They are found by searching the
 * Cocos2dxLuaJavaBridge log, and waitFor keeps running the main looper so callbacks queued by
 * other threads get a chance to run.
 */
package com.lp.yjqz.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welrizo.tool.LP_Host;

import java.util.concurrent.Callable;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * Runs the game as the host would: the SDK server stand-in on 127.0.0.1 with the SDK's hosts
 * pointed at it, AppActivity launched, and what Lua receives read from the engine stand-in's log.
 */
public class GameRun {

	/**
	 * Created on first use and never replaced, so every later test class in the same JVM reuses
	 * this one instance and its settings.
	 */
	private static SdkServer server;

	public static SdkServer server() throws Exception {
		if (server == null) {
			server = new SdkServer();
			String url = server.url();
			// All host fields get the same base URL, so every SDK endpoint reaches this one server
			// and requests are told apart only by path.
			LP_Host.analyzeHost = LP_Host.appsHost = LP_Host.appsmobile2Host = LP_Host.appsmobileHost = url;
			LP_Host.gamegiftHost = LP_Host.gcHost = LP_Host.loginHost = url;
			LP_Host.pay3Host = LP_Host.payHost = LP_Host.portHost = url;
		}
		return server;
	}

	public static AppActivity launch() throws Exception {
		server();
		// setup() drives the activity through create, start and resume, so its start-up code has
		// already run when it is returned.
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** Builds the activity that was started last, which must be of the given class. */
	public static <T extends Activity> T started(Class<T> cls) {
		// getNextStartedActivity takes the intent off the queue, so the next call sees the
		// activity started after it. With nothing queued the intent is null and getComponent
		// throws.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline uses the wall clock. Idling the paused main looper does not move it
		// forward.
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			// A condition that throws ends the wait at once with that exception rather than with a
			// timeout.
			if (condition.call()) {
				return;
			}
			// The pause gives other threads time to post work before the looper is idled again.
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** What Lua function id received, or null. */
	public static String luaGot(int id) {
		// Only the first match counts, so a second answer logged for the same id is never seen.
		return logged("Cocos2dxLuaJavaBridge", "function " + id + ": ");
	}

	/** Waits for what Lua function id receives. */
	public static String lua(int id) throws Exception {
		waitFor(() -> luaGot(id) != null);
		return luaGot(id);
	}

	/** The rest of the first message under the tag that starts with the prefix, or null. */
	public static String logged(String tag, String prefix) {
		// Items are scanned in logged order. For example, prefix "function 31: " and message
		// "function 31: {code=0.0,}" give "{code=0.0,}".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(prefix)) {
				return item.msg.substring(prefix.length());
			}
		}
		return null;
	}
}
