package com.evvenix.webmail;

public class DownloadListenerAdapter implements DownloadListener {

	@Override
	public void onError(Exception exception) {
	}

	@Override
	public void shouldLoadInterstitial() {		
	}

	@Override
	public void requestInterstitialAd() {
	}

}
