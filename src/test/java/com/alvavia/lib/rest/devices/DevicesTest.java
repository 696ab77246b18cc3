package com.alvavia.lib.rest.devices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.CredentialsCheckTask;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.UnmanageTask;
import com.alvavia.test.ServerFixture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import unnamed.AirServer;
import unnamed.BinaryStream;
import unnamed.StatProperty;
import unnamed.TimeFormat;

/** Simulated devices discovered, given credentials and monitored through the server's task runner. */
class DevicesTest {
	static ServerFixture fx;
	static AirServer server;
	static ManageTask manage;

	@BeforeAll
	static void start() throws Exception {
		fx = new ServerFixture();
		// Must be set before start, because the settings are handed to the server when it
		// launches.
		fx.settings.setProperty("devices.file", "simulated-devices.json");
		fx.start().login();
		server = AirServerLauncher.getServer();
		DiscoverTask discover = new DiscoverTask();
		discover.addRange("127.0.0.2", "127.0.0.5");
		// Blocking on the returned handle makes the discovered devices available to getNodes on
		// the next line.
		server.startTask(discover, null).get();
		List<Device> devices = server.getNodes(Device.class);
		CredentialsCheckTask creds = (CredentialsCheckTask) new CredentialsCheckTask().initTaskForNodes(devices, server, false);
		// Credentials are attached per device id before the check task is started.
		devices.forEach(d -> creds.setCredentials(d.id, "admin", "admin"));
		server.startTask(creds, null).get();
		manage = (ManageTask) new ManageTask().initTaskForNodes(devices, server, false);
		server.startTask(manage, null).get();
	}

	@AfterAll
	static void stop() throws Exception {
		fx.stop();
	}

	/**
	 * Finds a device by name among the server's current nodes; Optional.get throws if none
	 * matches.
	 */
	static Device device(String name) {
		return server.getNodes(Device.class).stream().filter(d -> d.name.equals(name)).findFirst().get();
	}

	static JsonObject get(String path) throws Exception {
		return JsonParser.parseString(fx.call("GET", path, null).body()).getAsJsonObject();
	}

	@Test
	void monitoringReportsUntilStopped() throws Exception {
		for (TaskItem item : manage.items) {
			boolean supported = item.device.supportsMonitoring();
			// Devices that support monitoring must end with status 2 and the started message, the
			// others with 3 and the not-supported error.
			assertEquals(supported ? 2 : 3, item.itemStatus);
			assertEquals(supported ? "monitoring_started_message" : "monitoring_not_supported_error", item.itemMessage.getErrorCode());
		}
		assertEquals(5, manage.getResult());
		Device sta = device("cpe-south");
		assertTrue(sta.isReporting() && sta.isOnline() && sta.allProps.containsKey(StatProperty.RX_RATE.key()));

		// Stops management of cpe-south, then waits 2.5 s so reporting has time to wind down
		// before the checks.
		server.startTask(new UnmanageTask().initTaskForNodes(List.of(sta), server, false), null).get();
		int stoppedAt = TimeFormat.nowSeconds();
		Thread.sleep(2500);
		assertFalse(sta.isReporting() || sta.isAdopted());
		// No heartbeat may be recorded after the moment the unmanage task finished.
		assertTrue(sta.lastTcpHeartbeatTime <= stoppedAt);
	}

	@Test
	void networksShowTheUnplacedDevices() throws Exception {
		// The first group is the topology root; its first member groups the devices not yet
		// placed, each listed with its MAC and mode.
		JsonObject root = get("networks").getAsJsonArray("groups").get(0).getAsJsonObject();
		assertEquals("topology", root.get("type").getAsString());
		JsonObject unplaced = root.getAsJsonArray("members").get(0).getAsJsonObject();
		assertEquals("unplaced", unplaced.get("type").getAsString());
		Map<String, String> modes = new HashMap<>();
		for (JsonElement m : unplaced.getAsJsonArray("members")) {
			modes.put(m.getAsJsonObject().get("mac").getAsString(), m.getAsJsonObject().get("mode").getAsString());
		}
		assertEquals(Map.of("02:00:00:00:00:02", "ap", "02:00:00:00:00:03", "station", "02:00:00:00:00:04", "ap"), modes);
	}

	@Test
	void deviceDetailsComeFromReadings() throws Exception {
		JsonObject d = get("devices/" + device("ap-north").id);
		assertTrue(d.getAsJsonObject("status").get("online").getAsBoolean());
		JsonObject summary = d.getAsJsonObject("summary");
		assertEquals("020000000002", summary.get("mac_address").getAsString());
		assertEquals("bridge", summary.get("network_mode").getAsString());
		assertEquals("SIMAC", summary.get("platform_prefix").getAsString());
		JsonObject stats = d.getAsJsonObject("statistics");
		assertEquals(256, stats.getAsJsonObject("memory").get("total").getAsInt());
		assertEquals(300, stats.getAsJsonObject("rates").get("rx").getAsInt());
		assertEquals(1000, stats.getAsJsonObject("network_speed").getAsJsonObject("eth0").get("speed").getAsInt());
		// chain_count is an array of chain names rather than a number.
		assertEquals("[\"chain0\",\"chain1\"]", d.getAsJsonObject("board").get("chain_count").toString());
		assertEquals(46.05, d.getAsJsonObject("location").getAsJsonObject("gps").get("lat").getAsDouble(), 1e-4);
		// An unknown device id gives 404.
		assertEquals(404, fx.call("GET", "devices/999999", null).statusCode());
	}

	@Test
	void deviceKeepsItsStateInBinaryForm() {
		Device ap = device("ap-north");
		// Saves the device to its binary form and loads it into a fresh Device, then compares
		// identity, credentials, adoption and the latitude, which comes back as a float.
		Device copy = BinaryStream.load(BinaryStream.save(ap), new Device());
		assertEquals(List.of(ap.mac, ap.ipv4, ap.firmware, ap.password, true, 46.05f),
				List.of(copy.mac, copy.ipv4, copy.firmware, copy.password, copy.isAdopted(), copy.getLocation().lat));
	}
}
