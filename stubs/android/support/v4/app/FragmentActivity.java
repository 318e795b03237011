// Stand-in for the support library activity base: b is the fragment manager, e() the delegate that
// hands out the action bar.
package android.support.v4.app;

import android.app.Activity;
import android.support.v7.app.AppCompatDelegate;

public class FragmentActivity extends Activity {

	public final FragmentManager b = new FragmentManager(this);

	public AppCompatDelegate e() {
		return new AppCompatDelegate(this);
	}
}
