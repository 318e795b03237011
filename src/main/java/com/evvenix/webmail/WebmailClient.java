/*
 * Fetches webmail folder listings and the contacts list through the shared WebSession and parses
 * them with MailContentParser. fetchMessages sends a GET through the session's HttpClient with the
 * session cookies, while getContacts goes through fetchPage, which uses session.fetch. Both paths
 * check whether the server answered with its login page. On a failed-login page they throw
 * AppException. Otherwise, while settings.invalidCredentialsDate is not positive, they log in and
 * retry within a small attempt limit. A missing or unusable page gives null.
 */
package com.evvenix.webmail;

import android.content.Context;

import com.evvenix.crash.AppException;
import com.evvenix.net.WebSession;
import com.evvenix.net.ServerResponse;
import com.evvenix.vo.ContactVO;
import com.evvenix.vo.MessageVO;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.xml.sax.SAXException;

/**
 * This class communicates with the webmail server: it fetches folder listings and the contacts list,
 * logging in again when the server answers with the login page.
 *
 */
public class WebmailClient extends SettingsHolder {

	private WebSession session = null;
	private Context context;
	
	private String username;
	private String password;
	private String domain = "";
	
	private String webmailUrl = "";
	private File cacheDir;
	
	private MailContentParser parser = null;
	
	private static final String logTag = WebmailClient.class.getName();
	
	/**
	 * Static and reassigned in every constructor, so all instances see the URL of the last client
	 * created.
	 */
	private static String homeUrl = "https://<server>/mail/mail3/empid.nsf/iNotes/Mail/?OpenDocument&Form=m_HomeView";
	private static Map<String, String> folderUrls = new HashMap<String, String>();
	
	static {
		folderUrls.put("Inbox", "#WEBMAIL_HOME_URL#?OpenDocument&Form=m_MailView&start=#START_INDEX#&count=#COUNT#");
		folderUrls.put("Sent", "#WEBMAIL_HOME_URL#?OpenDocument&Form=m_SentView&start=#START_INDEX#&count=#COUNT#");
		folderUrls.put("All Docs", "#WEBMAIL_HOME_URL#?OpenDocument&Form=m_AllDocsView&start=#START_INDEX#&count=#COUNT#");
		folderUrls.put("Trash", "#WEBMAIL_HOME_URL#?OpenDocument&Form=m_TrashView&start=#START_INDEX#&count=#COUNT#");
		
	}
	
	public WebmailClient(Context context, String domain, String webmailUrl, String username, String password, File baseDir){
		super(context);
		this.context = context;
		
		this.domain = domain;
		this.webmailUrl = webmailUrl;
		this.username = username;
		this.password = password;
		this.cacheDir = baseDir;
		
		parser = new MailContentParser(this.cacheDir);
		parser.baseUrl = webmailUrl;
		
		session = WebSession.getInstance(context);
		
		homeUrl = webmailUrl + "?OpenDocument&Form=m_HomeView";
		
	}
	
	private StringBuffer readPage(InputStream in) throws IOException, ReadException {
		// Read the content. 
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        StringBuffer strbuff = new StringBuffer();
        String line = "";
        // Lines are joined with no separator, so "a\nb" becomes "ab"; the reader decodes with the
        // platform default charset.
        while ((line = r.readLine()) != null) {
        	if(line.contains("background-color:")){
        	}
        	if(line.contains("Initializing...") && line.contains("location.reload(true)")){
        	}
        	
        	// Every "background-color:" loses its colon, so "background-color:red" becomes
        	// "background-colorred".
        	StringBuffer buff = new StringBuffer(line.replaceAll("background-color:", "background-color"));
        	strbuff.append(buff);
        }
        
        return strbuff;

	}
	
	/**
	 * Fetches the given url; when the login page comes back the user is logged in again and the url is fetched once more.
	 */
	private StringBuffer fetchPage(String url, int trialNo) throws AppException {
		StringBuffer strbuff = null;
		// The first call passes 1 and a re-login retry passes 2, so a third attempt returns null.
		if(trialNo > 2){
			return strbuff;
		}
		if( url != null && !url.isEmpty() ){
			// A null response or any status other than 200 leaves strbuff null.
			ServerResponse response = session.fetch(url);
			if( response != null ){
				int responseCode = response.statusCode;
				if(responseCode == HttpURLConnection.HTTP_OK){
					strbuff = response.body;
					
					if( strbuff != null ){						
						boolean isLoginScreenFlg = WebmailUtils.isLoginPage( strbuff.toString() );
						boolean isInvalidCredentialsScreen = WebmailUtils.isLoginFailedPage( strbuff.toString() );
						
						// A failed-login page counts only when it is also detected as a login
						// page.
						if(isLoginScreenFlg){
							if(isInvalidCredentialsScreen){
								throw new AppException();
							}else{

								AppConfig appProperties = settings;
								// Re-login happens only while invalidCredentialsDate is zero or
								// negative; otherwise the login page HTML itself is returned to
								// the caller.
								if( appProperties.invalidCredentialsDate <= 0 ){
									login();
									// The retry result replaces the login page and is null once
									// the attempt limit is reached.
									strbuff = fetchPage(url, trialNo + 1);
								}
							}
						}
						
					}
				}
			}
		}
		return strbuff;
	}
	
	/**
	 * This method fetches the messages under specified folder.
	 * 
	 * @param folderName		:		Name of the folder
	 * @param startIndex
	 * @param count
	 */
	public final MessageVO[] fetchMessages(String folderName, int startIndex, int count){
		return fetchMessagesWithTrial(folderName, startIndex, count, 1);
	}

	/**
	 * Lombok rethrows checked exceptions from execute, close, parsing and AppException undeclared,
	 * so callers of fetchMessages can still receive them.
	 */
	@SneakyThrows
	private MessageVO[] fetchMessagesWithTrial(String folderName, int startIndex, int count, int trialNo){
		MessageVO[] msgVoArr = null;

		// Attempts 1, 2 and 3 are allowed, each later one following a re-login; a fourth returns
		// null.
		if(trialNo > 3){
			return msgVoArr;
		}
		StringBuffer strbuff = null;
		String folderUrl;
		
		// Example: "Inbox" with start 21 and count 10 gives webmailUrl +
		// "?OpenDocument&Form=m_MailView&start=21&count=10"; an unknown folder name throws
		// NullPointerException here.
		folderUrl = folderUrls.get(folderName).replaceFirst("#WEBMAIL_HOME_URL#", webmailUrl).replaceFirst("#FOLDER_NAME#", folderName).replaceFirst("#START_INDEX#", String.valueOf(startIndex)).replaceFirst("#COUNT#", String.valueOf(count));
		HttpGet httpGet = new HttpGet(folderUrl);
		httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; AS; rv:11.0) like Gecko");
		// The session's cookie string makes this request carry the same login state as the
		// session.
		final String webViewCookies = session.getCookies();
		if( webViewCookies != null && !webViewCookies.isEmpty() ){
			httpGet.setHeader("Cookie", webViewCookies);
		}
		final HttpResponse homeResponse = ((HttpClient) session.getHttpClient()).execute(httpGet, session.getHttpContext());
		int responseCode = homeResponse.getStatusLine().getStatusCode();
		if(responseCode == HttpURLConnection.HTTP_OK){
			final InputStream in = homeResponse.getEntity().getContent();
			strbuff = null;
			try{
				strbuff = readPage(in);
			}catch(ReadException e){
				fetchMessages(folderName, startIndex, count);
				strbuff = null;
			}finally{
				// The stream is closed whether or not reading fails.
				in.close();
			}
			
			if( strbuff != null ){
				
				boolean isLoginScreenFlg = WebmailUtils.isLoginPage( strbuff.toString() );
				boolean isInvalidCredentialsScreen = WebmailUtils.isLoginFailedPage( strbuff.toString() );
				
				if(isLoginScreenFlg){
					if(isInvalidCredentialsScreen){
						throw new AppException();
					}else{

						final AppConfig appProperties = settings;
						// When invalidCredentialsDate is positive no login is tried and null is
						// returned.
						if( appProperties.invalidCredentialsDate <= 0 ){
							login();
							msgVoArr = fetchMessagesWithTrial(folderName, startIndex, count, trialNo + 1);														
						}
					}
				}else{
					// The page goes back to bytes in the platform default charset for the parser.
					final InputStream inTemp = new ByteArrayInputStream( strbuff.toString().getBytes() );
					msgVoArr = parser.parseMessages(inTemp);
				}
			}
		}
		return msgVoArr;
	}
	
	private void login() throws AppException{
		// A failed login throws AppException, which ends any retry in progress.
		boolean success = session.login(username, password, domain);
		if(!success){
			throw new AppException();
		}
	}
	
	public final List<ContactVO> getContacts() throws AppException, IOException, ParserConfigurationException, XPathExpressionException, SAXException {
		String contactListingURL;
		
		WebmailUtils webmailUtils = new WebmailUtils( context );
		String contactsFolderUrl = webmailUtils.getMailFolderUrl("Contacts");
		// Example: maxContactsToImport 200 appends
		// "&s_Filter=ALL&PresetFields=SkipCount;0&count=200", asking for contacts from the start
		// of the list.
		contactListingURL = contactsFolderUrl + "&s_Filter=ALL&PresetFields=SkipCount;0&count=" + settings.maxContactsToImport;
		List<ContactVO> contactsList = null;
		StringBuffer contactsPageHtml = fetchPage(contactListingURL, 1);

		if( contactsPageHtml != null ){
			
			// In debug mode the whole page is logged in chunks before parsing.
			if(AppConfig.debugMode){
				WebmailUtils.logInChunks(contactsPageHtml);
			}

			contactsList = parser.parseContacts(contactsPageHtml);
		}
		
		// Null when no page was obtained; otherwise whatever the parser extracted, which can come
		// from a returned login page.
		return contactsList;
	}
	
}
