/*
 * Base fragment that, on attach, binds to its host activity as a BaseActivity and builds the
 * config, registrar and utility helpers that subclasses share. Its UI methods forward loading,
 * alert, confirm and dialog requests to that activity. Each forwarding method does nothing while
 * no activity is bound, except resolveString, which dereferences it directly. The other lifecycle
 * overrides only call through to the superclass.
 */
package com.evvenix.compose;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.R;
import com.evvenix.activity.BaseActivity;
import com.evvenix.rest.DeviceRegistrar;
import com.evvenix.webmail.AppConfig;
import com.evvenix.webmail.WebmailUtils;

public class BaseFragment extends Fragment {

	private static final String TAG = BaseFragment.class.getName();

	protected static final int SDK_VERSION = Build.VERSION.SDK_INT;

	protected BaseActivity baseActivity = null;
	protected AppConfig settings = null;
	protected DeviceRegistrar deviceRegistrar = null;
	protected WebmailUtils activityUtil = null;

	

	public final void hideLoading() {
		if (baseActivity != null) {
			baseActivity.dismissProgress();
		}
	}

	protected final void showLoading() {
		if (baseActivity != null) {
			baseActivity.showProgress(R.string.label_loading);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Activity attachedActivity) {
		// The host is read with getActivity() and cast, so a host that is not a BaseActivity
		// throws ClassCastException here. The helpers are built from it before super.onAttach
		// runs.
		baseActivity = (BaseActivity) getActivity();
		settings = AppConfig.getInstance(baseActivity);
		deviceRegistrar = new DeviceRegistrar(baseActivity);
		activityUtil = new WebmailUtils(baseActivity);
		super.onAttach(attachedActivity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	public final void showMessage(String message) {
		if (baseActivity != null) {
			baseActivity.showSimpleAlert(message);
		}
	}

	public final void showConfirm(String message, Runnable onPositiveTask) {
		if (baseActivity != null) {
			baseActivity.showAlert(message, onPositiveTask);
		}
	}
	
	public final void showConfirm(String message, String yes, String no,
			Runnable onYes, Runnable onNo) {
		if (baseActivity != null) {
			baseActivity.showConfirm(message, yes, no, onYes, onNo);
		}
	}

	public final String resolveString(int resId) {
		// There is no null check, so calling this before onAttach throws NullPointerException.
		return baseActivity.resolveString(resId);
	}
	
	public final void showDialog(String message, String title){
		if(baseActivity != null){
			baseActivity.showLoading(message, title);
		}
	}
	
	public final void showChoiceDialog(String title,
			String message, String positiveButtonText,
			Runnable onPositiveTask, Runnable onNegativeTask){
		if(baseActivity != null){
			baseActivity.showConfirmDialog(title, message, positiveButtonText, onPositiveTask, onNegativeTask);
		}
	}
	/**
	 * Despite the name, this shows the resource as a progress indicator, the same way showLoading
	 * does with its fixed label.
	 */
	public final void showMessageRes(int resId){
		if(baseActivity != null){
			baseActivity.showProgress(resId);
		}
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
