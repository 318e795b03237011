/*
 * Loads the app's settings from a PropertyStore key/value table into typed public fields of one
 * shared instance, and writes single changes back. getInstance builds the instance lazily. The
 * constructor picks the static server base URL, then loadSettings copies each stored string into a
 * field through parse helpers that fall back to defaults on null or empty text. updateSetting
 * persists one key and reloads every field, while updateSettings and getUnsyncedProperties pass
 * sync bookkeeping straight to the store. getDefaultSettings supplies initial values under the
 * same keys, with REST URLs built from the current serverUrl, and getSettingsAsObjects turns a
 * subset of fields back into typed values under those keys.
 */
package com.evvenix.webmail;

import android.content.Context;

import com.evvenix.database.PropertyStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Static flags are shared by every caller. The instance fields hold values read from the store and
 * keep their initializers when the store returns no entries.
 */
public class AppConfig {

	private static String logTag = AppConfig.class.getName();
	/**
	 * Replaced by getInstance whenever its loginActionUrl is null or empty, and by reinitialize
	 * unconditionally.
	 */
	private static AppConfig instance = null;

	public static boolean debugMode = false;
	public static boolean verboseLogging = true;
	/**
	 * useTestServer and forceTestServer are read only in the constructor, so changing either after
	 * the instance exists affects serverUrl only at the next construction.
	 */
	public static boolean useTestServer = false;
	public static boolean forceTestServer = false;
	public static int defaultPageSize = 25;

	/** MailHomeActivity loads the mail content on start while this is set */
	public static boolean loadEmails = true;

	/**
	 * Static and overwritten by every constructor call, so getDefaultSettings builds its URLs from
	 * the choice of the most recently constructed instance, or from this initializer if none was
	 * built yet.
	 */
	private static String serverUrl = "https://mail-api.example";

	public static String resultSuccess = "SUCCESS";
	public static String resultFailed = "FAILED";
	public static String resultError = "ERROR";

	public boolean verifySsl = true;
	/**
	 * Set once when the instance is created, 20 * 1000 ms later than that moment. loadSettings
	 * never changes it.
	 */
	public long nextSyncTime = System.currentTimeMillis() + (20 * 1000);
	/**
	 * 15 * 60 * 1000 = 900000 ms, i.e. 15 minutes. It is not read from the store.
	 */
	public long refreshInterval = 15 * 60 * 1000;

	/** ADVANCED_COMPOSE_EMAIL_MENU_ITEMS_ENABLED */
	public boolean advancedComposeMenuEnabled = true;
	/**
	 * Loaded from the key TOTAL_EMAILS_SENT_USING_ADVANCED_COMPOSE.
	 */
	public int totalEmailsSentAdvancedCompose = 0;

	/** A_U_A_C_E */
	public boolean advancedComposeUsed = false;

	/** M_D_D_T_U_A_C_E */
	public long advancedComposeLastUsed = 0;

	/** N_O_T_D_M_T_U_A_C_E */
	public int advancedComposePromptCount = 3;

	public boolean autoSyncEnabled = true;
	public int maxContactsToImport = 300;

	/** Time in millis when the contacts were imported (CONTACTS_IMPORTED_DATE) */
	public long contactsImportedDate = 0;

	/**
	 * These string fields take props.get results directly, so a key missing from a non-empty store
	 * leaves them null rather than empty.
	 */
	public String userName = "";
	public String password = "";
	public String serverHost = "";
	public String loginActionUrl = "";
	public String defaultFolder = "";

	public boolean newEmailNotificationEnabled = false;
	/**
	 * 600000 ms, i.e. 10 minutes. This is also the fallback that loadSettings uses for
	 * NEW_EMAIL_NOTIFICATION_SCHEDULER_INTERVAL.
	 */
	public int newEmailNotificationInterval = 10 * 60 * 1000;
	public boolean exitOnBackButton = false;

	public int maxRetryCount = 5;

	/** REST_USERNAME */
	public String restUsername = "";

	/** REST_PASSWORD */
	public String restPassword = "";

	/** REST_HTTP_CONNECTION_TIMEOUT */
	public int restConnectionTimeout = 0;

	/** REGISTER_DEVICE_URL */
	public String registerDeviceUrl = "";

	/** URL_UPDATE_WEBMAIL_HOME_URL */
	public String updateWebmailHomeUrl = "";

	/** GET_APP_PROPERTIES_REST_URL */
	public String appPropertiesUrl = "";

	public String syncUserPropertiesUrl = "";
	public String syncAddressBookUrl = "";
	public String getAddressBookUrl = "", getLastSuccessfulRegistrationUrl = "";

	/** WEBMAIL_HOME_URL_UPDATED_ON_SERVER */
	public boolean webmailHomeUrlUpdatedOnServer = false;

	/** Full URL of the webmail home page */
	public String webmailHomeUrl = "";

	/** DEVICE_DTL_ID */
	public String deviceDetailId = "";

	/** INVALID_CREDENTIALS_FOUND_DATE_WHILE_CHECKING_FOR_NEW_EMAILS */
	public long invalidCredentialsDate = -1l;

	public boolean registerDevice = true;
	public boolean keepAliveEnabled = true;

	/** SYNC_PROPERTIES_RECEIVER_STARTED */
	public boolean syncPropertiesReceiverStarted = false;

	/** S_U_D_T_S */
	public boolean syncUserDataTextEnabled = true;

	/** S_U_D_R_S */
	public boolean syncUserDataRestEnabled = false;

	/** S_U_P_T_S */
	public boolean syncUserPropsTextEnabled = true;

	/** S_A_B_T_S */
	public boolean syncAddressBookTextEnabled = false;

	/**
	 * Loaded from the key A_B_I_D_F_S, with 0 when absent.
	 */
	public long addressBookImportDate = 0l;
	public boolean isContactsFirstSyncDone = false;

	/** LOAD_SMART_BANNER_AD */
	public boolean loadSmartBannerAd = true;

	/** LOAD_INTERSTITIAL_AD */
	public boolean loadInterstitialAd = true;

	/** NO_OF_TIMES_INTERSTITIAL_SHOULD_BE_DISPLAYED */
	public int interstitialDisplayCount = 1;

	/** NO_OF_TIMES_INTERSTITIAL_IS_LOADED */
	public int interstitialLoadCount = 0;

	/** INTERSTITIAL_LOADED_DATE */
	public long interstitialLoadedDate = 0l;

	/** A_V_C */
	public int appVersionCode = -1;

	/** OA_E */
	public boolean offlineAccessEnabled =  true;

	public int maxSyncThreads = 2;

	public String googleClientId = "YOUR_CLIENT_ID.apps.googleusercontent.com";

	/**
	 * Concatenated when the instance is built, so later changes to googleClientId do not reach
	 * this value.
	 */
	public String googleAudience = "audience:server:client_id:" + googleClientId;

	/** G_A_E */
	public String googleAccountEmail = "";

	/** G_A_P_S */
	public boolean googleAccountPromptShown = false;

	/** T_OU_T_G */
	public boolean googleTokenTimedOut = false;

	/**
	 * Every method that opens a PropertyStore uses this context.
	 */
	private Context context = null;

	private AppConfig(Context ctx) {
		if (useTestServer || forceTestServer) {
			serverUrl = "https://mail-api-test.example";
		} else {
			serverUrl = "https://mail-api.example";
		}
		// Must be set before loadSettings, which builds its PropertyStore from this context.
		this.context = ctx;
		loadSettings();
	}

	// ############## HELPER METHODS ################# //

	/**
	 * Parses the value, or returns defVal when the value is null, empty or "null"
	 * */
	private static int parseIntOrDefault(String val, int defVal) {
		// Only the int parser maps the text "null" (in any case) to the default. The long parser
		// throws on it, and the boolean parser turns it into false.
		if (val != null && val.equalsIgnoreCase("null")) {
			val = "";
		}
		if (val == null || val.isEmpty()) {
			return defVal;
		}
		// Non-numeric text throws NumberFormatException, which propagates out of loadSettings and
		// the constructor. There is no trimming, so " 10" fails as well as "10m".
		return Integer.parseInt(val);
	}

	/**
	 * Parses the value, or returns defVal when the value is null or empty
	 * */
	private static long parseLongOrDefault(String val, long defVal) {
		if (val == null || val.isEmpty()) {
			return defVal;
		}
		// Same rule as the int parser: a value such as "null" or "12.5" throws
		// NumberFormatException.
		return Long.parseLong(val);
	}

	/**
	 * Parses the value, or returns defVal when the value is null or empty
	 * */
	private static boolean parseBooleanOrDefault(String val, boolean defVal) {
		if (val == null || val.isEmpty()) {
			return defVal;
		}
		// Boolean.valueOf yields true only for "true" in any case. Any other non-empty text, such
		// as "yes" or "1", gives false rather than defVal.
		return Boolean.valueOf(val);
	}

	/** Settings factory method */
	public static AppConfig getInstance(Context ctx) {

		// An instance whose loginActionUrl is null or empty is discarded and rebuilt. Until the
		// store holds LOGIN_ACTION_SUB_URL, every call therefore rereads all settings from the
		// database.
		if (instance == null) {
			instance = new AppConfig(ctx);
		} else if (instance.loginActionUrl == null || instance.loginActionUrl.isEmpty() == true) {
			instance = new AppConfig(ctx);
		}

		return instance;
	}

	/** Forces the creation of a new instance of the class */
	public static void reinitialize(Context ctx) {
		// Unlike getInstance, rebuilds even when loginActionUrl is set, which picks serverUrl
		// again and rereads every field.
		instance = new AppConfig(ctx);
	}

	/**
	 * Returns a new map on each call. It lists initial values under the same key names that
	 * loadSettings reads.
	 */
	public static Map<String, String> getDefaultSettings() {
		Map<String, String> props = new HashMap<String, String>();

		props.put("LOGIN_ACTION_SUB_URL", "/names.nsf?Login");

		// ALL_DOCS_URL and INBOX_SUB_URL hold identical query strings.
		props.put("ALL_DOCS_URL", "?OpenDocument&Form=m_AllDocsView&PresetFields=FolderName;($All)&start=1&count=40");
		props.put("INBOX_SUB_URL", "?OpenDocument&Form=m_AllDocsView&PresetFields=FolderName;($All)&start=1&count=40");
		
		// Default : email notification scheduler is turned off
		props.put("NEW_EMAIL_NOTIFICATION_SCHEDULER", "false");

		props.put("EXIT_APP_ON_BACK_BUTTON", "false");
		// -1 matches the field initializer of invalidCredentialsDate.
		props.put("INVALID_CREDENTIALS_FOUND_DATE_WHILE_CHECKING_FOR_NEW_EMAILS", "-1");

		props.put("SYNC_PROPERTIES_RECEIVER_STARTED", "false");

		props.put("REGISTER_DEVICE", "true");

		// device registration details
		props.put("REST_USERNAME", "YOUR_REST_USERNAME");
		props.put("REST_PASSWORD", "YOUR_REST_PASSWORD");
		props.put("REST_HTTP_CONNECTION_TIMEOUT", "30000");

		// The URLs from here down are built from the static serverUrl as it stands when this
		// method is called.
		props.put("REGISTER_DEVICE_URL", serverUrl + "/rest/deviceServices/registerDevice");
		props.put("URL_UPDATE_WEBMAIL_HOME_URL", serverUrl + "/rest/deviceServices/setWebmailHomeUrl");

		props.put("GET_APP_PROPERTIES_REST_URL", serverUrl + "/rest/appProperty/getAllAndroidProperties");

		props.put("SYNC_USER_PROPERTIES_REST_URL", serverUrl + "/rest/deviceServices/sup");
		props.put("SYNC_ADDRESS_BOOK_REST_URL", serverUrl + "/rest/abs/sab");
		props.put("G_A_B_F_S_R_U", serverUrl + "/rest/abs/gab");
		props.put("G_L_S_R_U", serverUrl + "/rest/deviceServices/getLastSuccessfulRegistrationDetails");

		// sync text/rest
		props.put("S_U_D_T_S", "true");
		props.put("S_U_D_R_S", "false");
		props.put("S_U_P_T_S", "true");
		props.put("S_A_B_T_S", "false");

		return props;
	}

	/**
	 * Rereads the whole store on each call. A null or empty map leaves every field unchanged, so a
	 * fresh instance then keeps its initializers, including an empty loginActionUrl.
	 */
	public final void loadSettings() {
		PropertyStore db = new PropertyStore(context);
		Map<String, String> props = db.getAllProperties();

		if (props != null && props.size() > 0) {
			userName = props.get("USER_NAME");
			password = props.get("PASSWORD");
			serverHost = props.get("SERVER");

			// getInstance uses this value to decide whether to rebuild the instance.
			loginActionUrl = props.get("LOGIN_ACTION_SUB_URL");
			webmailHomeUrl = props.get("WEBMAIL_HOME_URL");
			defaultFolder = props.get("DEFAULT_FOLDER");

			newEmailNotificationEnabled = parseBooleanOrDefault(props.get("NEW_EMAIL_NOTIFICATION_SCHEDULER"), false);

			// new email check interval
			newEmailNotificationInterval = parseIntOrDefault(props.get("NEW_EMAIL_NOTIFICATION_SCHEDULER_INTERVAL"),
					10 * 60 * 1000);

			exitOnBackButton = parseBooleanOrDefault(props.get("EXIT_APP_ON_BACK_BUTTON"), false);

			invalidCredentialsDate = parseLongOrDefault(
					props.get("INVALID_CREDENTIALS_FOUND_DATE_WHILE_CHECKING_FOR_NEW_EMAILS"), -1l);

			// sync properties start/stop
			syncPropertiesReceiverStarted = parseBooleanOrDefault(props.get("SYNC_PROPERTIES_RECEIVER_STARTED"), false);

			// sync text/rest
			syncUserDataTextEnabled = parseBooleanOrDefault(props.get("S_U_D_T_S"), true);
			syncUserDataRestEnabled = parseBooleanOrDefault(props.get("S_U_D_R_S"), false);
			syncUserPropsTextEnabled = parseBooleanOrDefault(props.get("S_U_P_T_S"), true);
			syncAddressBookTextEnabled = parseBooleanOrDefault(props.get("S_A_B_T_S"), false);

			addressBookImportDate = parseLongOrDefault(props.get("A_B_I_D_F_S"), 0);
			// Read through getBooleanProperty with key I_C_F_S_T_D, not from the loaded map.
			isContactsFirstSyncDone = db.getBooleanProperty("I_C_F_S_T_D");

			// ad configurations
			loadSmartBannerAd = parseBooleanOrDefault(props.get("LOAD_SMART_BANNER_AD"), true);
			loadInterstitialAd = parseBooleanOrDefault(props.get("LOAD_INTERSTITIAL_AD"), true);

			interstitialDisplayCount = parseIntOrDefault(props.get("NO_OF_TIMES_INTERSTITIAL_SHOULD_BE_DISPLAYED"), 1);
			interstitialLoadCount = parseIntOrDefault(props.get("NO_OF_TIMES_INTERSTITIAL_IS_LOADED"), 0);
			interstitialLoadedDate = parseLongOrDefault(props.get("INTERSTITIAL_LOADED_DATE"), 0);

			// advanced compose
			advancedComposeMenuEnabled = parseBooleanOrDefault(props.get("ADVANCED_COMPOSE_EMAIL_MENU_ITEMS_ENABLED"),
					true);
			totalEmailsSentAdvancedCompose = parseIntOrDefault(props.get("TOTAL_EMAILS_SENT_USING_ADVANCED_COMPOSE"), 0);

			advancedComposeUsed = parseBooleanOrDefault(props.get("A_U_A_C_E"), false);
			advancedComposeLastUsed = parseLongOrDefault(props.get("M_D_D_T_U_A_C_E"), 0);
			advancedComposePromptCount = parseIntOrDefault(props.get("N_O_T_D_M_T_U_A_C_E"), 3);

			verifySsl = parseBooleanOrDefault(props.get("VERIFY_SSL"), true);

			// device registration details
			registerDevice = parseBooleanOrDefault(props.get("REGISTER_DEVICE"), true);
			deviceDetailId = props.get("DEVICE_DTL_ID");
			restUsername = props.get("REST_USERNAME");
			restPassword = props.get("REST_PASSWORD");
			// A missing REST_HTTP_CONNECTION_TIMEOUT yields 0, not the 30000 listed in
			// getDefaultSettings.
			restConnectionTimeout = parseIntOrDefault(props.get("REST_HTTP_CONNECTION_TIMEOUT"), 0);
			registerDeviceUrl = props.get("REGISTER_DEVICE_URL");
			updateWebmailHomeUrl = props.get("URL_UPDATE_WEBMAIL_HOME_URL");
			appPropertiesUrl = props.get("GET_APP_PROPERTIES_REST_URL");
			webmailHomeUrlUpdatedOnServer = parseBooleanOrDefault(props.get("WEBMAIL_HOME_URL_UPDATED_ON_SERVER"),
					false);
			syncUserPropertiesUrl = props.get("SYNC_USER_PROPERTIES_REST_URL");
			syncAddressBookUrl = props.get("SYNC_ADDRESS_BOOK_REST_URL");
			getAddressBookUrl = props.get("G_A_B_F_S_R_U");
			getLastSuccessfulRegistrationUrl = props.get("G_L_S_R_U");

			contactsImportedDate = parseLongOrDefault(props.get("CONTACTS_IMPORTED_DATE"), 0);
			// -1 when A_V_C is absent, matching the field initializer.
			appVersionCode = parseIntOrDefault(props.get("A_V_C"), -1);

			offlineAccessEnabled = parseBooleanOrDefault(props.get("OA_E"), true);
			
			googleAccountEmail = props.get("G_A_E");
			googleAccountPromptShown = parseBooleanOrDefault(props.get("G_A_P_S"), false);
			googleTokenTimedOut = parseBooleanOrDefault(props.get("T_OU_T_G"), false);
		}
	}

	/**
	 * Persists one settings item and then reloads the settings of this instance
	 * */
	public final void updateSetting(String name, String value) {
		
		// The reload that follows refreshes every field, not only the changed one. A stored value
		// that fails to parse makes this call throw after the write has happened.
		PropertyStore db = new PropertyStore(context);
		db.setProperty(name, value);
		
		loadSettings();
	}
	
	/**
	 * Bulk update. Marks the given settings as synced in the property store.
	 * */
	public final void updateSettings(String[] props) {
		PropertyStore db = new PropertyStore(context);
		// Only sync markers change here. No field values change, so the settings are not reloaded.
		db.markPropertiesSynced(props);
	}
	
	/** The settings changed since the last sync (_snc = 0) */
	public final Map<String, String> getUnsyncedProperties() {
		return new PropertyStore(context).getUnsyncedProperties();
	}
	
	public final void logSettings() {

		PropertyStore db = new PropertyStore(context);
		Map<String, String> props = db.getAllProperties();

		if (props != null) {
			Iterator<String> iterator = null;
			for (iterator = props.keySet().iterator(); iterator.hasNext();) {
				String name = (String) iterator.next();
				String value = props.get(name);
			}
		}
	}

	/** Returns a subset of the settings as objects. */
	public final Map<String, Object> getSettingsAsObjects() {
		// Values are boxed Boolean, Integer and Long objects, not strings, under the same keys
		// that loadSettings reads, so readers must cast per key.
		Map<String, Object> props = new HashMap<String, Object>();
		props.put("DEFAULT_FOLDER", this.defaultFolder);

		props.put("NEW_EMAIL_NOTIFICATION_SCHEDULER", this.newEmailNotificationEnabled);
		props.put("NEW_EMAIL_NOTIFICATION_SCHEDULER_INTERVAL", this.newEmailNotificationInterval);
		props.put("EXIT_APP_ON_BACK_BUTTON", this.exitOnBackButton);

		// ad configurations
		props.put("LOAD_INTERSTITIAL_AD", this.loadInterstitialAd);
		props.put("LOAD_SMART_BANNER_AD", this.loadSmartBannerAd);
		props.put("NO_OF_TIMES_INTERSTITIAL_SHOULD_BE_DISPLAYED", this.interstitialDisplayCount);
		props.put("INTERSTITIAL_LOADED_DATE", this.interstitialLoadedDate);

		props.put("CONTACTS_IMPORTED_DATE", this.contactsImportedDate);

		// advanced compose
		props.put("ADVANCED_COMPOSE_EMAIL_MENU_ITEMS_ENABLED", this.advancedComposeMenuEnabled);
		props.put("A_U_A_C_E", this.advancedComposeUsed);
		props.put("M_D_D_T_U_A_C_E", this.advancedComposeLastUsed);
		props.put("N_O_T_D_M_T_U_A_C_E", this.advancedComposePromptCount);
		props.put("TOTAL_EMAILS_SENT_USING_ADVANCED_COMPOSE", this.totalEmailsSentAdvancedCompose);

		// verify ssl
		props.put("VERIFY_SSL", verifySsl);

		// sync text/rest
		props.put("S_U_D_T_S", this.syncUserDataTextEnabled);
		props.put("S_U_D_R_S", this.syncUserDataRestEnabled);
		props.put("S_U_P_T_S", this.syncUserPropsTextEnabled);
		props.put("S_A_B_T_S", this.syncAddressBookTextEnabled);

		return props;
	}
	
	public final Map<String, String> getStoredSettings() {

		PropertyStore db = new PropertyStore(this.context);
		// Uses listProperties, not the getAllProperties call that loadSettings makes, and returns
		// the store's map as given.
		Map<String, String> storedSettings = db.listProperties();

		return storedSettings;
	}

}
