// Stand-in for the support library action bar: forwards to the framework android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;

public class a {

	private final ActionBar actionBar;

	public a(ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void a(String title) {
		actionBar.setTitle(title);
	}

	public void a() {
		actionBar.setDisplayShowHomeEnabled(true);
	}

	public void a(boolean showHomeAsUp) {
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void c() {
		actionBar.setHomeButtonEnabled(true);
	}

	public void e() {
		actionBar.show();
	}
}
