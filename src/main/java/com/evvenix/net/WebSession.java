package com.evvenix.net;

import android.content.Context;
import android.webkit.CookieManager;

import com.evvenix.webmail.AppConfig;
import com.evvenix.webmail.WebmailUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The web session with the webmail server: one http client whose cookie store holds the session,
 * shared by the whole app. A login copies the session cookies into the web view's CookieManager.
 */
public class WebSession {

	private static WebSession instance = null;

	private Context context = null;
	private DefaultHttpClient httpClient = null;
	private BasicCookieStore cookieStore = null;
	private HttpContext httpContext = null;
	private HttpPost loginRequest = null;

	private WebSession(Context context) {
		this.context = context.getApplicationContext();
		initHttpClient();
	}

	public static synchronized WebSession getInstance(Context context) {
		if (instance == null) {
			instance = new WebSession(context);
		}
		return instance;
	}

	/** Creates the client and its cookie store once; later calls keep the session. */
	public final synchronized void initHttpClient() {
		if (httpClient == null) {
			// pooled, since pages, folder checks and downloads may share the session at once
			httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
			cookieStore = new BasicCookieStore();
			httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		}
	}

	/**
	 * Posts the credentials to the login url of the server. True only when the server opened a
	 * session, i.e. it set a cookie and did not answer with its login page again.
	 */
	@SneakyThrows
	public final boolean login(String user, String password, String server) {
		String loginUrl = new WebmailUtils(context).getLoginUrl(server);

		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("Username", user));
		form.add(new BasicNameValuePair("Password", password));

		cookieStore.clear();
		HttpPost post = new HttpPost(loginUrl);
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		loginRequest = post;
		try {
			HttpResponse response = httpClient.execute(post, httpContext);
			String body = response.getEntity() != null
					? WebmailUtils.readStream(response.getEntity().getContent()).toString() : "";

			boolean success = response.getStatusLine().getStatusCode() < 400
					&& !WebmailUtils.isLoginPage(body) && !cookieStore.getCookies().isEmpty();
			if (success) {
				CookieManager cookieManager = CookieManager.getInstance();
				for (Cookie cookie : cookieStore.getCookies()) {
					cookieManager.setCookie(WebmailUtils.normalizeUrl(server), cookie.getName() + "=" + cookie.getValue());
				}
			}
			return success;
		} finally {
			loginRequest = null;
		}
	}

	public final void cancelLogin() {
		HttpPost post = loginRequest;
		if (post != null) {
			post.abort();
		}
	}

	/** Fetches a page with the session. */
	public final ServerResponse fetch(String url) {
		ServerResponse response = new ServerResponse();
		try {
			HttpResponse httpResponse = httpClient.execute(new HttpGet(url), httpContext);
			response.statusCode = httpResponse.getStatusLine().getStatusCode();
			response.body = WebmailUtils.readStream(httpResponse.getEntity().getContent());
		} catch (IOException e) {
			response.statusCode = -1;
		}
		return response;
	}

	/** The session cookies as a Cookie header value, e.g. "a=1; b=2". */
	public final String getCookies() {
		StringBuilder header = new StringBuilder();
		for (Cookie cookie : cookieStore.getCookies()) {
			if (header.length() > 0) {
				header.append("; ");
			}
			header.append(cookie.getName()).append('=').append(cookie.getValue());
		}
		return header.toString();
	}

	/** The cookies the web view holds for the stored server. */
	public final String getWebViewCookies() {
		String server = AppConfig.getInstance(context).serverHost;
		return server == null ? null : CookieManager.getInstance().getCookie(WebmailUtils.normalizeUrl(server));
	}

	public final DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	public final HttpContext getHttpContext() {
		return httpContext;
	}
}
