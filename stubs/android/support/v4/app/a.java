// Stand-in for the support library drawer toggle: the home button opens or closes the drawer, and
// a(View) / b(View) hear that the drawer opened / closed.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class a {

	private final DrawerLayout drawerLayout;

	public a(Activity activity, DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	public void a() {
	}

	public boolean a(MenuItem item) {
		if (item.getItemId() != android.R.id.home) {
			return false;
		}
		View drawer = drawerLayout.getDrawerView();
		if (drawerLayout.f(drawer)) {
			drawerLayout.e(drawer);
		} else {
			drawerLayout.d(drawer);
		}
		return true;
	}

	public void a(View drawerView) {
	}

	public void b(View drawerView) {
	}
}
