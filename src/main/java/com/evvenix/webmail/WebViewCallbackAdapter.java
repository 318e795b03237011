package com.evvenix.webmail;

/**
 * Every callback is a no-op. Only onHtmlLoaded is not final, so subclasses can override that
 * callback alone.
 */
public class WebViewCallbackAdapter implements WebViewCallback {

	@Override
	public final void onDownloadRequested(String url, String mimeType) {
		// do nothing
		
	}

	@Override
	public void onHtmlLoaded(String url, String html) {
		// do nothing
		
	}

	@Override
	public final void onPageFinished(String url) {
		// do nothing
		
	}

	@Override
	public final void onPageStarted(String url) {
		// do nothing
		
	}

	@Override
	public final void onHomeViewLoaded(String homeUrl) {
		// do nothing
		
	}

	@Override
	public final void requestInterstitialAd() {
		// do nothing
		
	}

	@Override
	public final void onLoadComplete() {
		// do nothing		
	}
	
}
