package com.evvenix.widget;

/**
 * A download the web view is asked for (an attachment) is onDownloadRequested(url, mime type).
 */
final class ComposeDownloadListener implements android.webkit.DownloadListener {

	final ComposeWebView webView;

	ComposeDownloadListener(ComposeWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		webView.listener.onDownloadRequested(url, mimetype);
	}
}
