// Stand-in for the ads library ad listener: onAdClosed() is told that an ad was closed and does nothing here.
package com.google.android.gms.ads;

public class AdListener {

	public AdListener() {
	}

	public void onAdClosed() {
	}
}
