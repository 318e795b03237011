package com.evvenix.net;

/**
 * Status code and body of one page fetched from the webmail server.
 */
public final class ServerResponse {
	public int statusCode;
	public StringBuffer body;
}
