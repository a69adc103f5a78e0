package com.bravidor.speedtest.business;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON bodies over HTTP(S).
 */
public class BaseRequest {

	private static final int TIMEOUT = 10000;

	/**
	 * Returns the response body, or null when the request fails or the server answers an error.
	 */
	public String requestWithJson(String url, JSONObject json) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream os = connection.getOutputStream();
			os.write(json.toString().getBytes("UTF-8"));
			os.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readBody(connection.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String readBody(InputStream is) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = is.read(buf)) != -1) {
			body.write(buf, 0, len);
		}
		is.close();
		return body.toString("UTF-8");
	}
}
