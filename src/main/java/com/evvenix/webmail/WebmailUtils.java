/*
 * Helpers for the webmail WebView shell. Static predicates classify server page URLs by marker
 * substrings, and static utilities handle strings, streams and files. Instance methods read the
 * inherited settings to build folder and login URLs and to schedule alarms. getMailFolderUrl
 * builds the folder URLs that folderNameForUrl and isMailFolderListingUrl use as prefixes to map
 * an incoming URL back to a folder. The schedule methods register repeating AlarmManager
 * broadcasts for receiver classes and then store a setting; cancelNewEmailNotification must build
 * the same intent and request code as scheduleNewEmailNotification to match its alarm.
 */
package com.evvenix.webmail;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.evvenix.R;
import com.evvenix.receiver.NewEmailNotificationReceiver;
import com.evvenix.receiver.SyncAppPropertiesReceiver;
import com.evvenix.receiver.SyncUserDataReceiver;
import com.evvenix.widget.ComposeWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

public class WebmailUtils extends SettingsHolder {
	private static final String logTag = WebmailUtils.class.getName();

	private Context context = null;
	
	public WebmailUtils(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Returns how many characters removing every match takes out of input, which equals the
	 * occurrence count when match is one character: "/" in "a/b/c" gives 5 - 3 = 2. Null or empty
	 * input yields 0.
	 */
	public static int countOccurrences(String match, String input) {
		if(input != null && input.length() > 0 ){
			return input.length() - input.replace(match, "").length();
		}
		return 0; 
	}
	
	/**
	 * Divides the millisecond gap by 86,400,000 and truncates before taking the absolute value, so
	 * only whole days count: a 36-hour gap gives 1 in either argument order.
	 */
	public static long daysBetween(long startAt, long stopsAt) {
		return Math.abs((int) ((stopsAt - startAt) / (1000 * 60 * 60 * 24)));
	}
	
	public static String mimeTypeOf(File file) {
		String defMimeType = "*/*";
		String mimeType = defMimeType;
		
		if(file == null) return mimeType;
		
		MimeTypeMap mMap = MimeTypeMap.getSingleton();
		String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
		mimeType = mMap.getMimeTypeFromExtension(extension);
		
		if(mimeType == null || mimeType.isEmpty()) {
			mimeType = defMimeType;
		}
		
		return mimeType;
	}
	
	/**
	 * Renders the printed stack trace into a string; a null exception gives null.
	 */
	public static String stackTraceOf(Exception ex) {
		String stackTrace = null;
		
		if(ex != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			stackTrace = sw.toString();
		}
		return stackTrace;
	}
	
	public static String normalizeUrl(String input) {
		String output = input;
		if(output != null) {
			if(!output.startsWith("http")) {
				output = "https://"+ output;
			}
			
			if(output.endsWith("/")) {
				output = output.substring(0, output.length() - 1);
			}
		}
		return output;
	}
	
	/**
	 * Puts a newline before every element, so a non-empty result starts with one: [a, b] gives
	 * "\na\nb". Null or empty input gives the empty string.
	 */
	public static String joinLines(Collection listOfLines) {
		String output = "";
		if(listOfLines == null) return output;
		
		for (Iterator iterator = listOfLines.iterator(); iterator.hasNext();) {
			Object line = iterator.next();
			output += "\n"+ line;
		}
		return output;
	}
	
	/**
	 * Reads to the end and joins the lines with no separators; a null stream yields null rather
	 * than an empty buffer. An IOException escapes unchecked through sneakyThrow, and closing the
	 * stream is left to the caller.
	 */
	public static StringBuffer readStream(InputStream in) {
		try {
			StringBuffer stringBuffer = null;
			if(in != null) {
				String line;
				stringBuffer = new StringBuffer();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
				while ((line = bufferedReader.readLine()) != null) {
					stringBuffer.append(line);
				}
			}
			return stringBuffer;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
	 * Registers an RTC_WAKEUP repeating broadcast to the given receiver. Request code 1000 with
	 * FLAG_UPDATE_CURRENT makes a repeat call for the same receiver update its PendingIntent
	 * instead of adding one. Because the intent names the receiver class, different receivers
	 * still get separate alarms.
	 */
	private static void scheduleRepeating(Context context, Class alarmReceiverClass, long startTime, long intervalMillis) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent gpsTrackerIntent = new Intent(context, alarmReceiverClass);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1000, gpsTrackerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, intervalMillis, pendingIntent);
	}
	
	/**
	 * Wraps the script in an immediately invoked function so it runs as one unit. From KitKat on
	 * it goes through evaluateJavascript with no result callback; before that it is loaded as a
	 * javascript: URL.
	 */
	public static void executeJavascript(ComposeWebView iNotesWebView, String javascript) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			iNotesWebView.evaluateJavascript("javascript: (function(){"+ javascript +"}) ();", null);
		}else{
			iNotesWebView.loadUrl("javascript: (function(){"+ javascript +"}) ();");
		}
	}
	
	public static void logInChunks(StringBuffer sb) {
		if(sb != null) {
			String str = sb.toString();

			int length = str.length();
			int chunkSize = 1500;
			// Clamping keeps a short string to one slice. For an empty string chunkSize becomes 0,
			// but the loop test 0 < 0 fails, so the loop does not spin.
			if(length < chunkSize) {
				chunkSize = length;
			}
			// Chunks are only sliced here; nothing is emitted.
			for (int i = 0; i < length; i += chunkSize) {
				int end = Math.min(length, i + chunkSize);
				sb.substring(i, end);
			}
		}
	}
	
	/**
	 * Uses external storage when it is mounted, otherwise the app's internal files directory, and
	 * returns its inotes subfolder, creating it if absent; AppLogger writes its logs beneath the
	 * same folder.
	 */
	public static File getDownloadDir(Context context) {
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

		File rootDir = null;
		
		if(isSDPresent) {
			rootDir = Environment.getExternalStorageDirectory();
	    }else {
	    	rootDir = context.getFilesDir();
	    }
	 
		File downloadLocation = new File(rootDir.getAbsolutePath() + "/inotes");
		if(!downloadLocation.exists()) {
			downloadLocation.mkdirs();
		}
		return downloadLocation;
	}
	
	private String buildFolderUrl(String query, String folderPart) {
		String url = "";
		if(settings.webmailHomeUrl != null) {
			url = settings.webmailHomeUrl.replaceFirst("/Mail/", folderPart);
			
			url = url + query;
		}
		return url;
	}
	
	public static boolean isHomeViewUrl(String url) {
		return (url != null) && (url.trim().endsWith("HomeView"));
	}
	
	/**
	 * Accepts a URL containing m_DocumentRead only when the earlier of the markers h_SetReturnURL
	 * and m_CancelURL that appear past index 0 lies at or after m_DocumentRead. A URL that names
	 * m_DocumentRead only inside a return parameter is therefore rejected:
	 * "db?Form=m_DocumentRead&h_SetReturnURL=x" is true, while "db?h_SetReturnURL=m_DocumentRead"
	 * is false.
	 */
	public static boolean isDocumentReadUrl(String url) {
		boolean yes = false;
		if(url != null) {
			if(url.contains("m_DocumentRead")){
				if(url.indexOf("h_SetReturnURL") > 0 && url.indexOf("m_CancelURL") > 0) {
					if(url.indexOf("h_SetReturnURL") < url.indexOf("m_CancelURL")) {
						yes = (url.indexOf("h_SetReturnURL") >= url.indexOf("m_DocumentRead"));
					}else {
						yes = (url.indexOf("m_CancelURL") >= url.indexOf("m_DocumentRead"));
					}
				} else if(url.indexOf("h_SetReturnURL") > 0) {
					yes = (url.indexOf("h_SetReturnURL") >= url.indexOf("m_DocumentRead"));
	
				} else if(url.indexOf("m_CancelURL") > 0) {
					yes = (url.indexOf("m_CancelURL") >= url.indexOf("m_DocumentRead"));
	
				} else {
					yes = true;
				}
			}
		}
		return yes;
	}
	
	/**
	 * A details page is a document-read URL that ends exactly with "&Details".
	 */
	public static boolean isDetailsUrl(String url) {
		return (url != null && isDocumentReadUrl(url) && url.endsWith("&Details"));
	}
	
	public static String stripOpenDocument(String input) {
		String output = input;
		if(output != null) {
			if(output.contains("?OpenDocument")) {
				output = input.substring(0, input.indexOf("?OpenDocument"));
			}else{
				output = "";
			}
		}
		return output;
	}
	
	public static boolean isBlankUrl(String url) {
		return (url != null) && (url.equalsIgnoreCase("about:blank"));
	}
	
	/**
	 * Exact, case-sensitive match against four names; Trash and Calendar, which getMailFolderUrl
	 * also knows, are not among them.
	 */
	public static boolean isFolderName(String url) { 
		return url != null && (
				      url.equals("Inbox") ||
					  url.equals("Sent") ||
					  url.equals("All Docs") ||
					  url.equals("Contacts") 
					  );
		
	}

	public static boolean isComposeUrl(String url) { 
		return (url != null) && (
			    url.contains("m_MailMemoEdit") ||
			    url.contains("m_MailReplyEdit") 
			    );
	}

	public static boolean isSentStatusUrl(String url) { 
		return (url != null) && (                  
			      url.contains("m_Status=20") 
				  );
	}

	public static boolean isMobileSendUrl(String url) { 
		return (url != null) && (                  
			      url.contains("m_MobileSend")
			      );
			 
	}

	/**
	 * Matches the login path only when the INOTES_LOGIN_USER_FORM marker is absent.
	 */
	public static boolean isLoginPage(String url) { 
		return (url != null) && (
				!url.contains("INOTES_LOGIN_USER_FORM") &&
				url.contains("/names.nsf?Login")
				);
			    
	}
	
	/**
	 * Only the lower-case and capitalized spellings of "invalid" count, and only together with the
	 * login path.
	 */
	public static boolean isLoginFailedPage(String url) {
		return (url != null) && (
			    url.contains("/names.nsf?Login") &&
				(url.contains("invalid") ||
				 url.contains("Invalid") 
				 ));
	}
	
	public static boolean isBlank(String text) {
		return (text == null || text.trim().length() == 0);
	}
	
	/**
	 * Lowercases the URL and maps any corp.example address that does not already mention webmail
	 * to the fixed webmail host; every other input, including null or empty, gives null.
	 */
	public static String resolveWebmailHost(String url) {
		String host = null;
		if(url != null && !url.isEmpty()) {
			url = url.toLowerCase();
			if(
					url.contains("corp.example") &&
					!url.contains("webmail") 
			) {
				host = "webmail.corp.example";
			}
		}
		return host;
	}
	
	/**
	 * getDefaultFolder substitutes All Docs when nothing is stored, so this normally yields that
	 * folder's URL.
	 */
	public final String getDefaultFolderUrl()  {
		String defaultFolder = getDefaultFolder();
		if(defaultFolder != null && !defaultFolder.isEmpty()) {
			return getMailFolderUrl(defaultFolder);
		}
		return "";
	}
	
	/**
	 * Yes finishes the Activity through ExitDialogListener; No has no listener and only dismisses
	 * the dialog. A null context shows nothing.
	 */
	public final void confirmExit(Context context) {
		if(context != null) {
			new AlertDialog.Builder(context)
			.setTitle(R.string.app_name)
			.setMessage("Do you really want to exit?")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton(android.R.string.yes, new ExitDialogListener(this, context))
			.setNegativeButton(android.R.string.no, null)
			.show();
		}
	}
	
	public final String getDefaultFolder()  {
		return (settings.defaultFolder != null && !settings.defaultFolder.isEmpty())? settings.defaultFolder : "All Docs";
	}
	
	public final String getLoginUrl(String server) {
		String loginActionUrl = settings.loginActionUrl;
		if(loginActionUrl == null || loginActionUrl.isEmpty()) {
			AppConfig.reinitialize(context);
			loginActionUrl = "/names.nsf?Login";
		}
		
		String output = "";
		if(server == null ) return output;
		
		if(!server.startsWith("http")) {
			server = "https://"+ server;
		}
		
		if(server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		
		output = server + loginActionUrl;
		
		return output;
	}

	/**
	 * First fires one interval from now, then every interval. cancelNewEmailNotification rebuilds
	 * this receiver intent with request code 0, which is how it finds this alarm.
	 */
	public final void scheduleNewEmailNotification(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, NewEmailNotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + settings.newEmailNotificationInterval, settings.newEmailNotificationInterval, pendingIntent);
	}
	
	/**
	 * True only while the stored contacts import date is zero or negative.
	 */
	public final boolean shouldImportContactsToday() {
		boolean should = false;
		
		if(settings.contactsImportedDate <= 0) {
			should = true;
		}
		
		return should;
	}
	
	public final void cancelNewEmailNotification(Context context) {
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(context, NewEmailNotificationReceiver.class), 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}
	
	/**
	 * Requires the first contacts sync to be done and no address book import date to be stored
	 * yet.
	 */
	public final boolean shouldImportAddressBook() {
		boolean isContactsFirstSyncDone = (settings.isContactsFirstSyncDone);
		
		boolean should = isContactsFirstSyncDone && (settings.addressBookImportDate <= 0);
		
		return should;
	}
	
	/**
	 * Skipped once the started flag is set. Otherwise it targets 21:00:00 of the current day,
	 * keeping the current milliseconds, and repeats daily; under forceTestServer it uses the
	 * stored next sync time and interval instead. It then records the start under
	 * SYNC_PROPERTIES_RECEIVER_STARTED.
	 */
	public final void scheduleAppPropertiesSync(Context context) {
		boolean syncPropertiesReceiverStarted = settings.syncPropertiesReceiverStarted;
		if(!syncPropertiesReceiverStarted) {
			
			Calendar calender = Calendar.getInstance();
			
			calender.set(Calendar.HOUR_OF_DAY, 21);
			calender.set(Calendar.MINUTE, 0);
			calender.set(Calendar.SECOND, 0);
			
			long startTime = calender.getTimeInMillis();
			long refreshInterval = 24 * 60 * 60 * 1000; // 24 hours in milliseconds
			
			if(AppConfig.forceTestServer) {
				startTime = settings.nextSyncTime;
				refreshInterval = settings.refreshInterval;
			}
			
			scheduleRepeating(context, SyncAppPropertiesReceiver.class, startTime, refreshInterval);
			
			settings.updateSetting("SYNC_PROPERTIES_RECEIVER_STARTED", "true");
		}
	}
	
	/**
	 * Needs at least one prior prompt. It then shows at once if compose was never used, or else
	 * once five whole hours have passed since the last use; hours are truncated, so 4.9 hours
	 * gives 4 and no hint, while 6 hours shows it.
	 */
	public final boolean shouldShowAdvancedComposeHint() {
		boolean show = false;
		
		if(settings.advancedComposePromptCount > 0) {
			if(settings.advancedComposeLastUsed > 0) {
			long elapsedHours = Math.abs((int) ((System.currentTimeMillis() - settings.advancedComposeLastUsed) / (1000 * 60 * 60)));
			if(elapsedHours >= 5) {
					show = true;
				}
			}else {
				show = true;
			}
				
		}
		
		return show;
	}
	
	/**
	 * Same timing as the properties sync, but for the user data receiver; the guard reads
	 * syncUserDataRestEnabled, and the start is then recorded under the S_U_D_R_S key.
	 */
	public final void scheduleUserDataSync(Context context) {
		boolean referencesSyncReceiverStarted = settings.syncUserDataRestEnabled;
		
		if(!referencesSyncReceiverStarted) {
			Calendar calender = Calendar.getInstance();
			
			calender.set(Calendar.HOUR_OF_DAY, 21);
			calender.set(Calendar.MINUTE, 0);
			calender.set(Calendar.SECOND, 0);
			
			long startTime = calender.getTimeInMillis();
			long refreshInterval = 24 * 60 * 60 * 1000; // 24 hours in milliseconds
			
			if(AppConfig.forceTestServer) {
				startTime = settings.nextSyncTime;
				refreshInterval = settings.refreshInterval;
			}
			
			scheduleRepeating(context, SyncUserDataReceiver.class, startTime, refreshInterval);

			settings.updateSetting("S_U_D_R_S", "true");
		}
	}
	
	/**
	 * Returns false for the bare home page: the webmail home URL, or else the server host,
	 * normalized with one trailing slash. Any other URL counts as a listing when, compared in
	 * lower case, it starts with one of the six folder URLs from getMailFolderUrl.
	 */
	public final boolean isMailFolderListingUrl(String url) {
		boolean isMailFolderListing = false;
		if(url != null) {
			url = url.toLowerCase();
			String baseUrl = settings.webmailHomeUrl;
			if(baseUrl == null || baseUrl.isEmpty()) {
				baseUrl = settings.serverHost;
			}
			
			if(baseUrl != null && !baseUrl.isEmpty()) {
				baseUrl = WebmailUtils.normalizeUrl(baseUrl) +"/";
	
				if(url.equalsIgnoreCase(baseUrl)) {
					return isMailFolderListing;
				}
			}
			
			isMailFolderListing = url.startsWith(getMailFolderUrl("Inbox").toLowerCase()) || 
			   url.startsWith(getMailFolderUrl("Sent").toLowerCase()) || 
			   url.startsWith(getMailFolderUrl("All Docs").toLowerCase()) ||  
			   url.startsWith(getMailFolderUrl("Trash").toLowerCase()) ||  
			   url.startsWith(getMailFolderUrl("Contacts").toLowerCase()) || 
			   url.startsWith(getMailFolderUrl("Calendar").toLowerCase());
		}
		return isMailFolderListing;
	}
	
	/**
	 * Applies the same home-page exclusion and prefixes as isMailFolderListingUrl, but returns the
	 * first matching folder in the order Inbox, Sent, All Docs, Trash, Contacts, Calendar, or null
	 * when none matches.
	 */
	public final String folderNameForUrl(String url) {
		String folderNameForUrl = null;

		if(url != null) {
			url = url.toLowerCase();
			
			String baseUrl = settings.webmailHomeUrl;
			if(baseUrl == null || baseUrl.isEmpty()) {
				baseUrl = settings.serverHost;
			}

			if(baseUrl != null && !baseUrl.isEmpty()) {
				baseUrl = WebmailUtils.normalizeUrl(baseUrl) +"/";
				if(url.equalsIgnoreCase(baseUrl)) {
					return folderNameForUrl;
				}
			}

			if(url.startsWith(getMailFolderUrl("Inbox").toLowerCase())) {
				folderNameForUrl = "Inbox";
			}else if(url.startsWith(getMailFolderUrl("Sent").toLowerCase())) {
				folderNameForUrl = "Sent";
			}else if(url.startsWith(getMailFolderUrl("All Docs").toLowerCase())) {
				folderNameForUrl = "All Docs";
			}else if(url.startsWith(getMailFolderUrl("Trash").toLowerCase())) {
				folderNameForUrl = "Trash";
			}else if(url.startsWith(getMailFolderUrl("Contacts").toLowerCase())) {
				folderNameForUrl = "Contacts";
			}else if(url.startsWith(getMailFolderUrl("Calendar").toLowerCase())) {
				folderNameForUrl = "Calendar";
			}
		}
		
		return folderNameForUrl;
	}
	
	/**
	 * Appends the view query for Inbox, Sent, All Docs or Trash to the webmail home URL, while
	 * Contacts and Calendar are rebuilt by buildFolderUrl on their own path segment. Any other
	 * name yields the home URL alone, and a null name yields the empty string.
	 */
	public final String getMailFolderUrl(String folderName){
		String url = "";
		
		if(folderName != null) {
			url = settings.webmailHomeUrl + url;
		
			if(folderName.equals("Inbox")) {
				url += "?OpenDocument&Form=m_MailView";
			}else if(folderName.equals("Sent")) {
				url += "?OpenDocument&Form=m_SentView";
			}else if(folderName.equals("All Docs")) {
				url += "?OpenDocument&Form=m_AllDocsView";
			}else if(folderName.equals("Trash")) {
				url += "?OpenDocument&Form=m_TrashView";
			}
		
			if(folderName.equals("Contacts")) {
								
				url = buildFolderUrl("?OpenDocument&Form=m_ContactsView", "/Contacts/");
				
			}else if(folderName.equals("Calendar")) {
				
				url = buildFolderUrl("?OpenDocument&Form=m_CalendarView", "/Calendar/");
				
			}
		}
		
		return url;
	}
}
