package com.evvenix.webmail;

/**
 * Every callback is a no-op. Only onPageFinished is not final, so subclasses can override that
 * callback alone.
 */
public class WebViewCallbackAdapter implements WebViewCallback {

	@Override
	public final void onPageStarted(String url, String html) {
		// do nothing
		
	}

	@Override
	public void onPageFinished(String url, String html) {
		// do nothing
		
	}

	@Override
	public final void onUrlLoading(String url) {
		// do nothing
		
	}

	@Override
	public final void onLoginRequired(String html) {
		// do nothing
		
	}

	@Override
	public final void onSessionExpired(String html) {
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
