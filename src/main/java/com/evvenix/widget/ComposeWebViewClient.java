package com.evvenix.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenix.webmail.WebmailUtils;

/**
 * A page that starts loading is onPageStarted, a finished page onPageFinished, and a finished
 * webmail home view also onHomeViewLoaded with the home url (the part before "?OpenDocument").
 */
final class ComposeWebViewClient extends WebViewClient {

	final ComposeWebView webView;

	ComposeWebViewClient(ComposeWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		webView.listener.onPageStarted(url);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webView.listener.onPageFinished(url);
		if(WebmailUtils.isHomeViewUrl(url)) {
			webView.listener.onHomeViewLoaded(WebmailUtils.stripOpenDocument(url));
		}
	}
}
