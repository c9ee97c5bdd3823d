/*
 * Keeps the game's login and exchange listeners in a lazily created singleton. The login and pay
 * screens read it only at the moment they report.
 */
package com.welrizo.listener;

/**
 * Holds the listeners that the login and pay screens report to.
 */
public class WelrizoSDKListenerManager {

	private static WelrizoSDKListenerManager instance = null;
	private WelriZoLoginListener mLoginListener;
	private WelriZoExchangeListener mExchangeListener;

	public static synchronized WelrizoSDKListenerManager getInstance() {
		if (instance == null) {
			instance = new WelrizoSDKListenerManager();
		}
		return instance;
	}

	/**
	 * Clears both listeners and drops the instance, so the next getInstance returns a new empty
	 * manager, and listeners must be set again.
	 */
	public void destroy() {
		mLoginListener = null;
		mExchangeListener = null;
		instance = null;
	}

	/**
	 * Replaces any earlier listener; only one of each kind is kept at a time.
	 */
	public void setWelriZoLoginListener(WelriZoLoginListener listener) {
		mLoginListener = listener;
	}

	public WelriZoLoginListener getWelriZoLoginListener() {
		return mLoginListener;
	}

	public void setWelriZoExchangeListener(WelriZoExchangeListener listener) {
		mExchangeListener = listener;
	}

	public WelriZoExchangeListener getWelriZoExchangeListener() {
		return mExchangeListener;
	}
}
