/*
 * Exercises MGMHttpEngine against a JDK HttpServer on a free loopback port, where each path
 * answers from a queue of scripted bodies and each request's decoded body and ETag header are
 * recorded. Bodies are envelopes of code, msg and result: 200 hands result to the listener as the
 * class or a list of it, and another code hands msg to the error listener. A 304 falls back to the
 * body stored with an ETag, and 408 makes the engine log in again and resend. call() pumps the
 * main looper, where Volley delivers listener calls.
 */
package com.jalveno.mallgocustomer.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The envelope rules that every screen's call rests on, through the engine and the request. */
@RunWith(RobolectricTestRunner.class)
public class MGMHttpEngineTest {

	/** What the test server answers on each path, and the bodies and ETag headers it got. */
	private final Map<String, List<String>> answers = new HashMap<String, List<String>>();
	/**
	 * Each entry is the path, "?" and the URL-decoded request body, in arrival order, e.g.
	 * "user/info?page=1".
	 */
	private final List<String> received = new ArrayList<String>();
	private final List<String> etags = new ArrayList<String>();
	private HttpServer server;
	private Application app;
	private Object result;
	/**
	 * Set by the listeners; call() resets result only, and error starts null in each test because
	 * JUnit builds a new instance per test method.
	 */
	private String error;

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath().substring(1);
				received.add(path + "?" + URLDecoder.decode(read(exchange.getRequestBody()), "UTF-8"));
				etags.add(exchange.getRequestHeaders().getFirst("ETag"));
				// Each request consumes the next queued body for its path, so a test queues one
				// body per request it expects there.
				String answer = answers.get(path).remove(0);
				// A "slow " body is held 3000 ms, past Volley's 2500 ms default timeout, so the
				// answer only arrives if the engine's requests wait longer or retry.
				if (answer.startsWith("slow ")) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					answer = answer.substring(5);
				}
				// A body "etag abcd {...}" sends the header ETag abcd: characters 5-8 are the tag
				// and the JSON starts at 10, so a tag must be exactly four characters.
				if (answer.startsWith("etag ")) {
					exchange.getResponseHeaders().add("ETag", answer.substring(5, 9));
					answer = answer.substring(10);
				}
				byte[] bytes = answer.getBytes("UTF-8");
				// The HTTP status is always 200; 304, 403 and 408 travel only in the envelope's
				// code.
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		PreferenceUtils.setString(app, MGMHttpEngine.SETTING_API_SERVER, "127.0.0.1:" + server.getAddress().getPort());
		UserSerivce.userInfo = null;
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void codeTwoHundredHandsTheResultAsTheClassOrAsAList() {
		answer("user/info", "{\"code\":200,\"msg\":\"\",\"result\":{\"user_id\":7,\"user_name\":\"ann\"}}");
		call("user/info", LoginUserInfo.class, params("page", 1));
		assertEquals("ann", ((LoginUserInfo) result).userName);
		assertEquals("user/info?page=1", received.get(0));

		answer("user/list", "{\"code\":200,\"msg\":\"\",\"result\":[{\"user_id\":1},{\"user_id\":2}]}");
		call("user/list", LoginUserInfo.class, params("page", 1));
		List<?> list = (List<?>) result;
		assertEquals(2, ((LoginUserInfo) list.get(1)).userId);
	}

	@Test
	public void anAnswerSlowerThanVolleysDefaultTimeoutStillArrives() {
		answer("user/info", "slow {\"code\":200,\"msg\":\"\",\"result\":{\"user_id\":7,\"user_name\":\"ann\"}}");
		call("user/info", LoginUserInfo.class, params("page", 1));
		assertEquals("ann", ((LoginUserInfo) result).userName);
	}

	@Test
	public void anotherCodeHandsItsMsgToTheErrorListener() {
		answer("user/login/login", "{\"code\":403,\"msg\":\"wrong password\",\"result\":null}");
		call("user/login/login", LoginUserInfo.class, params("password", "x"));
		// A code other than 200 leaves result null and hands msg on as the error's message.
		assertNull(result);
		assertEquals("wrong password", error);
	}

	@Test
	public void notModifiedWithTheStoredETagGivesTheCachedBody() {
		answer("category/allCategory", "etag abcd {\"code\":200,\"msg\":\"\",\"result\":{\"user_name\":\"tree\"}}",
				"{\"code\":304,\"msg\":\"\",\"result\":null}");
		call("category/allCategory", LoginUserInfo.class, params("page", 1));
		call("category/allCategory", LoginUserInfo.class, params("page", 1));
		// The second request must carry the ETag stored from the first answer; its 304 envelope
		// then yields the cached result, userName "tree".
		assertEquals("abcd", etags.get(1));
		assertEquals("tree", ((LoginUserInfo) result).userName);
	}

	@Test
	public void aStoredArrayIsHandedAsAListToTheCacheProxyAndWhenNotModified() {
		answer("nearby/editorRecommend", "etag abcd {\"code\":200,\"msg\":\"\",\"result\":[{\"user_id\":1},{\"user_id\":2}]}",
				"{\"code\":304,\"msg\":\"\",\"result\":null}", "{\"code\":304,\"msg\":\"\",\"result\":null}");
		call("nearby/editorRecommend", LoginUserInfo.class, params("page", 1));
		final List<Object> cached = new ArrayList<Object>();
		MGMHttpEngine.getInstance(app).request("nearby/editorRecommend", LoginUserInfo.class, params("page", 1), null, null,
				new MGMHttpRequest.RunCacheProxy() {
					@Override
					public void runCacheProxy(Object object) {
						cached.add(object);
					}
				});
		// Read straight after request() without pumping the looper, so the cache proxy gets the
		// stored list synchronously; each of the three requests takes one of the three queued
		// bodies.
		assertEquals(2, ((LoginUserInfo) ((List<?>) cached.get(0)).get(1)).userId);
		call("nearby/editorRecommend", LoginUserInfo.class, params("page", 1));
		assertEquals(2, ((LoginUserInfo) ((List<?>) result).get(1)).userId);
		assertNull(error);
	}

	@Test
	public void expiredTokenLogsInAgainAndResendsTheFirstRequestWithTheNewToken() {
		answer("item/viewItem", "{\"code\":408,\"msg\":\"expired\",\"result\":null}",
				"{\"code\":200,\"msg\":\"\",\"result\":{\"user_name\":\"item\"}}");
		answer("user/login/loginWithToken",
				"{\"code\":200,\"msg\":\"\",\"result\":{\"user_id\":3,\"login_token\":\"new-token\",\"is_temp_user\":true}}");
		HashMap<String, Object> params = params("item_id", 42);
		params.put("login_token", "old-token");
		UserSerivce.getLoginUser(app).logintoken = "old-token";
		call("item/viewItem", LoginUserInfo.class, params);
		assertEquals("item", ((LoginUserInfo) result).userName);
		assertEquals(3, received.size());
		// "user/login/loginWithToken" is 25 characters, so the second request must be the
		// re-login, sent with the old token.
		assertEquals("user/login/loginWithToken", received.get(1).substring(0, 25));
		assertEquals(true, received.get(1).contains("login_token=old-token"));
		String resent = received.get(2);
		assertEquals(true, resent.contains("item_id=42"));
		assertEquals(true, resent.contains("login_token=new-token"));
		// The new token from the re-login is saved on the login user.
		assertEquals("new-token", UserSerivce.getLoginUser(app).logintoken);
		assertNull(error);
	}

	private void answer(String path, String... bodies) {
		List<String> list = new ArrayList<String>();
		for (String body : bodies) {
			list.add(body);
		}
		answers.put(path, list);
	}

	private static HashMap<String, Object> params(String key, Object value) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(key, value);
		return params;
	}

	/** Makes the call and runs the main looper until an answer reaches a listener. */
	private void call(String path, Class<?> clazz, HashMap<String, Object> params) {
		// Cleared so the loop below waits for this call's answer, not an earlier one.
		result = null;
		MGMHttpEngine.getInstance(app).request(path, clazz, params, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				result = response;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				error = volleyError.getMessage();
			}
		});
		// The loop runs for up to 10 s. The server and Volley's network threads run for real, but
		// listener calls wait on the main looper until it is idled, so the loop idles it every 5
		// ms until a listener fires.
		long end = System.currentTimeMillis() + 10000;
		while (result == null && error == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
