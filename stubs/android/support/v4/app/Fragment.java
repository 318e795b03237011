// Stand-in for the support library fragment: an android.app.Fragment that keeps its host activity in u
// and forwards each framework callback once to a short-named hook.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

	public Activity u;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		u = activity;
		a(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		b(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		a(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		g_();
	}

	@Override
	public void onPause() {
		super.onPause();
		f_();
	}

	public void a(Activity activity) {
	}

	public void b(Bundle savedInstanceState) {
	}

	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void a(Bundle savedInstanceState) {
	}

	public void g_() {
	}

	public void f_() {
	}
}
