package cn.pelrano.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * HTTP helpers for the app's server. Each returns the reply body as text, or "{}" when the server
 * can't be reached, which every caller reads as "no connection".
 */
public class CommanHttpPostOrGet {

	private static final String NO_CONNECTION = "{}";

	public static String doGet(String url) {
		try {
			return read(open(url));
		} catch (Exception e) {
			e.printStackTrace();
			return NO_CONNECTION;
		}
	}

	/**
	 * Posts params form-encoded in UTF-8.
	 */
	public static String doPost(String url, List<NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = open(url);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return read(connection);
		} catch (Exception e) {
			e.printStackTrace();
			return NO_CONNECTION;
		}
	}

	// Callers put raw Chinese and spaces into query strings, so those are encoded here; a value a
	// caller escaped itself (%XX) is sent as it is.
	private static HttpURLConnection open(String url) throws Exception {
		URL encoded = new URL(new URI(url.replace(" ", "%20")).toASCIIString());
		HttpURLConnection connection = (HttpURLConnection) encoded.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		return connection;
	}

	private static String read(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			in.close();
			connection.disconnect();
		}
	}
}
