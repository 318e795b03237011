/*
 * Base class for the Robolectric tests. Before each test it starts the webmail and device-services
 * servers on loopback, rebuilds AppConfig and points every REST setting at the device server.
 * After each test it stops both servers. Subclasses use the helpers to store a signed-in user,
 * build contacts, drain the main looper, poll for conditions and read the last started activity or
 * alert.
 */
package com.evvenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.evvenix.stub.DeviceServicesServer;
import com.evvenix.stub.WebmailServer;
import com.evvenix.vo.ContactVO;
import com.evvenix.webmail.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app against the two stand-in servers on loopback. AsyncTask work started with
 * execute() runs at once; its onPostExecute runs when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final String USER = "jdoe";
	protected static final String PASSWORD = "secret";

	protected Application app;
	protected AppConfig settings;
	protected WebmailServer mail;
	protected DeviceServicesServer devices;

	@Before
	public final void startServers() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Set before any activity starts, so every task from then on runs on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Gives the device a fixed Android id for each test.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");

		mail = new WebmailServer();
		// The user is registered before the server starts serving requests.
		mail.addUser(USER, PASSWORD);
		mail.start();
		// These credentials match the REST_USERNAME and REST_PASSWORD settings written below.
		devices = new DeviceServicesServer("rest", "rest-pw");
		devices.start();

		AppConfig.reinitialize(app);
		settings = AppConfig.getInstance(app);
		// Each REST url below is built on this loopback base url.
		String base = devices.baseUrl();
		set("REST_USERNAME", "rest");
		set("REST_PASSWORD", "rest-pw");
		set("REST_HTTP_CONNECTION_TIMEOUT", "5000");
		set("REGISTER_DEVICE_URL", base + "/rest/deviceServices/registerDevice");
		set("URL_UPDATE_WEBMAIL_HOME_URL", base + "/rest/deviceServices/setWebmailHomeUrl");
		set("GET_APP_PROPERTIES_REST_URL", base + "/rest/appProperty/getAllAndroidProperties");
		set("SYNC_USER_PROPERTIES_REST_URL", base + "/rest/deviceServices/sup");
		set("SYNC_ADDRESS_BOOK_REST_URL", base + "/rest/abs/sab");
		set("G_A_B_F_S_R_U", base + "/rest/abs/gab");
		set("G_L_S_R_U", base + "/rest/deviceServices/getLastSuccessfulRegistrationDetails");
	}

	@After
	public final void stopServers() {
		mail.stop();
		devices.stop();
	}

	protected final void set(String key, String value) {
		settings.updateSetting(key, value);
	}

	/** Stores the credentials and home url a signed-in user has. */
	protected final void signedIn() {
		set("USER_NAME", USER);
		set("PASSWORD", PASSWORD);
		set("SERVER", mail.server());
		set("WEBMAIL_HOME_URL", mail.homeUrl(USER));
	}

	protected static ContactVO contact(String name, String email) {
		ContactVO vo = new ContactVO();
		vo.setName(name);
		vo.setEmailAddress(email);
		return vo;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (work on other threads posts back). */
	protected static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Gives up after 200 tries of 25 ms, about five seconds, without failing, so the caller
		// still has to assert the condition.
		for(int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
	}

	/**
	 * Returns null when nothing was started, and takes the intent off Robolectric's queue.
	 */
	protected final Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Null when no alert dialog has been shown yet.
	 */
	protected static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
