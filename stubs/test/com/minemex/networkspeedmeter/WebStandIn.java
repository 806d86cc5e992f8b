package com.minemex.networkspeedmeter;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

/**
 * Stand-in for the web, which this machine can't reach: a server on 127.0.0.1 that answers
 * every http and https request of this JVM, whatever its host, with the file of the same path
 * in a folder (index.html for a folder), or 404. No URL of the app changes: http goes to it as
 * to a proxy, and https is opened as http.
 */
public class WebStandIn {

	public static HttpServer serve(final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (file.isDirectory()) {
				file = new File(file, "index.html");
			}
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		if (System.getProperty("http.proxyPort") == null) { // the factory can be set once a JVM
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					return new URL("http", url.getHost(), url.getFile().isEmpty() ? "/" : url.getFile()).openConnection();
				}
			});
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}
}
