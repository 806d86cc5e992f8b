/*
 * Fetches a URL with HttpURLConnection and returns its whole body decoded as UTF-8; any
 * IOException, from connecting or reading, comes back wrapped in CustomException.
 */
package com.minemex.networkspeedmeter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionUtil {

	// Returns the body of the page, or null when the server does not answer 200
	public static String getData(String url) throws CustomException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			StringBuilder data = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line terminators, so a body of "a", a newline, then "b" returns
				// as "ab".
				data.append(line);
			}
			reader.close();
			return data.toString();
		} catch (IOException e) {
			throw new CustomException(e);
		}
	}
}
