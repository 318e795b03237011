/*
 * Loads a webmail folder listing through a ComposeWebView and hands the parsed messages to a
 * MessagesListener. loadFolder fills in the URL template for the folder and starts the load. The
 * web view is given this object as its callback, and only onHtmlLoaded reacts. That method skips
 * empty or login pages, parses the rest with MailContentParser and reports the messages, or null
 * when parsing throws.
 */
package com.evvenix.webmail;

import android.content.Context;
import android.util.Log;

import com.evvenix.net.WebSession;
import com.evvenix.vo.MessageVO;
import com.evvenix.widget.ComposeWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a mails folder through a ComposeWebView, which requests the page and returns it to us.
 * The returned page is parsed and the messages are handed to the MessagesListener.
 *
 */
public final class FolderLoader extends WebViewCallbackAdapter {

	/**
	 * Keyed by the exact folder names that loadFolder accepts; each template holds #...#
	 * placeholders that are filled in for each request.
	 */
	private static Map<String, String> folderUrls = new HashMap<String, String>();
	
	private String username = "";
	private String password;
	private String domain;
	
	private String webmailUrl = "";
	private File filesDir;
	
	private MailContentParser parser = null;
	
	private String logTag = getClass().getName();
	
	private WebSession session = null;
	private ComposeWebView webView = null;
	
	private MessagesListener listener = null;

	private AppConfig settings = null;
	
	
	
	static {
		// This template has no start or count placeholders, so for Inbox those replacements change
		// nothing and the requested count is not sent.
		folderUrls.put("Inbox", "#WEBMAIL_HOME_URL#?OpenDocument&Form=m_MailView");
		folderUrls.put("Sent", "#WEBMAIL_HOME_URL#?OpenDocument&Form=m_SentView&start=#START_INDEX#&count=#COUNT#");
		folderUrls.put("All Docs", "#WEBMAIL_HOME_URL#?OpenDocument&Form=m_AllDocsView&start=#START_INDEX#&count=#COUNT#");
		folderUrls.put("Trash", "#WEBMAIL_HOME_URL#?OpenDocument&Form=m_TrashView&start=#START_INDEX#&count=#COUNT#");
		
	}
	
	/** Creates a new instance of FolderLoader */
	public FolderLoader(Context context, String username, String webmailUrl, String password, String domain, MessagesListener listener) {
		this.listener = listener;
		this.username = username;
		this.webmailUrl = webmailUrl;
		this.password = password;
		this.domain = domain;
		this.filesDir = context.getFilesDir();
		parser = new MailContentParser(this.filesDir);
		parser.baseUrl = webmailUrl;
		settings = AppConfig.getInstance(context);
		session = WebSession.getInstance(context);
		// Passing this instance as the callback routes the web view's events to the adapter
		// methods, of which only onHtmlLoaded does anything.
		webView = new ComposeWebView(context, this);
	}
	
	/**
	 * This method loads a given folder
	 * 
	 * @param folderName
	 * @param count		: Number of mails to be downloaded
	 */
	public final void loadFolder(String folderName, int count) {
		// With no listener no request is made, since nothing could receive the result.
		if(listener != null){
			String 	url		=		folderUrls.get(folderName);
			// Example: "Sent" with count 20 gives webmailUrl +
			// "?OpenDocument&Form=m_SentView&start=1&count=20", always starting at index 1; a name
			// that is not a key makes get return null and this line throws NullPointerException,
			// and '$' or '\' in webmailUrl is treated as replacement syntax by replaceFirst.
			url = url.replaceFirst("#WEBMAIL_HOME_URL#", webmailUrl).replaceFirst("#FOLDER_NAME#", folderName).replaceFirst("#START_INDEX#", String.valueOf(1)).replaceFirst("#COUNT#", String.valueOf(count));
			webView.load(url);
		}
	}
	
	@Override
	public final void onHtmlLoaded(String url, String html){
		super.onHtmlLoaded(url, html);
		// Null or blank pages are dropped and the listener is not called.
		if(html != null && !html.trim().isEmpty()){
			boolean isLoginScreenFlg = WebmailUtils.isLoginPage(html);
			boolean isInvalidCredentialsScreen = WebmailUtils.isLoginFailedPage(html);

			// Login and failed-login pages are ignored without calling the listener; no re-login
			// is attempted here.
			if(!isLoginScreenFlg && !isInvalidCredentialsScreen){
				
				ByteArrayInputStream inStream =	new ByteArrayInputStream(html.getBytes());
				try {
					MessageVO[] msgs =	parser.parseMessages(inStream);
					if(listener != null){
						listener.onMessagesLoaded(msgs);
					}
				} catch (Exception e) {
					// Any parse failure is logged and reported as a null array, so listeners must
					// treat null as a failed load.
					Log.e(logTag, "error while parsing html and converting it to MessageVO : " + e.getMessage(), e);
					if(listener != null){
						listener.onMessagesLoaded(null);
					}
				}
				
			}
		}
	}
}
