/*
 * Callbacks for web view events: page start and finish, received HTML, home view, download
 * requests, ads and completion.
 */
package com.evvenix.webmail;

public interface WebViewCallback{
	public void onDownloadRequested(String url, String mimeType);
	public void onHtmlLoaded(String url, String html);
	public void onPageFinished(String url);
	public void onPageStarted(String url);
	public void onHomeViewLoaded(String homeUrl);
	public void requestInterstitialAd();
	public void onLoadComplete();
}
