/*
 * Fetches a memo page from the URL passed in the intent, sending the session token as a SessionId
 * header, and displays the returned HTML. The GET runs on a worker thread. loadPage then switches
 * to the UI thread to hide the loading text and show the WebView.
 */
package com.valdanix.mmc.ui.operation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valdanix.j2me.framework.network.HttpNetworkService;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.ui.GenericActivity;

import java.util.HashMap;
import java.util.Map;

public class MemoActivity extends GenericActivity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_waiting);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		addRefreshOption = false;
		addDashOption = false;

		Intent intent = getIntent();
		setScreenTitle(intent.getStringExtra("displayName"));
		final String memoUrl = intent.getStringExtra("memoUrl");

		System.out.println("memoUrl=========== " + memoUrl);

		// The blocking GET runs off the main thread; its response string is handed to loadPage.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("SessionId", DataFacade.getInstance()
						.getSessionToken());

				String response = HttpNetworkService.doGet(memoUrl,
						extraHeaders);

				loadPage(response);
			}
		});

		thread.start();

		// Sets the title a second time from the same displayName extra used earlier.
		String title = getIntent().getStringExtra("displayName");
		setScreenTitle(title);

	}// onCreate()

	/**
	 * Called from the worker thread, so all view changes are posted to the UI thread.
	 */
	private void loadPage(final String response) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// view loading
				TextView loadingStr = (TextView) findViewById(R.id.loadingStr);
				loadingStr.setVisibility(View.GONE);

				// webview for content
				WebView wv = (WebView) findViewById(R.id.webview);
				wv.setVisibility(View.VISIBLE);
				System.out.println(" --------response: " + response);
				// No base URL is given, so the HTML is loaded on its own and decoded as
				// ISO-8859-1.
				wv.loadDataWithBaseURL(null, response, "text/html", "iso-8859-1", null);

			}
		});

	}
}
