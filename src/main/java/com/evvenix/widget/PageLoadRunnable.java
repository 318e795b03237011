package com.evvenix.widget;

import android.os.Handler;

import com.evvenix.net.ServerResponse;

/**
 * Fetches a page off the main thread, then hands its HTML to the listener on the main thread.
 */
final class PageLoadRunnable implements Runnable {

	final ComposeWebView webView;
	private final String url;
	private final Handler mainHandler;
	private String html = null;

	PageLoadRunnable(ComposeWebView webView, String url, Handler mainHandler) {
		this.webView = webView;
		this.url = url;
		this.mainHandler = mainHandler;
	}

	@Override
	public final void run() {
		if(html == null) {
			ServerResponse response = webView.fetch(url);
			html = response.body != null ? response.body.toString() : "";
			mainHandler.post(this);
		} else {
			webView.listener.onHtmlLoaded(url, html);
		}
	}
}
