package com.garrilia;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends one HTTP request off the main thread, with the params as form fields, and answers on the
 * main thread: onResponse for any reply, onErrorResponse when no reply comes.
 */
public class RequestNetwork {
	
	private HashMap<String, Object> params = new HashMap<>();
	private final Activity activity;
	
	public RequestNetwork(Activity activity) {
		this.activity = activity;
	}
	
	/** _requestType 0 sends the params as form fields, the only type that this app sends. */
	public void setParams(HashMap<String, Object> _params, int _requestType) {
		params = new HashMap<>(_params);
	}
	
	public void startRequestNetwork(final String method, final String url, final String tag, final RequestListener requestListener) {
		final HashMap<String, Object> sent = params;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, Object> entry : sent.entrySet()) {
						if (form.length() > 0) form.append('&');
						form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod(method);
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = connection.getOutputStream()) {
						out.write(form.toString().getBytes(StandardCharsets.UTF_8));
					}
					int code = connection.getResponseCode();
					InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					if (in != null) {
						try (InputStream stream = in) {
							byte[] buffer = new byte[8192];
							for (int n; (n = stream.read(buffer)) != -1; ) body.write(buffer, 0, n);
						}
					}
					final String response = body.toString("UTF-8");
					final HashMap<String, Object> headers = new HashMap<>();
					for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
						if (header.getKey() != null) headers.put(header.getKey(), String.join(",", header.getValue()));
					}
					connection.disconnect();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestListener.onResponse(tag, response, headers);
						}
					});
				} catch (final Exception e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestListener.onErrorResponse(tag, e.getMessage());
						}
					});
				}
			}
		}).start();
	}
	
	public interface RequestListener {
		void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);
		
		void onErrorResponse(String tag, String message);
	}
	
}
