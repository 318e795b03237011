/*
 * Listener with empty handlers, so callers override only the outcomes they need.
 */
package com.evvenix.webmail;

public class LoginListenerAdapter implements LoginListener {

	@Override
	public void onError(Exception exception) {
	}

	@Override
	public void onLoginSucceeded() {		
	}

	@Override
	public void onLoginRefused() {
	}

}
