package com.evvenix.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evvenix.contacts.LoginTask;
import com.evvenix.net.WebSession;
import com.evvenix.net.ServerResponse;
import com.evvenix.webmail.LoginListener;
import com.evvenix.webmail.WebViewCallback;

/**
 * Web view of the webmail pages. Page events go to its WebViewCallback (see ComposeWebViewClient),
 * and the pages hand values back through the "HtmlViewer" JavaScript bridge, which is this view.
 */
public class ComposeWebView extends WebView {

	WebViewCallback listener = null;

	private String toAddress;
	private String ccAddress;
	private String bccAddress;
	private String subject;
	private String msgBody;

	public ComposeWebView(Context context, WebViewCallback listener) {
		super(context);
		this.listener = listener;
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(this, "HtmlViewer");
		setWebViewClient(new ComposeWebViewClient(this));
		setDownloadListener(new ComposeDownloadListener(this));
	}

	public final void setWebviewPageEventListener(WebViewCallback listener) {
		this.listener = listener;
	}

	/** Requests the page with the web session and returns its HTML to onHtmlLoaded. */
	public final void load(final String url) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new PageLoadRunnable(this, url, mainHandler));
	}

	final ServerResponse fetch(String url) {
		return WebSession.getInstance(getContext()).fetch(url);
	}

	/** Signs in with the given credentials; the result goes to the callback. */
	public final void signIn(String userName, String password, String server, LoginListener callback) {
		new LoginTask(getContext(), userName, password, server, callback).execute();
	}

	@JavascriptInterface
	public final void showHTML(String html, String url) {
		listener.onHtmlLoaded(url, html);
	}

	@JavascriptInterface
	public final void setToAddress(String value) {
		toAddress = value;
	}

	@JavascriptInterface
	public final void setCcAddress(String value) {
		ccAddress = value;
	}

	@JavascriptInterface
	public final void setBccAddress(String value) {
		bccAddress = value;
	}

	@JavascriptInterface
	public final void setSubject(String value) {
		subject = value;
	}

	@JavascriptInterface
	public final void setMsgBody(String value) {
		msgBody = value;
	}

	public final String getToAddress() {
		return toAddress;
	}

	public final String getCcAddress() {
		return ccAddress;
	}

	public final String getBccAddress() {
		return bccAddress;
	}

	public final String getSubject() {
		return subject;
	}

	public final String getMsgBody() {
		return msgBody;
	}
}
