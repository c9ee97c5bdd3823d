/*
 * Builds a page address from pageUrl and the shared game and user values, and loads it in a
 * JavaScript-enabled WebView under the title extra. Subclasses override only pageUrl.
 */
package com.jalneza.service;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welrizo.base.WelrizoGameMSG;
import com.welrizo.base.WelrizoUserMSG;
import com.welrizo.tool.LP_URL;
import com.welrizo.view.WelrizoGetView;

/**
 * Shows the page of extra "type" (INFO, STRATEGY, BINDPHONE) for the player's game, account and
 * server, under the extra "title".
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(WelrizoGetView.findLayoutIdByName(this, "welrizo_webview"));
		TextView tvTitle = (TextView) findViewById(WelrizoGetView.findViewIdByName(this, "tv_title"));
		tvTitle.setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(WelrizoGetView.findViewIdByName(this, "wv_content"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		// The values are appended without encoding, and pageUrl must have no query of its own. For
		// example, gameCode g1, passport p9 and serverCode s2 give info +
		// "?gameCode=g1&passport=p9&serverCode=s2".
		webView.loadUrl(pageUrl() + "?gameCode=" + WelrizoGameMSG.gameCode + "&passport=" + WelrizoUserMSG.passport
				+ "&serverCode=" + WelrizoGameMSG.serverCode);
	}

	protected String pageUrl() {
		String type = getIntent().getStringExtra("type");
		if ("STRATEGY".equals(type)) {
			return LP_URL.strategy;
		} else if ("BINDPHONE".equals(type)) {
			return LP_URL.bindPhone;
		}
		// A missing type, null included, or any other value falls back to the info page.
		return LP_URL.info;
	}
}
