// Stand-in for the support library fragment manager: beginTransaction() begins a transaction on the
// activity's framework fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentManager {

	private final Activity activity;

	public FragmentManager(Activity activity) {
		this.activity = activity;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(activity);
	}
}
