/*
 * Background task that requests an OAuth token for the configured Google account email and
 * audience. A message shows while it runs, and a toast reports the token or an error.
 */
package com.evvenix.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

final class OAuthTokenTask extends AsyncTask {

    OAuthTokenTask(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return generateToken();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
    	String result = (String) obj;
        super.onPostExecute(result);
        activity.dismissProgress();
        // A token string that is itself "ERROR" in any case would also show the error toast.
        if(result != null && result.equalsIgnoreCase("ERROR"))
            Toast.makeText(activity, "Error while generating oauth token", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(activity, (new StringBuilder("oauth token generated succcessfully - ")).append(result).toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.showMessage("Generating OAuth token...");
    }

    private String generateToken()
    {
        // "ERROR" is the sentinel returned when token generation fails.
        String token = "ERROR";
        try
        {
        	// Only IOException is caught here; any other exception from getToken is not handled in
        	// this method.
        	token = activity.tokenSource.getToken(activity, activity.appProperties.googleAccountEmail, activity.appProperties.googleAudience);
        }
        catch(IOException ioexception)
        {
            Log.e(activity.tag, (new StringBuilder("error while generating oauth token - ")).append(ioexception.getMessage()).toString(), ioexception);
        }
        return token;
    }

    final TestActivity activity;
}
