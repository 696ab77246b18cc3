/*
 * Drives discovery, credential check, reboot, reconnect and delete tasks through the server's task
 * runner against simulated devices, using the legacy database in a new temporary work folder.
 * start cuts the simulated offline period to one second and stop restores the value saved in
 * offlineMillis, so later tests see the original timing. run starts a task as the first user,
 * waits up to 30 seconds and asserts it finished; assertItems checks item statuses in device
 * order.
 */
package com.alvavia.ac.model.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

import stubs.devices.SimulatedDeviceConnector;
import unnamed.AirServer;
import unnamed.DeviceConnector;

/**
 * Tasks run by the server's task runner against simulated devices on loopback addresses.
 */
class TaskEngineTest {
	AirServer server;
	/**
	 * Read when the instance is built, before start changes the static, so stop can put the
	 * original back.
	 */
	long offlineMillis = SimulatedDeviceConnector.offlineMillis;

	@BeforeEach
	void start() throws Exception {
		Properties settings = new Properties();
		settings.setProperty("db.factory", "com.alvavia.ac.storage.legacy.LegacyDbFactory");
		settings.setProperty("work.folder", Files.createTempDirectory("tasks").toString());
		settings.setProperty("devices.file", "src/test/resources/devices-test.json");
		server = new AirServer(settings);
		server.openDatabase();
		server.initDefaults();
		SimulatedDeviceConnector.offlineMillis = 1000;
	}

	@AfterEach
	void stop() {
		server.getMonitor().shutdown();
		server.getDatabase().close();
		SimulatedDeviceConnector.offlineMillis = offlineMillis;
	}

	private <T extends TaskBase> T run(T task, Device... devices) throws Exception {
		task.initTaskForNodes(List.of(devices), server, false);
		server.startTask(task, server.getUsers().get(0)).get(30, TimeUnit.SECONDS);
		assertTrue(task.isFinished());
		return task;
	}

	private static void assertItems(SimpleTask task, int... statuses) {
		for (int i = 0; i < statuses.length; i++) {
			assertEquals(statuses[i], task.items.get(i).itemStatus, "item " + i);
		}
	}

	@Test
	void discoveryAddsTheAnsweringDevicesAndCredentialsAreChecked() throws Exception {
		DiscoverTask discovery = new DiscoverTask();
		discovery.addRange("127.0.0.1", "127.0.0.6");
		run(discovery);
		assertEquals(1, discovery.getResult());
		List<String> found = new ArrayList<>();
		for (Node n : server.getUnplacedFolder().getChildren()) {
			found.add(((Device) n).getIpv4());
		}
		assertEquals(List.of("127.0.0.2", "127.0.0.3", "127.0.0.4"), found);
		assertEquals(3, discovery.allNew.size());
		// Scanning the same three addresses again finds them all but adds none.
		DiscoverTask again = new DiscoverTask();
		again.addRange("127.0.0.2", "127.0.0.4");
		assertEquals(0, run(again).allNew.size());
		assertEquals(3, again.foundDevices.size());

		Device right = server.getDevice(discovery.allNew.get(0)), wrong = server.getDevice(discovery.allNew.get(1));
		CredentialsCheckTask check = new CredentialsCheckTask();
		// Credentials are set per device id before the run; the right password is kept on its
		// device, while the wrong one is not stored.
		check.setCredentials(right.id, "admin", "pw");
		check.setCredentials(wrong.id, "admin", "nope");
		run(check, right, wrong);
		assertItems(check, 2, 3);
		assertEquals("invalid_credentials_error", check.items.get(1).itemMessage.getErrorCode());
		// One failed item gives the whole task result 5 and a message counting the failures.
		assertEquals(5, check.getResult());
		assertEquals("Credentials check failed on 1 of 2 devices", check.getMessage());
		assertEquals("pw", right.password);
		assertNull(wrong.password);
	}

	@Test
	void rebootAndReconnectFailOnlyTheUnreachableAndDeleteRemovesDevices() throws Exception {
		// Reboot succeeds only on the device at .2, and while it restarts probe returns null for
		// that address.
		Device reachable = device("127.0.0.2"), unreachable = device("127.0.0.9");
		RebootTask reboot = run(new RebootTask(), reachable, unreachable);
		assertItems(reboot, 2, 3);
		assertEquals("reboot_on_devices_error", reboot.getTaskMessage().getErrorCode());
		assertEquals(null, DeviceConnector.get().probe("127.0.0.2"));
		// Waits past the one-second offline period so the rebooted device answers again; reconnect
		// then reads its name, ap, from the simulated device.
		Thread.sleep(SimulatedDeviceConnector.offlineMillis + 100);
		assertItems(run(new ReconnectTask(), reachable, unreachable), 2, 3);
		assertEquals("ap", reachable.name);

		// Delete succeeds despite the unreachable device and removes both devices from memory and
		// from storage.
		assertEquals(1, run(new DeleteTask(), reachable, unreachable).getResult());
		assertTrue(server.getNodes(Device.class).isEmpty());
		List<Node> stored = server.getDatabase().loadNodes();
		assertTrue(stored.stream().noneMatch(n -> n instanceof Device));
		// The stored reboot task reloads with its message, result 5 and the unreachable item's
		// device_operation_error code.
		RebootTask loaded = (RebootTask) stored.stream().filter(n -> n.id == reboot.id).findFirst().get();
		assertEquals(reboot.getMessage(), loaded.getMessage());
		assertEquals(5, loaded.getResult());
		assertEquals("device_operation_error", loaded.items.get(1).itemMessage.getErrorCode());
	}

	private Device device(String address) {
		Device d = new Device();
		d.ipv4 = address;
		d.user = "admin";
		d.password = "pw";
		server.addNode(d, server.getUnplacedFolder());
		return d;
	}

	@Test
	void discoveryRefusesAnInvalidRange() throws Exception {
		DiscoverTask discovery = new DiscoverTask();
		// A range whose start lies above its end fails the task with invalid_ip_range_error and
		// adds no device.
		discovery.addRange("127.0.0.9", "127.0.0.1");
		run(discovery);
		assertEquals(5, discovery.getResult());
		assertEquals("invalid_ip_range_error", discovery.getTaskMessage().getErrorCode());
		assertTrue(server.getUnplacedFolder().getChildren().isEmpty());
	}
}
