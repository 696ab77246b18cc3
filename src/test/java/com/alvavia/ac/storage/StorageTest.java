/*
 * Starts the full server through ServerFixture on the legacy and PostgreSQL databases and drives
 * it over its HTTP API: users, password changes, the EULA flag and tasks across a restart,
 * start-up failures from bad database settings, alert listing, filtering and deletion, and the
 * binary form of alerts and interfaces. For PostgreSQL, server creates a database and a login role
 * under one generated name before start, and cleanUp stops the fixture and drops both. Alerts are
 * written straight into each backend's storage, one file per alert or one table row.
 */
package com.alvavia.ac.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ConnectException;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.topology.Interface;
import com.alvavia.lib.rest.users.UsersEndPoint;
import com.alvavia.test.ServerFixture;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import unnamed.BinaryStream;
import unnamed.TimeFormat;

/**
 * The server on both databases (PostgreSQL in a database of each test's own), and binary forms.
 */
class StorageTest {
	static final String LEGACY = "com.alvavia.ac.storage.legacy.LegacyDbFactory", POSTGRES = "com.alvavia.ac.storage.jdbc.postgres.PostgresDbFactory";
	ServerFixture fx;
	String db;

	@AfterEach
	void cleanUp() throws Exception {
		if (fx != null) {
			fx.stop();
		}
		if (db != null) {
			// IF EXISTS lets cleanup run when creation failed part way, and FORCE ends connections
			// left open on the database.
			sql("postgres", "DROP DATABASE IF EXISTS " + db + " WITH (FORCE)", "DROP ROLE IF EXISTS " + db);
		}
	}

	private ServerFixture server(String factory) throws Exception {
		fx = new ServerFixture();
		fx.settings.setProperty("db.factory", factory);
		if (factory.equals(POSTGRES)) {
			db = "ac_test_" + Long.toHexString(System.nanoTime());
			// The role shares the database name; the db.user case logs in with it, a role without
			// create permission.
			sql("postgres", "CREATE DATABASE " + db, "CREATE ROLE " + db + " LOGIN");
			fx.settings.setProperty("db.host", "127.0.0.1");
			fx.settings.setProperty("db.name", db);
		}
		return fx;
	}

	/**
	 * Runs the statements in order on one connection as the postgres role.
	 */
	private static void sql(String database, String... statements) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + database, "postgres", "")) {
			for (String s : statements) {
				c.createStatement().execute(s);
			}
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { LEGACY, POSTGRES })
	void restartKeepsUsersRolesEulaPasswordsAndTasks(String factory) throws Exception {
		server(factory).settings.setProperty("devices.file", "simulated-devices.json");
		fx.start().login();
		// The id comes back as a quoted string, taken from the body with a regex.
		String id = fx.call("POST", "users", "{\"username\":\"bob\",\"password\":\"pw1\"}").body().replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		assertEquals(200, fx.call("PATCH", "users/default", "{\"password\":\"changed\"}").statusCode());
		String task = JsonParser.parseString(fx.call("POST", "tasks", "{\"name\":\"discovery\",\"args\":{\"ranges\":[{\"start\":\"127.0.0.2\",\"end\":\"127.0.0.2\"}]}}").body())
				.getAsJsonObject().get("id").getAsString();
		String before;
		// Polls every 100 ms until the task reports completed, keeping the last body to compare
		// after the restart.
		while (!(before = fx.call("GET", "tasks/" + task, null).body()).contains("\"status\":\"completed\"")) {
			Thread.sleep(100);
		}
		fx.stop();
		fx.start();
		// After the restart the EULA stays accepted, the old default password is refused with 401,
		// and the changed one logs in.
		assertEquals("{\"eulaAccepted\":true}", fx.call("GET", "eula", null).body());
		assertEquals(401, fx.login().statusCode());
		assertEquals(200, fx.call("POST", "login", "{\"username\":\"" + UsersEndPoint.DEFAULT_USER_NAME + "\",\"password\":\"changed\"}").statusCode());
		assertTrue(fx.call("GET", "users/" + id, null).body().contains("\"role\":\"Operator\""));
		assertTrue(fx.call("GET", "users/default", null).body().contains("\"role\":\"Administrator\""));
		assertEquals(before, fx.call("GET", "tasks/" + task, null).body());
		// The all-time listing of completed tasks holds only this task.
		assertEquals("[" + task + "]", ids(fx.call("GET", "tasks?time=all&status=completed&count=5", null)));
		assertEquals(200, fx.call("POST", "login", "{\"username\":\"bob\",\"password\":\"pw1\"}").statusCode());
	}

	/**
	 * Each row sets one setting, with %s replaced by the generated name, and expects start to
	 * throw IllegalStateException containing the row's text: a missing database, a role without
	 * create permission, or a required version of 99.0.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = { "db.name|%s_missing|Failed to connect to database: FATAL: database",
			"db.user|%s|User '%s' has no 'create' permission", "db.min.version|99.0|is not supported. Please use 99.0 version or later." })
	void failedSettingsCheckStopsTheStartWithItsMessage(String key, String value, String message) throws Exception {
		server(POSTGRES).settings.setProperty(key, String.format(value, db));
		Exception x = assertThrows(IllegalStateException.class, fx::start);
		assertTrue(x.getMessage().contains(String.format(message, db)), x.getMessage());
		// login then cannot connect, so the server did not start listening.
		assertThrows(ConnectException.class, fx::login);
	}

	@ParameterizedTest
	@ValueSource(strings = { LEGACY, POSTGRES })
	void alertsAreListedNewestFirstNarrowedAndDeleted(String factory) throws Exception {
		server(factory).start().login();
		int now = TimeFormat.now();
		// Alert times are two hours, one minute and thirty seconds before now, so the hour filter
		// drops only alert 1.
		putAlert(new Alert(1, 5, Alert.CRITICAL, "old", now - 7200, true));
		putAlert(new Alert(2, 5, Alert.WARNING, "recent", now - 60, true));
		putAlert(new Alert(3, 6, Alert.INFORMATION, "newest", now - 30, false));
		HttpResponse<String> r = fx.call("GET", "alerts", null);
		// Alerts are listed newest first.
		assertEquals("[3, 2, 1]", ids(r));
		assertTrue(r.body().contains("\"type\":\"Information\",\"cause\":\"newest\",\"enabled\":false"), r.body());
		assertEquals("[3, 2]", ids(fx.call("GET", "alerts?time=hour", null)));
		// after_id=2 leaves only alert 3, and size=2 cuts the all-time list to the two newest.
		assertEquals("[3]", ids(fx.call("GET", "alerts?time=today&after_id=2", null)));
		assertEquals("[3, 2]", ids(fx.call("GET", "alerts?time=all&size=2", null)));
		// week is not an accepted time value and gives 400 with invalid_query_parameter.
		r = fx.call("GET", "alerts?time=week", null);
		assertEquals(400, r.statusCode());
		assertTrue(r.body().contains("invalid_query_parameter"));
		// Deletion takes a JSON array of ids.
		assertEquals(200, fx.call("POST", "alerts/delete", "[1, 3]").statusCode());
		assertEquals("[2]", ids(fx.call("GET", "alerts", null)));
	}

	private void putAlert(Alert a) throws Exception {
		// Without a PostgreSQL database the legacy store is in use, which keeps each alert as a
		// file named by its id under lib/db/alerts in the fixture folder.
		if (db == null) {
			Files.write(new File(fx.dir, "lib/db/alerts/" + a.id).toPath(), BinaryStream.save(a));
			return;
		}
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + db, "postgres", "");
				PreparedStatement st = c.prepareStatement("INSERT INTO alerts (id, dev_id, time, type, cause, enabled) VALUES (?, ?, ?, ?, ?, ?)")) {
			// Values are bound in the column order of the INSERT, and setObject leaves their SQL
			// types to the driver.
			Object[] values = { a.id, a.devId, a.time, a.type, a.cause, a.enabled };
			for (int i = 0; i < values.length; i++) {
				st.setObject(i + 1, values[i]);
			}
			st.executeUpdate();
		}
	}

	/**
	 * Collects the id of each entry in the results array and renders them as a list, for example
	 * [3, 2, 1].
	 */
	private static String ids(HttpResponse<String> r) {
		List<Integer> ids = new ArrayList<>();
		for (JsonElement e : JsonParser.parseString(r.body()).getAsJsonObject().getAsJsonArray("results")) {
			ids.add(e.getAsJsonObject().get("id").getAsInt());
		}
		return ids.toString();
	}

	@Test
	void alertAndInterfaceKeepTheirFieldsInBinaryForm() {
		// All six alert fields survive the round trip.
		Alert a = BinaryStream.load(BinaryStream.save(new Alert(7, 3, Alert.CRITICAL, "down", 1234, false)), new Alert());
		assertEquals(List.of(7, 3, Alert.CRITICAL, "down", 1234, false), List.of(a.id, a.devId, a.type, a.cause, a.time, a.enabled));
		Interface i = new Interface("eth0");
		i.id = 2;
		i.mac = "00:11:22:33:44:55";
		i.onBridgeIf = "br0";
		// ip is set but loads as null, so the binary form keeps id, name, mac and onBridgeIf but
		// not ip.
		i.ip = "127.0.0.1";
		Interface j = BinaryStream.load(BinaryStream.save(i), new Interface());
		assertEquals(List.of(2, "eth0", "00:11:22:33:44:55", "br0"), List.of(j.id, j.name, j.mac, j.onBridgeIf));
		assertNull(j.ip);
	}
}
