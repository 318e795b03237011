// Stand-in for the ads library ad listener: c() is told that an ad was closed and does nothing here.
package com.google.android.gms.ads;

public class a_2 {

	public a_2() {
	}

	public void c() {
	}
}
