/*
 * Callback for a sign-in attempt: an error, success or refusal.
 */
package com.evvenix.webmail;

public interface LoginListener {

	void onError(Exception exception);

	void onLoginSucceeded();

	void onLoginRefused();
}
