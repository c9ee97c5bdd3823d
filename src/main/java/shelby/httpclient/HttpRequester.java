/*
 * Sends one HTTP request with HttpURLConnection and returns the whole body as text. send()
 * form-encodes the parameters with the current encoding and adds the caller's headers. For GET the
 * parameters go in the query; for any other method they are written as the body. It then reads the
 * reply to the end. The same encoding field decodes the reply, so setDefaultContentEncoding
 * affects both directions.
 */
package shelby.httpclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP requests with form-encoded parameters: in the query for GET, in the body otherwise.
 */
public class HttpRequester {

	/**
	 * Used for URLEncoder, the body bytes, the Content-Type charset and the reply text; it must be
	 * a charset name Java knows, or send throws UnsupportedEncodingException, which is an
	 * IOException.
	 */
	private String defaultContentEncoding = "UTF-8";

	public void setDefaultContentEncoding(String defaultContentEncoding) {
		this.defaultContentEncoding = defaultContentEncoding;
	}

	public HttpRespons send(String urlString, String method, Map<String, String> parameters,
			Map<String, String> propertys) throws IOException {
		StringBuilder form = new StringBuilder();
		if (parameters != null) {
			// Pairs follow the map's iteration order, so a HashMap may send them in a different
			// order from insertion; an empty or null map leaves the form empty.
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), defaultContentEncoding)).append('=')
						.append(URLEncoder.encode(entry.getValue(), defaultContentEncoding));
			}
		}
		boolean get = method.equalsIgnoreCase("GET");
		if (get && form.length() > 0) {
			// Joins an existing query with & or starts one with ?. For example, a URL ending in
			// ?a=1 with b set to "x y" gains &b=x+y, since URLEncoder turns a space into +.
			urlString += (urlString.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
		try {
			conn.setRequestMethod(method);
			// Both timeouts are 10 seconds; a connect or a read that waits longer throws
			// SocketTimeoutException, which is an IOException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// For non-GET requests, the Content-Type set below replaces any Content-Type given
			// here, since setRequestProperty overrides earlier values.
			if (propertys != null) {
				for (Map.Entry<String, String> entry : propertys.entrySet()) {
					conn.addRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			// Only non-GET requests get a body, even an empty one when there are no parameters;
			// setDoOutput must come before getOutputStream.
			if (!get) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + defaultContentEncoding);
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes(defaultContentEncoding));
				out.close();
			}
			// An error status throws IOException here.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return new HttpRespons(bytes.toString(defaultContentEncoding));
		} finally {
			// disconnect runs on success and after every exception, so the connection is released
			// either way.
			conn.disconnect();
		}
	}
}
