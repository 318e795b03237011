package com.evvenix.webmail;

public interface DownloadListener {

	void onError(Exception exception);

	void shouldLoadInterstitial();

	void requestInterstitialAd();
}
