// Stand-in for the support library fragment transaction: replace(id, f) shows f in that container
// (adding it if needed) and hides the other fragments there instead of removing them; commit() commits
// and runs the transaction at once.
package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;

public class FragmentTransaction {

	private final android.app.FragmentManager manager;
	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(Activity activity) {
		manager = activity.getFragmentManager();
		transaction = manager.beginTransaction();
	}

	public FragmentTransaction replace(int containerViewId, Fragment f) {
		for (Fragment other : manager.getFragments()) {
			if (other != f && other.getId() == containerViewId) {
				transaction.hide(other);
			}
		}
		if (!f.isAdded()) {
			transaction.add(containerViewId, f);
		} else if (f.isHidden()) {
			transaction.show(f);
		}
		return this;
	}

	public int commit() {
		int id = transaction.commit();
		manager.executePendingTransactions();
		return id;
	}
}
