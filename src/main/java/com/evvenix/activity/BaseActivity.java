package com.evvenix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.evvenix.R;
import com.evvenix.crash.GlobalExceptionHandler;
import com.evvenix.rest.DeviceRegistrar;
import com.evvenix.webmail.AppConfig;
import com.evvenix.webmail.WebmailUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base of the app's screens: settings, helpers, the progress and alert dialogs, and the ads.
 */
public class BaseActivity extends AppCompatActivity {

	public AppConfig appProperties = null;
	public WebmailUtils utils = null;
	public DeviceRegistrar deviceRegistrar = null;
	public ProgressDialog progressDialog = null;

	private InterstitialAd interstitialAd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appProperties = AppConfig.getInstance(this);
		utils = new WebmailUtils(this);
		deviceRegistrar = new DeviceRegistrar(this);

		// installed once, so a crash is logged once before the previous handler runs
		if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof GlobalExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(this));
		}
	}

	public final void showLoading(String title, String message) {
		dismissProgress();
		progressDialog = ProgressDialog.show(this, title, message);
	}

	public final void showMessage(String message) {
		showLoading(null, message);
	}

	public final void showProgress(int resId) {
		showMessage(resolveString(resId));
	}

	public final void dismissProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public final void showAlert(String message, Runnable onDismiss) {
		new AlertDialog.Builder(this)
		.setTitle(R.string.app_name)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok, new ConfirmDialogListener(this, onDismiss))
		.show();
	}

	public final void showSimpleAlert(String message) {
		showAlert(message, null);
	}

	public final void showConfirmDialog(String title, String message, String positiveButtonText,
			Runnable onPositive, Runnable onNegative) {
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(positiveButtonText, new ConfirmDialogListener(this, onPositive))
		.setNegativeButton(android.R.string.cancel, new NegativeDialogListener(this, onNegative))
		.show();
	}

	public final void showConfirm(String message, String yes, String no, Runnable onYes, Runnable onNo) {
		new AlertDialog.Builder(this)
		.setTitle(R.string.app_name)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(yes, new ConfirmDialogListener(this, onYes))
		.setNegativeButton(no, new CancelDialogListener(this, onNo))
		.show();
	}

	public final String resolveString(int resId) {
		return getResources().getString(resId);
	}

	public void onInvalidCredentials() {
		dismissProgress();
		showSimpleAlert(resolveString(R.string.label_invalid_credentials));
	}

	/** Closes what the screen has open before it finishes. */
	public void cleanUp() {
		dismissProgress();
	}

	@Override
	protected void onDestroy() {
		cleanUp();
		super.onDestroy();
	}

	public final void addBannerAd(String adUnitId, RelativeLayout layout) {
		if(appProperties.loadSmartBannerAd) {
			AdView adView = new AdView(this);
			adView.setAdUnitId(adUnitId);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layout.addView(adView, params);
			adView.loadAd();
		}
	}

	public final void loadInterstitialAd() {
		if(appProperties.loadInterstitialAd) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			interstitialAd.setAdListener(new AdActionListener(this));
			interstitialAd.loadAd();
		}
	}

	/** Shows a loaded interstitial while it has been shown fewer times than the setting allows. */
	public final void showInterstitialIfDue() {
		if(interstitialAd != null && interstitialAd.isLoaded()
				&& appProperties.interstitialLoadCount < appProperties.interstitialDisplayCount) {
			interstitialAd.show();
			appProperties.updateSetting("NO_OF_TIMES_INTERSTITIAL_IS_LOADED", "" + (appProperties.interstitialLoadCount + 1));
		}
	}
}
