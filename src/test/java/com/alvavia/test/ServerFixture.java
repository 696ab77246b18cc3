/*
 * Starts the application server for tests in a fresh temp folder and gives them an HTTPS client
 * that trusts the server's generated certificate and keeps cookies, so a login carries over to
 * later calls. The constructor prepares the keystore, ports and settings; tests may change
 * settings before start, and call, send and login all go through the shared client.
 */
package com.alvavia.test;

import java.io.File;
import java.io.FileInputStream;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.lib.rest.users.UsersEndPoint;

/**
 * Starts the real server on free local ports with a fresh self-signed keystore, and talks to it
 * over HTTPS with a cookie-keeping client.
 */
public class ServerFixture {
	public static final String PASSWORD = "secret";
	public final File dir;
	public final Properties settings = new Properties();
	public int httpPort, httpsPort;
	/**
	 * Holds the session cookie set by login, so each call through it acts as the last user who
	 * logged in.
	 */
	public HttpClient client;

	public ServerFixture() throws Exception {
		dir = Files.createTempDirectory("acserver").toFile();
		File keystore = new File(dir, "keystore.jks");
		Process p = new ProcessBuilder("keytool", "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost,ip:127.0.0.1", "-keystore", keystore.getPath(), "-storetype", "JKS",
				"-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		p.waitFor();
		// Both ports are picked now, so settings and URLs can be built before the server starts.
		httpPort = freePort();
		httpsPort = freePort();
		settings.setProperty("http.port", "" + httpPort);
		settings.setProperty("https.port", "" + httpsPort);
		settings.setProperty("keystore.path", keystore.getPath());
		settings.setProperty("keystore.password", "changeit");
		settings.setProperty("web.folder", "web");
		settings.setProperty("default.user.password", PASSWORD);
		settings.setProperty("db.factory", "com.alvavia.ac.storage.legacy.LegacyDbFactory");
		settings.setProperty("work.folder", dir.getPath());
		// Loading the generated keystore as the trust store lets the client accept the server's
		// self-signed certificate.
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(keystore)) {
			ks.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		client = HttpClient.newBuilder().sslContext(ssl).cookieHandler(new CookieManager()).build();
	}

	/**
	 * Binds port 0 so the operating system picks a free port, then closes the socket and returns
	 * the number.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	public ServerFixture start() throws Exception {
		AirServerLauncher.start(settings);
		return this;
	}

	public void stop() throws Exception {
		AirServerLauncher.stop();
	}

	public HttpResponse<String> call(String method, String path, String body) throws Exception {
		// Prefixes /api/ on the HTTPS port; send takes a full URL, which the redirect checks use
		// for plain HTTP.
		return send(method, "https://localhost:" + httpsPort + "/api/" + path, body);
	}

	public HttpResponse<String> send(String method, String url, String body) throws Exception {
		// A null body sends none, as GET and logout calls need.
		HttpRequest.BodyPublisher pub = body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body);
		return client.send(HttpRequest.newBuilder(URI.create(url)).method(method, pub).build(), HttpResponse.BodyHandlers.ofString());
	}

	public HttpResponse<String> login() throws Exception {
		// Accepts the EULA as part of the login.
		return call("POST", "login", "{\"username\":\"" + UsersEndPoint.DEFAULT_USER_NAME + "\",\"password\":\"" + PASSWORD + "\",\"eulaAccepted\":true}");
	}
}
