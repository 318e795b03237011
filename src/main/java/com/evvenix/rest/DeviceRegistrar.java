package com.evvenix.rest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.evvenix.vo.DeviceDtlVO;
import com.evvenix.webmail.AppConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Client of the device services REST API (device registration, webmail home url, address book,
 * user and app properties). Urls, basic auth credentials and timeout are read from AppConfig at
 * call time; bodies and answers are JSON. The two calls made from the UI thread run in an AsyncTask
 * and only log their errors; the others are synchronous and throw on transport or HTTP errors.
 */
public class DeviceRegistrar {

	private static final String TAG = DeviceRegistrar.class.getName();
	private static final Gson GSON = new Gson();
	private static final Type STRING_MAP = new TypeToken<Map<String, String>>() {}.getType();

	private final Context context;

	public DeviceRegistrar(Context context) {
		this.context = context;
	}

	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Registers this device (keyed by its ANDROID_ID) and stores the returned id as DEVICE_DTL_ID.
	 * The mail password is not sent.
	 */
	public void registerDevice(Context ctx, String user, String password, String server, String result, String message) {
		final AppConfig config = AppConfig.getInstance(ctx);
		final Map<String, Object> body = json("deviceKey", deviceKey(ctx), "webmailUsername", user,
				"webmailServer", server, "result", result, "message", message, "model", Build.MODEL,
				"manufacturer", Build.MANUFACTURER, "osVersion", Build.VERSION.RELEASE);
		inBackground(new Call() {
			public void run() throws Exception {
				Map<String, String> reply = GSON.fromJson(request(config, config.registerDeviceUrl, body), STRING_MAP);
				config.updateSetting("DEVICE_DTL_ID", reply.get("deviceDtlId"));
			}
		});
	}

	/** Sends the webmail home url of the device; on SUCCESS marks it as updated on the server. */
	public void updateWebmailHomeUrl(Context ctx, String deviceDtlId, String url) {
		final AppConfig config = AppConfig.getInstance(ctx);
		final Map<String, Object> body = json("deviceDtlId", deviceDtlId, "webmailHomeUrl", url);
		inBackground(new Call() {
			public void run() throws Exception {
				Map<String, String> reply = GSON.fromJson(request(config, config.updateWebmailHomeUrl, body), STRING_MAP);
				if (AppConfig.resultSuccess.equalsIgnoreCase(reply.get("result"))) {
					config.updateSetting("WEBMAIL_HOME_URL_UPDATED_ON_SERVER", "true");
				}
			}
		});
	}

	/** Last successful registration made with the given device key, or null when there is none. */
	public DeviceDtlVO getLastRegistration(String deviceKey) throws IOException {
		AppConfig config = AppConfig.getInstance(context);
		return GSON.fromJson(request(config, config.getLastSuccessfulRegistrationUrl + "?deviceKey=" + encode(deviceKey), null),
				DeviceDtlVO.class);
	}

	/** Address book of the user on the server: email to name. */
	public Map<String, String> fetchAddressBook(String username) throws IOException {
		AppConfig config = AppConfig.getInstance(context);
		return GSON.fromJson(request(config, config.getAddressBookUrl + "?username=" + encode(username), null), STRING_MAP);
	}

	/** Adds the contacts (email to name) to the server address book; returns the result, e.g. SUCCESS. */
	public String uploadAddressBook(String deviceDtlId, Map<String, String> book) throws IOException {
		AppConfig config = AppConfig.getInstance(context);
		return resultOf(request(config, config.syncAddressBookUrl, json("deviceDtlId", deviceDtlId, "addressBook", book)));
	}

	/** Sends the user properties of the device; returns the result, e.g. SUCCESS. */
	public String syncUserProperties(String deviceDtlId, Map<String, String> props) throws IOException {
		AppConfig config = AppConfig.getInstance(context);
		return resultOf(request(config, config.syncUserPropertiesUrl, json("deviceDtlId", deviceDtlId, "properties", props)));
	}

	/** All app properties from the server, values as text, ready for PropertyStore.saveProperties. */
	public Map<String, Object> fetchAppProperties() throws IOException {
		AppConfig config = AppConfig.getInstance(context);
		Map<String, String> props = GSON.fromJson(request(config, config.appPropertiesUrl, null), STRING_MAP);
		return new HashMap<String, Object>(props);
	}

	private static String deviceKey(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static void inBackground(final Call call) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					call.run();
				} catch (Exception e) {
					Log.e(TAG, "device services call failed", e);
				}
				return null;
			}
		}.execute();
	}

	private static Map<String, Object> json(Object... keyValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	private static String resultOf(String reply) {
		Map<String, String> map = GSON.fromJson(reply, STRING_MAP);
		return map.get("result");
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}

	/** GET when body is null, otherwise POST of body as JSON. Returns the answer text of a 2xx. */
	private static String request(AppConfig config, String url, Object body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(config.restConnectionTimeout);
			conn.setReadTimeout(config.restConnectionTimeout);
			byte[] auth = (config.restUsername + ":" + config.restPassword).getBytes(StandardCharsets.UTF_8);
			conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(auth, Base64.NO_WRAP));
			conn.setRequestProperty("Accept", "application/json");
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				text.write(buf, 0, n);
			}
			in.close();
			return new String(text.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}
}
