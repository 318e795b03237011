// Stand-in for the remote device services REST server: a small in-memory HTTP server on 127.0.0.1
// for tests. It answers the REST urls of AppConfig.getDefaultSettings with JSON behind basic auth.
package com.evvenix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps registrations (by id, in order), webmail home urls (by id), address books (by user name),
 * user properties (by device id) and app properties. A wrong or missing basic auth gets 401 and
 * changes nothing; a device id it does not know gets {"result":"FAILED"}.
 */
public class DeviceServicesServer {

	private static final Gson GSON = new Gson();
	private static final Type STRING_MAP = new TypeToken<Map<String, String>>() {}.getType();

	private final String expectedAuth;
	private HttpServer server;
	private int nextId = 1;
	private final Map<String, Map<String, String>> registrations = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, String> homeUrls = new HashMap<String, String>();
	private final Map<String, Map<String, String>> addressBooks = new HashMap<String, Map<String, String>>();
	private final Map<String, Map<String, String>> userProperties = new HashMap<String, Map<String, String>>();
	private final Map<String, String> appProperties = new HashMap<String, String>();

	public DeviceServicesServer(String restUser, String restPassword) {
		expectedAuth = "Basic " + Base64.getEncoder().encodeToString((restUser + ":" + restPassword).getBytes(StandardCharsets.UTF_8));
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/rest/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Registration fields as posted, plus deviceDtlId; null when the id is unknown. */
	public synchronized Map<String, String> registration(String deviceDtlId) {
		return registrations.get(deviceDtlId);
	}

	public synchronized String homeUrl(String deviceDtlId) {
		return homeUrls.get(deviceDtlId);
	}

	public synchronized Map<String, String> addressBook(String username) {
		return book(username);
	}

	public synchronized void putContact(String username, String email, String name) {
		book(username).put(email, name);
	}

	public synchronized Map<String, String> userProperties(String deviceDtlId) {
		return userProperties.get(deviceDtlId);
	}

	public synchronized void putAppProperty(String key, String value) {
		appProperties.put(key, value);
	}

	private Map<String, String> book(String username) {
		if (!addressBooks.containsKey(username)) {
			addressBooks.put(username, new HashMap<String, String>());
		}
		return addressBooks.get(username);
	}

	private synchronized void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		Object reply;
		if (!expectedAuth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			status = 401;
			reply = result("UNAUTHORIZED");
		} else {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			JsonElement request = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
			JsonObject body = request.isJsonObject() ? request.getAsJsonObject() : null;
			String path = exchange.getRequestURI().getPath();
			String deviceDtlId = body == null || !body.has("deviceDtlId") ? null : body.get("deviceDtlId").getAsString();
			Map<String, String> device = registrations.get(deviceDtlId);
			if (path.equals("/rest/deviceServices/registerDevice")) {
				Map<String, String> registration = new HashMap<String, String>();
				for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
					registration.put(entry.getKey(), entry.getValue().getAsString());
				}
				String id = String.valueOf(nextId++);
				registration.put("deviceDtlId", id);
				registrations.put(id, registration);
				reply = result("SUCCESS");
				((Map<String, String>) reply).put("deviceDtlId", id);
			} else if (path.equals("/rest/deviceServices/getLastSuccessfulRegistrationDetails")) {
				reply = null;
				for (Map<String, String> registration : registrations.values()) {
					if (registration.get("deviceKey") != null && registration.get("deviceKey").equals(query.get("deviceKey"))
							&& "SUCCESS".equalsIgnoreCase(registration.get("result"))) {
						reply = registration;
					}
				}
			} else if (path.equals("/rest/abs/gab")) {
				reply = book(query.get("username"));
			} else if (path.equals("/rest/appProperty/getAllAndroidProperties")) {
				reply = appProperties;
			} else if (device == null && path.matches("/rest/(deviceServices/(setWebmailHomeUrl|sup)|abs/sab)")) {
				reply = result("FAILED");
			} else if (path.equals("/rest/deviceServices/setWebmailHomeUrl")) {
				homeUrls.put(deviceDtlId, body.get("webmailHomeUrl").getAsString());
				reply = result("SUCCESS");
			} else if (path.equals("/rest/deviceServices/sup")) {
				if (!userProperties.containsKey(deviceDtlId)) {
					userProperties.put(deviceDtlId, new HashMap<String, String>());
				}
				userProperties.get(deviceDtlId).putAll(GSON.<Map<String, String>>fromJson(body.get("properties"), STRING_MAP));
				reply = result("SUCCESS");
			} else if (path.equals("/rest/abs/sab")) {
				book(device.get("webmailUsername")).putAll(GSON.<Map<String, String>>fromJson(body.get("addressBook"), STRING_MAP));
				reply = result("SUCCESS");
			} else {
				status = 404;
				reply = result("FAILED");
			}
		}
		byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> result(String result) {
		Map<String, String> reply = new HashMap<String, String>();
		reply.put("result", result);
		return reply;
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] parts = pair.split("=", 2);
				query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
			}
		}
		return query;
	}
}
