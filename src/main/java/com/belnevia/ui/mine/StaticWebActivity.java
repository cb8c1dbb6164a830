/*
 * Shows a web page whose title comes from the "name" extra and whose URL comes from the "web"
 * extra. A plain WebViewClient is set so that links the user taps load inside this WebView rather
 * than being handed to another app.
 */
package com.belnevia.ui.mine;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnevia.app.AppManager;
import com.belnevia.health.R;
import com.belnevia.ui.base.CustomTitleFragmentActivity;

/**
 * 静态网页：extra "web" 是地址，"name" 是标题。
 */
public class StaticWebActivity extends CustomTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_static_web);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setTitle(getIntent().getStringExtra("name"));
		WebView webView = (WebView) findViewById(R.id.static_webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("web"));
	}
}
