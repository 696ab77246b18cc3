/*
 * Starts the server process: it loads the settings file, opens the model and its database, and
 * serves the web UI and the server modules through Jetty on an HTTP and an HTTPS connector. start
 * and stop are synchronized and share the static server, jetty and modules fields, so stop
 * releases what the last start created. Modules are initialized before Jetty starts and started
 * after it.
 */
package com.alvavia.ac.backend;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;

import com.alvavia.lib.http.WebUIRedirectServlet;
import com.alvavia.lib.rest.RestAPIHttpModule;

import unnamed.AirServer;
import unnamed.Log;
import unnamed.ModuleContext;
import unnamed.ServerModule;

/**
 * Starts the server: reads the settings file, opens the model and serves the web UI and the REST
 * API over HTTP and HTTPS.
 */
public class AirServerLauncher {
	/**
	 * Read from the jar manifest's implementation version, or a fixed string when the manifest
	 * gives none.
	 */
	public static String version = AirServerLauncher.class.getPackage().getImplementationVersion() != null
			? AirServerLauncher.class.getPackage().getImplementationVersion() : "2.1.0";

	private static AirServer server;
	private static Server jetty;
	private static final List<ServerModule> modules = new ArrayList<>();

	public static AirServer getServer() {
		return server;
	}

	public static AirServer getAirServer() {
		return server;
	}

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "ac_server.properties")) {
			settings.load(in);
		}
		try {
			start(settings);
		} catch (Exception x) {
			// An IllegalStateException is logged by its message alone, and any other failure by
			// its toString. Either way the process then exits with status 1.
			Log.LOGGER.error("Server not started: " + (x instanceof IllegalStateException ? x.getMessage() : x));
			System.exit(1);
		}
		// Blocks main until Jetty stops.
		jetty.join();
	}

	public static synchronized void start(Properties settings) throws Exception {
		// Replaces any earlier server instance in the shared field.
		server = new AirServer(settings);
		server.openDatabase();
		server.initDefaults();

		jetty = new Server();
		HttpConfiguration http = new HttpConfiguration();
		// Lets the HTTP side build redirect URLs that point to the HTTPS port.
		http.setSecureScheme("https");
		http.setSecurePort(Integer.parseInt(settings.getProperty("https.port", "9443")));
		ServerConnector httpConnector = new ServerConnector(jetty, new HttpConnectionFactory(http));
		httpConnector.setPort(Integer.parseInt(settings.getProperty("http.port", "9080")));

		SslContextFactory.Server ssl = new SslContextFactory.Server();
		ssl.setKeyStorePath(settings.getProperty("keystore.path", "keystore.jks"));
		ssl.setKeyStorePassword(settings.getProperty("keystore.password", ""));
		// Copies the HTTP configuration and adds the customizer that marks requests arriving over
		// TLS as secure.
		HttpConfiguration https = new HttpConfiguration(http);
		https.addCustomizer(new SecureRequestCustomizer(false));
		ServerConnector httpsConnector = new ServerConnector(jetty, new SslConnectionFactory(ssl, "http/1.1"),
				new HttpConnectionFactory(https));
		// One setting feeds both the secure port and this connector, so HTTPS listens where HTTP
		// redirects point.
		httpsConnector.setPort(http.getSecurePort());
		jetty.addConnector(httpConnector);
		jetty.addConnector(httpsConnector);

		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		handler.setContextPath("/");
		ServletHolder web = new ServletHolder("web", new WebUIRedirectServlet());
		web.setInitParameter("resourceBase", settings.getProperty("web.folder", "web"));
		web.setInitParameter("dirAllowed", "false");
		// A single servlet at "/" serves the web folder, with directory listings turned off.
		handler.addServlet(web, "/");
		jetty.setHandler(handler);

		// Cleared so that a second start does not init the modules twice.
		modules.clear();
		modules.add(new RestAPIHttpModule());
		ModuleContext ctx = new ModuleContext(jetty);
		for (ServerModule m : modules) {
			m.init(ctx);
		}
		// Opening the connectors binds their ports before Jetty starts. The log line then shows
		// the bound ports, including the one the system picks when a port setting is 0.
		httpConnector.open();
		httpsConnector.open();
		jetty.start();
		for (ServerModule m : modules) {
			m.start();
		}
		Log.LOGGER.info("Server " + version + " started: http " + httpConnector.getLocalPort() + ", https "
				+ httpsConnector.getLocalPort());
	}

	public static synchronized void stop() throws Exception {
		for (ServerModule m : modules) {
			m.stop();
		}
		// The null checks let stop run when start never ran or failed early.
		if (jetty != null) {
			jetty.stop();
		}
		if (server != null) {
			server.getMonitor().shutdown();
		}
		if (server != null && server.getDatabase() != null) {
			server.getDatabase().close();
		}
	}
}
