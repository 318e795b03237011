// Stand-in for the support library activity delegate: a() hands out the action bar stand-in.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatDelegate {

	private final Activity activity;

	public AppCompatDelegate(Activity activity) {
		this.activity = activity;
	}

	public a a() {
		return new a(activity.getActionBar());
	}
}
