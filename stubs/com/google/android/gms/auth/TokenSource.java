// Stand-in for the sign-in token source: hands out a random token for any named account, nothing secret.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class TokenSource {

	public TokenSource() {
	}

	public String getToken(Context context, String account, String scope) throws IOException {
		if (account == null || account.isEmpty()) {
			throw new IOException("no account");
		}
		return UUID.randomUUID().toString();
	}
}
