package com.evvenix.activity;

import com.evvenix.webmail.AppConfig;
import com.evvenix.webmail.DownloadListener;

final class CredentialsCallback implements DownloadListener {

    CredentialsCallback(CreateAccountActivity createaccountactivity, String s) {
        activity = createaccountactivity;
        username = s;
    }

    @Override
    public final void onError(Exception exception)
    {
        activity.dismissProgress();
        activity.showSimpleAlert("Error while verifying credentials. Please try again.");
        // A null exception is passed on as an empty message.
        activity.startLogin(AppConfig.resultError, username, exception != null ? exception.getMessage() : "");
    }

    @Override
    public final void shouldLoadInterstitial()
    {
        // activity.server is set before delegating, so the activity's handler already sees the new
        // value.
        activity.server = username;
        activity.shouldLoadInterstitial();
    }

    @Override
    public final void requestInterstitialAd()
    {
        // Forwarded unchanged to the activity.
        activity.requestInterstitialAd();
    }

    final CreateAccountActivity activity;
    private final String username;
}
