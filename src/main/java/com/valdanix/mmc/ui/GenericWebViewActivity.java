package com.valdanix.mmc.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdanix.mmc.core.R;

/**
 * Shows a web page: the extras "Title" and "url".
 */
public class GenericWebViewActivity extends GenericActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_web_view);
		addRefreshOption = false;
		setScreenTitle(getIntent().getStringExtra("Title"));
		WebView webView = (WebView) findViewById(R.id.genericWebView);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
