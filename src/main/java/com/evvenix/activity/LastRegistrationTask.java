/*
 * Fetches the device's last successful registration off the UI thread and reports it in a toast.
 * onPreExecute shows a progress message on the held TestActivity, and doInBackground asks that
 * activity's deviceRegistrar for the record. onPostExecute then dismisses the progress and shows
 * either the record text or an error message.
 */
package com.evvenix.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evvenix.vo.DeviceDtlVO;

/**
 * Asynchronously gets the last successful registration from the server
 */
final class LastRegistrationTask extends AsyncTask {

	private final String deviceId;
	final TestActivity activity;
	
	LastRegistrationTask(TestActivity value, String deviceId) {
		activity = value;
		this.deviceId = deviceId;
	}
	
	/**
	 * Returns the record's toString, or null when the registrar returns no record, or the marker
	 * ERROR when the call throws.
	 */
	private String fetchLastRegistration() {
    	
    	String ret = null;
    	
    	try {
    		DeviceDtlVO deviceDtlVO = activity.deviceRegistrar.getLastRegistration(deviceId);
    		if(deviceDtlVO != null) {
    			ret = deviceDtlVO.toString();
    		}
    	} catch(Exception e) {
    		Log.e(activity.tag, "error while getting last successful registration from server", e);
    		ret = "ERROR";
    	}
    	
    	return ret;
    }

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchLastRegistration();
	}
	
	@Override
	protected final void onPostExecute(Object ret) {
		String retStr = (String)ret;
		super.onPostExecute(retStr);
		
		activity.dismissProgress();
		
		// A null result is not treated as an error: it falls to the else branch and is shown as
		// the text null.
		if(retStr != null && retStr.equalsIgnoreCase("ERROR"))
			Toast.makeText(activity, "Error while getting last successful registration from server", Toast.LENGTH_LONG).show();
		else 
			Toast.makeText(activity, "last success registration from server : " + retStr, Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		activity.showMessage("Getting last successful registration from server...");
	}
}
