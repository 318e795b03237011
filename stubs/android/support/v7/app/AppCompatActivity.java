// Stand-in for the support library activity base: the support fragment manager and the action bar,
// both handing on to the framework activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

	private final FragmentManager fragmentManager = new FragmentManager(this);

	public FragmentManager getSupportFragmentManager() {
		return fragmentManager;
	}

	public ActionBar getSupportActionBar() {
		return new ActionBar(getActionBar());
	}
}
