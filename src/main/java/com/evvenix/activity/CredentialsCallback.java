/*
 * Login result handler for the account-creation screen. On error it hides the progress, shows a
 * retry alert and reports the failure with the error result code and the username. Success stores
 * the username on the activity before forwarding. Refusal is forwarded unchanged.
 */
package com.evvenix.activity;

import com.evvenix.webmail.AppConfig;
import com.evvenix.webmail.LoginListener;

final class CredentialsCallback implements LoginListener {

    CredentialsCallback(CreateAccountActivity createaccountactivity, String s) {
        activity = createaccountactivity;
        username = s;
    }

    @Override
    public final void onError(Exception exception)
    {
        activity.dismissProgress();
        activity.showSimpleAlert("Error while verifying credentials. Please try again.");
        // A null exception is reported with an empty message instead of failing on getMessage().
        activity.registerDevice(AppConfig.resultError, username, exception != null ? exception.getMessage() : "");
    }

    @Override
    public final void onLoginSucceeded()
    {
        // activity.signedInUser is set before delegating, so the activity's handler already sees
        // the new value.
        activity.signedInUser = username;
        activity.onLoginSucceeded();
    }

    @Override
    public final void onLoginRefused()
    {
        activity.onLoginRefused();
    }

    final CreateAccountActivity activity;
    private final String username;
}
