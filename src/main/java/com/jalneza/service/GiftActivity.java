/*
 * Reuses WebViewActivity's page loading but always opens LP_URL.gift and ignores the type extra.
 */
package com.jalneza.service;

import com.welrizo.tool.LP_URL;

/**
 * The game's gift page.
 */
public class GiftActivity extends WebViewActivity {

	@Override
	protected String pageUrl() {
		return LP_URL.gift;
	}
}
