package com.evvenix.webmail;

/**
 * Events a ComposeWebView reports to its owner while loading pages.
 */
public interface WebViewCallback{
	public void onPageStarted(String url, String html);
	public void onPageFinished(String url, String html);
	public void onUrlLoading(String url);
	public void onLoginRequired(String html);
	public void onSessionExpired(String html);
	public void requestInterstitialAd();
	public void onLoadComplete();
}
