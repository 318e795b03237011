// Stand-in for the support library fragment transaction: a(f) shows f in the content frame (adding it
// if needed) and hides the other fragments there; b() commits and runs the transaction at once.
package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;

public class FragmentTransaction {

	private final Activity activity;
	private final android.app.FragmentManager manager;
	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(Activity activity) {
		this.activity = activity;
		manager = activity.getFragmentManager();
		transaction = manager.beginTransaction();
	}

	public FragmentTransaction a(Fragment f) {
		int frameId = activity.getResources().getIdentifier("content_frame", "id", activity.getPackageName());
		for (Fragment other : manager.getFragments()) {
			if (other != f && other.getId() == frameId) {
				transaction.hide(other);
			}
		}
		if (!f.isAdded()) {
			transaction.add(frameId, f);
		} else if (f.isHidden()) {
			transaction.show(f);
		}
		return this;
	}

	public void b() {
		transaction.commit();
		manager.executePendingTransactions();
	}
}
