/*
 * Runs tasks end to end on an AirServer whose devices are simulated on loopback addresses: pushing
 * the server address, uploading a stored configuration backup, and sending e-mail through an
 * in-process GreenMail SMTP server, plus address validation and MetricItem arithmetic. start
 * builds the server from properties and creates a throwaway PostgreSQL database when that factory
 * is chosen; stop shuts the monitor, closes the database, drops that database and stops the mail
 * server. run adds one device per address to the unplaced folder and waits up to 30 seconds for
 * the task.
 */
package com.alvavia.ac.model.tasks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.statstracker.ConfigurationBackup;
import com.google.gson.Gson;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import stubs.devices.SimulatedDevices;
import unnamed.AirServer;

/**
 * Server address update and configuration upload on simulated devices, e-mail through GreenMail, metrics.
 */
class DeviceSettingsAndEmailTasksTest {
	/**
	 * start compares the factory with this name to decide whether a fresh PostgreSQL database is
	 * needed.
	 */
	static final String POSTGRES = "com.alvavia.ac.storage.jdbc.postgres.PostgresDbFactory";
	AirServer server;
	String db;
	GreenMail mail;

	private AirServer start(String factory) throws Exception {
		Properties settings = new Properties();
		settings.setProperty("db.factory", factory);
		settings.setProperty("work.folder", Files.createTempDirectory("tasks").toString());
		settings.setProperty("devices.file", "src/test/resources/devices-test.json");
		settings.setProperty("server.address", "127.0.0.1");
		if (factory.equals(POSTGRES)) {
			// A hex nanosecond stamp gives each run its own database name, and keeping it in db
			// lets stop drop that database.
			db = "ac_test_" + Long.toHexString(System.nanoTime());
			postgres("CREATE DATABASE " + db);
			settings.setProperty("db.host", "127.0.0.1");
			settings.setProperty("db.name", db);
		}
		server = new AirServer(settings);
		server.openDatabase();
		server.initDefaults();
		return server;
	}

	private static void postgres(String sql) throws Exception {
		// Connects to the postgres maintenance database as the postgres role, since a database
		// cannot be created or dropped from a connection to itself.
		try (var c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "")) {
			c.createStatement().execute(sql);
		}
	}

	@AfterEach
	void stop() throws Exception {
		if (server != null) {
			server.getMonitor().shutdown();
			server.getDatabase().close();
		}
		if (db != null) {
			// WITH (FORCE) ends connections still open on the database, which would otherwise
			// block the drop.
			postgres("DROP DATABASE " + db + " WITH (FORCE)");
		}
		if (mail != null) {
			mail.stop();
		}
	}

	/**
	 * Each address becomes a device with admin and pw credentials; the task is initialised for
	 * those devices and started as the first user, and get waits for it at most 30 seconds.
	 */
	private <T extends TaskBase> T run(T task, String... addresses) throws Exception {
		List<Device> devices = new ArrayList<>();
		for (String a : addresses) {
			Device d = new Device();
			d.ipv4 = a;
			d.user = "admin";
			d.password = "pw";
			server.addNode(d, server.getUnplacedFolder());
			devices.add(d);
		}
		task.initTaskForNodes(devices, server, false);
		server.startTask(task, server.getUsers().get(0)).get(30, TimeUnit.SECONDS);
		return task;
	}

	@Test
	void serverAddressGoesToEachDeviceAndAnUnreachableOneFailsTheTask() throws Exception {
		start("com.alvavia.ac.storage.legacy.LegacyDbFactory");
		UpdateServerIpTask failed = run(new UpdateServerIpTask(), "127.0.0.2", "127.0.0.9");
		assertEquals(List.of(2, 3), List.of(failed.items.get(0).itemStatus, failed.items.get(1).itemStatus));
		assertEquals("Server address update failed on 1 of 2 devices", failed.getMessage());
		assertEquals("127.0.0.1", SimulatedDevices.serverAddress("127.0.0.2"));

		// A setting changed after start is used by the next task, and a run with no failure gives
		// result 1 with the update_message code.
		server.getServerSettings().serverAddress = "localhost";
		UpdateServerIpTask done = run(new UpdateServerIpTask(), "127.0.0.3");
		assertEquals(1, done.getResult());
		assertEquals("update_message", done.getTaskMessage().getErrorCode());
		assertEquals("localhost", SimulatedDevices.serverAddress("127.0.0.3"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "com.alvavia.ac.storage.legacy.LegacyDbFactory", POSTGRES })
	void uploadAndEditSendsTheStoredBackupUnGzipped(String factory) throws Exception {
		// The factory name in the content makes the two parameter runs upload different bytes.
		byte[] config = ("wireless.1.ssid=" + factory + "\n").getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
			out.write(config);
		}
		// The backup is stored gzipped, while the devices must end up with the original bytes.
		ConfigurationBackup backup = new ConfigurationBackup(0, gz.toByteArray());
		start(factory).getDatabase().addConfigurationBackup(backup);
		UploadAndEditTask upload = run(new Gson().fromJson("{\"backupId\":" + backup.id + "}", UploadAndEditTask.class), "127.0.0.2", "127.0.0.3");
		assertEquals(1, upload.getResult());
		assertArrayEquals(config, SimulatedDevices.config("127.0.0.2"));
		assertArrayEquals(config, SimulatedDevices.config("127.0.0.3"));

		// No backup has the next id, so the task fails with result 5 and the exception text in its
		// message.
		UploadAndEditTask missing = run(new Gson().fromJson("{\"backupId\":" + (backup.id + 1) + "}", UploadAndEditTask.class), "127.0.0.2");
		assertEquals(5, missing.getResult());
		assertEquals("Task failed: java.lang.IllegalArgumentException: No configuration backup " + (backup.id + 1), missing.getMessage());
	}

	/**
	 * Points the SMTP settings at GreenMail's dynamic port with user mailer and the given auth
	 * type and password, then runs an e-mail task on no devices.
	 */
	private EmailTask email(int authType, String password) throws Exception {
		ServerSettings s = server.getServerSettings();
		s.smtpPort = mail.getSmtp().getPort();
		s.smtpAuthType = authType;
		s.smtpUser = "mailer";
		s.smtpPassword = password;
		EmailTask task = new EmailTask();
		task.from = "server@localhost";
		task.email = "admin@localhost";
		task.subject = "auth " + authType;
		task.content = "Device down";
		return run(task);
	}

	@Test
	void emailIsSentWithAndWithoutLoginAndAFailedLoginFailsTheTask() throws Exception {
		start("com.alvavia.ac.storage.legacy.LegacyDbFactory");
		// GreenMail knows only the user mailer with password secret.
		mail = new GreenMail(ServerSetup.SMTP.dynamicPort()).withConfiguration(GreenMailConfiguration.aConfig().withUser("mailer", "secret"));
		mail.start();
		assertEquals("E-mail sent: auth 0", email(0, null).getMessage());
		assertEquals(1, email(1, "secret").getResult());
		// One message arrives per successful task, in send order.
		assertEquals(List.of("auth 0", "auth 1"), List.of(mail.getReceivedMessages()[0].getSubject(), mail.getReceivedMessages()[1].getSubject()));

		// The refused login fails the task with result 5 and email_sent_error, and the mailbox
		// still holds two messages.
		EmailTask refused = email(1, "wrong");
		assertEquals(5, refused.getResult());
		assertEquals("email_sent_error", refused.getTaskMessage().getErrorCode());
		assertEquals(2, mail.getReceivedMessages().length);
	}

	@Test
	void validateRefusesAnAddressWithoutAt() {
		// validate returns a text naming the bad address when one lacks an @, and null once both
		// hold one.
		EmailTask task = new EmailTask();
		task.email = "admin";
		task.from = "server@localhost";
		assertEquals("Invalid recipient address", task.validate());
		task.email = "admin@localhost";
		task.from = "server";
		assertEquals("Invalid sender address", task.validate());
		task.from = "server@localhost";
		assertNull(task.validate());
	}

	@Test
	void metricKeepsCurrentMinMaxSumCountAndAverage() {
		// After 4, 7 and 2: curr is the last value 2, min 2, max 7, sum 13 as a long, count 3, and
		// avg 4, that is 13/3 cut to an integer.
		MetricItem m = new MetricItem();
		for (int v : new int[] { 4, 7, 2 }) {
			m.addValue(v);
		}
		assertEquals(List.of(2, 2, 7, 13L, 3, 4), List.of(m.curr, m.min, m.max, m.sum, m.num, m.avg));
	}
}
