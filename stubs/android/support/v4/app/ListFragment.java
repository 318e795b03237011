// Stand-in for the support library list fragment: an android.app.ListFragment that keeps its host
// activity in u.
package android.support.v4.app;

import android.app.Activity;

public class ListFragment extends android.app.ListFragment {

	public Activity u;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		u = activity;
	}
}
