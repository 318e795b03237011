/*
 * Login outcome handler for the mail home screen. An error shows a long toast naming the server
 * host. Success first dismisses the progress and then picks what to load. Refusal goes to the
 * activity's invalid-credentials handling.
 */
package com.evvenix.activity;

import android.widget.Toast;

import com.evvenix.webmail.LoginListenerAdapter;

final class MailHomeCallback extends LoginListenerAdapter {

    MailHomeCallback(MailHomeActivity mailhomeactivity) {
        activity = mailhomeactivity;
    }

    @Override
    public final void onError(Exception exception)
    {
        activity.dismissProgress();
        Toast.makeText(activity, (new StringBuilder("Sorry, We seems having difficulties accessing your webmail : ")).append(activity.appProperties.serverHost).append(", Please try reloading after some time.").toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onLoginSucceeded()
    {
        activity.dismissProgress();
        // With no home URL set, null or empty, the web view loads the server host, and the
        // new-email and default-folder paths are skipped.
        if(activity.appProperties.webmailHomeUrl == null || activity.appProperties.webmailHomeUrl.isEmpty())
        {
            activity.webView.loadUrl(activity.appProperties.serverHost);
            return;
        }
        // The flag matches "true" in any case, e.g. "TRUE". The new-email URL loads first, then
        // onLoadComplete and loadNewEmail run in that order.
        if(activity.loadNewEmailFlag != null && activity.loadNewEmailFlag.equalsIgnoreCase("true"))
        {
            activity.webView.loadUrl(activity.newEmailUrl);
            activity.onLoadComplete();
            activity.loadNewEmail();
            return;
        } else
        {
            // Any other flag value, including null, loads the default folder.
            activity.loadDefaultFolder();
            return;
        }
    }

    @Override
    public final void onLoginRefused()
    {
        activity.onInvalidCredentials();
    }

    final MailHomeActivity activity;
}
