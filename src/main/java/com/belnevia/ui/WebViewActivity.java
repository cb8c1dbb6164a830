/*
 * Shows the web page named by the "webUrl" extra, titled according to the "type" extra.
 */
package com.belnevia.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnevia.health.R;
import com.belnevia.ui.base.CustomTitleFragmentActivity;

/**
 * 网页: shows the page of extra "webUrl"; extra "type" names it ("argee" the agreement, "about" the statement).
 */
public class WebViewActivity extends CustomTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// With no extras both values are null, so the title keeps its default and no page loads.
		String type = extras == null ? null : extras.getString("type");
		String url = extras == null ? null : extras.getString("webUrl");
		if ("argee".equals(type)) {
			setTitle(getString(R.string.str_web_agreement));
		} else if ("about".equals(type)) {
			setTitle(getString(R.string.str_web_about));
		}
		WebView webView = (WebView) findViewById(R.id.webview);
		// JavaScript is enabled, and a plain WebViewClient keeps link navigation inside this view
		// instead of handing it to a browser.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
