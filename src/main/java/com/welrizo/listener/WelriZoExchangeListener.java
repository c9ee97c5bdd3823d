/*
 * Receives the pay screen's outcome; the screen calls one of the two methods and then closes.
 */
package com.welrizo.listener;

public interface WelriZoExchangeListener {
	void paymentSucces();

	void paymentFailure();
}
