/*
 * Keeps one Volley queue per application context and sends every API call through it. request
 * form-encodes the params, while upload builds a multipart body from params and file contents.
 * Both resolve the URL through getUrl, wrap the caller's error listener with filter, and queue an
 * MGMHttpRequest through add, which turns response caching off. The server setting is read on
 * every call, so a change applies to the next request.
 */
package com.jalveno.mallgocustomer.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.jalveno.common.util.MGMConstants;
import com.jalveno.common.util.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's HTTP client: posts each call's params form-encoded to the API server through one
 * Volley queue, as an MGMHttpRequest, which unwraps the envelope.
 */
public class MGMHttpEngine {

	/**
	 * SETTINGS key naming the API server as host:port; MGMConstants.MGM_API_HTTP_SERVER when unset.
	 */
	public static final String SETTING_API_SERVER = "api_server";

	/**
	 * Multipart delimiter: multipart writes it between parts and upload's content type announces
	 * it, so both must use this same value.
	 */
	private static final String BOUNDARY = "----MGMFormBoundary";

	private static MGMHttpEngine instance;

	private final Context context;
	private final RequestQueue queue;

	private MGMHttpEngine(Context context) {
		this.context = context;
		// Built as Volley.newRequestQueue does on current platforms, without its Apache HttpClient path.
		this.queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
				new BasicNetwork(new HurlStack()));
		// Starts Volley's cache and network dispatcher threads; without it, queued requests are
		// never sent.
		this.queue.start();
	}

	public static synchronized MGMHttpEngine getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// Compared by identity: a different application context gets a new engine with its own
		// cache directory and queue.
		if (instance == null || instance.context != appContext) {
			instance = new MGMHttpEngine(appContext);
		}
		return instance;
	}

	public <T> void request(String path, Class<?> clazz, HashMap<String, Object> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// A null proxy selects the MGMHttpRequest constructor that takes no cache proxy.
		request(path, clazz, params, listener, errorListener, null);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> void request(String path, Class<?> clazz, HashMap<String, Object> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener,
			MGMHttpRequest.RunCacheProxy cacheProxy) {
		String url = getUrl(path);
		// Entries with null values are dropped, so {a=1, b=null, c="x y"} becomes "a=1&c=x+y", in
		// the map's iteration order.
		String body = encode(params);
		Response.ErrorListener errors = filter(errorListener);
		MGMHttpRequest request = cacheProxy == null
				? new MGMHttpRequest(url, clazz, body, listener, errors, context, params)
				: new MGMHttpRequest(url, clazz, body, listener, errors, context, params, cacheProxy);
		add(request);
	}

	/**
	 * Posts params and files (part name to absolute path) as multipart/form-data.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> void upload(String path, Class<?> clazz, HashMap<String, Object> params,
			HashMap<String, String> files, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		final byte[] body;
		try {
			// Reads every file now, on the calling thread, before anything is queued; an
			// unreadable file goes straight to the caller's listener and no request is made.
			body = multipart(params, files);
		} catch (IOException e) {
			if (errorListener != null) {
				errorListener.onErrorResponse(new VolleyError(e));
			}
			return;
		}
		// The body argument is null because the overrides below supply the bytes and the multipart
		// content type in its place.
		add(new MGMHttpRequest(getUrl(path), clazz, null, listener, filter(errorListener), context, params) {
			@Override
			public String getBodyContentType() {
				return "multipart/form-data; boundary=" + BOUNDARY;
			}

			@Override
			public byte[] getBody() {
				return body;
			}
		});
	}

	private void add(MGMHttpRequest<?> request) {
		// Volley neither reads nor stores these responses in the disk cache, so each call reaches
		// the server.
		request.setShouldCache(false);
		queue.add(request);
	}

	private String getUrl(String path) {
		if (path.startsWith("http")) {
			return path;
		}
		String server = PreferenceUtils.getString(context, SETTING_API_SERVER,
				MGMConstants.MGM_API_HTTP_SERVER);
		return "http://" + server + "/" + path;
	}

	/**
	 * "neglect" marks answers that MGMHttpRequest has already handled; callers never see them.
	 */
	private static Response.ErrorListener filter(final Response.ErrorListener errorListener) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorListener != null && !"neglect".equals(error.getMessage())) {
					errorListener.onErrorResponse(error);
				}
			}
		};
	}

	private static String encode(HashMap<String, Object> params) {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				try {
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return body.toString();
	}

	private static byte[] multipart(HashMap<String, Object> params, HashMap<String, String> files)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					// part ends the disposition with a second CRLF, leaving the blank line that
					// separates the part's headers from its value.
					part(out, "name=\"" + entry.getKey() + "\"\r\n");
					out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
		}
		// Unlike params, files must not be null here.
		for (Map.Entry<String, String> entry : files.entrySet()) {
			File file = new File(entry.getValue());
			part(out, "name=\"" + entry.getKey() + "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing delimiter ends with "--"; with no params and no files, the body is this line
		// alone.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static void part(ByteArrayOutputStream out, String disposition) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; " + disposition + "\r\n")
				.getBytes("UTF-8"));
	}
}
