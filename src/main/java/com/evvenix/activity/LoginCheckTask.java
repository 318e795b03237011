/*
 * Background login check for the test screen. It calls the activity's web session with the entered
 * username, password and server. It then reports one of three strings in a long toast.
 */
package com.evvenix.activity;

import android.os.AsyncTask;
import android.widget.Toast;

final class LoginCheckTask extends AsyncTask {

    LoginCheckTask(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return checkLogin();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        String result = (String) obj;
        super.onPostExecute(result);
        activity.dismissProgress();
        // The toast text is the prefix plus the status, e.g. "result : INVALID".
        Toast.makeText(activity, (new StringBuilder("result : ")).append(result).toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.showLoading("Please Wait..", "Logging in..");
    }

    private String checkLogin()
    {
        // The status starts as "VALID" and changes to "INVALID" when login returns false, or to
        // "ERROR" when it throws.
        String result = "VALID";
        try
        {
        	boolean flag = activity.webSession.login(activity.getUsername(), activity.getPassword(), activity.getServer());
            if(!flag)
                result = "INVALID";
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            result = "ERROR";
        }
        return result;
    }

    final TestActivity activity;
}
