/*
 * Runs one real server for the whole class through ServerFixture and drives it over HTTPS,
 * checking login behind the EULA gate, user management, health, the key status and the
 * HTTP-to-HTTPS redirect, plus a second launch that must fail. All tests share the fixture's
 * cookie-keeping client, so a session opened in one test can still be live in the next; a test
 * that needs to be logged in or out does that itself first.
 */
package com.alvavia.lib.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.lib.rest.users.UsersEndPoint;
import com.alvavia.test.ServerFixture;

import unnamed.NetworkUtils;

/**
 * Login, EULA, users, health, key and the HTTPS redirect through the started server.
 */
class ServerStartTest {
	static ServerFixture fx;

	@BeforeAll
	static void start() throws Exception {
		fx = new ServerFixture().start();
	}

	@AfterAll
	static void stop() throws Exception {
		fx.stop();
	}

	@Test
	void aStartThatFailsSaysSoAndEndsWithOne() throws Exception {
		Properties settings = new Properties();
		settings.putAll(fx.settings);
		settings.setProperty("work.folder", new File(fx.dir, "second").getPath());
		File file = new File(fx.dir, "second.properties");
		try (FileOutputStream out = new FileOutputStream(file)) {
			settings.store(out, null);
		}
		File log = new File(fx.dir, "second.log");
		// Launches the same java executable with the test classpath and merges stderr into the log
		// file so the failure message can be searched.
		Process p = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-cp", System.getProperty("java.class.path"),
				AirServerLauncher.class.getName(), file.getPath()).redirectErrorStream(true).redirectOutput(log).start();
		boolean ended = p.waitFor(30, TimeUnit.SECONDS);
		// Kills the process if it is still running after the 30 second wait, so a hung launch
		// cannot outlive the test.
		p.destroyForcibly();
		String out = Files.readString(log.toPath());
		assertTrue(ended, out);
		assertEquals(1, p.exitValue());
		// The launcher must report the bind failure on the fixture's HTTP port and exit with code
		// 1.
		assertTrue(out.contains("Server not started: java.io.IOException: Failed to bind to 0.0.0.0/0.0.0.0:" + fx.httpPort), out);
	}

	@Test
	void loginNeedsEulaAndPasswordAndLogoutEndsTheSession() throws Exception {
		// Starts from a logged-out state whatever an earlier test left in the cookie jar.
		fx.call("POST", "logout", null);
		// With the EULA withdrawn, a correct password sent without eulaAccepted is refused as
		// eula_not_accepted.
		assertEquals(204, fx.call("POST", "eula", "{\"eulaAccepted\":false}").statusCode());
		assertEquals("{\"eulaAccepted\":false}", fx.call("GET", "eula", null).body());
		HttpResponse<String> r = fx.call("POST", "login", "{\"username\":\"" + UsersEndPoint.DEFAULT_USER_NAME + "\",\"password\":\"" + ServerFixture.PASSWORD + "\"}");
		assertEquals(401, r.statusCode());
		assertTrue(r.body().contains("eula_not_accepted"));
		r = fx.call("POST", "login", "{\"username\":\"" + UsersEndPoint.DEFAULT_USER_NAME + "\",\"password\":\"wrong\",\"eulaAccepted\":true}");
		assertTrue(r.body().contains("not_authenticated"));
		assertEquals(401, fx.call("GET", "users", null).statusCode());
		// fx.login sends eulaAccepted true, which the following GET shows as stored.
		assertEquals(200, fx.login().statusCode());
		assertEquals("{\"eulaAccepted\":true}", fx.call("GET", "eula", null).body());
		assertEquals(200, fx.call("GET", "users", null).statusCode());
		assertEquals(204, fx.call("POST", "logout", null).statusCode());
		assertEquals(401, fx.call("GET", "users", null).statusCode());
	}

	@Test
	void usersAreCreatedChangedAndDeleted() throws Exception {
		fx.login();
		HttpResponse<String> r = fx.call("POST", "users", "{\"username\":\"bob\",\"password\":\"pw1\",\"email\":\"b@x.org\"}");
		assertEquals(201, r.statusCode());
		assertTrue(r.body().contains("\"role\":\"Operator\""));
		// Pulls the numeric id out of the created user's JSON; for a body containing "id":"12"
		// this yields 12.
		String id = r.body().replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		assertTrue(fx.call("POST", "users", "{\"username\":\"bob\",\"password\":\"x\"}").body().contains("user_already_exists"));
		assertTrue(fx.call("POST", "users", "{\"username\":\"\",\"password\":\"x\"}").body().contains("invalid_username"));
		// A request without a password is a plain 400 rather than a coded error.
		assertEquals(400, fx.call("POST", "users", "{\"username\":\"carl\"}").statusCode());
		assertTrue(fx.call("GET", "users/default", null).body().contains("\"username\":\"" + UsersEndPoint.DEFAULT_USER_NAME + "\""));
		assertEquals(200, fx.call("PATCH", "users/" + id, "{\"last_name\":\"Smith\",\"password\":\"pw2\"}").statusCode());
		assertTrue(fx.call("GET", "users/" + id, null).body().contains("\"last_name\":\"Smith\""));
		fx.call("POST", "logout", null);
		// Bob, logged in with his changed password, may not delete the default user but may delete
		// his own account, after which it reads as 404.
		assertEquals(200, fx.call("POST", "login", "{\"username\":\"bob\",\"password\":\"pw2\"}").statusCode());
		assertEquals(403, fx.call("DELETE", "users/default", null).statusCode());
		assertEquals(204, fx.call("DELETE", "users/" + id, null).statusCode());
		assertEquals(404, fx.call("GET", "users/" + id, null).statusCode());
	}

	@Test
	void healthKeyAndRedirect() throws Exception {
		fx.login();
		// The health MAC is every address joined with the colons stripped, or no-macs-available
		// when the machine reports none.
		String macs = String.join("", NetworkUtils.getMacAddresses()).replace(":", "");
		assertTrue(fx.call("GET", "health", null).body().contains("\"mac_address\":\"" + (macs.isEmpty() ? "no-macs-available" : macs) + "\""));
		assertTrue(fx.call("GET", "key", null).body().contains("\"status\":\"ready\""));
		// Plain HTTP page requests are redirected to the same path on the HTTPS port, while the
		// API over plain HTTP is refused with 403.
		HttpResponse<String> r = fx.send("GET", "http://localhost:" + fx.httpPort + "/index.html", null);
		assertEquals(302, r.statusCode());
		assertEquals("https://localhost:" + fx.httpsPort + "/index.html", r.headers().firstValue("Location").get());
		assertEquals(403, fx.send("GET", "http://localhost:" + fx.httpPort + "/api/health", null).statusCode());
		assertTrue(fx.send("GET", "https://localhost:" + fx.httpsPort + "/", null).body().contains("running"));
	}
}
