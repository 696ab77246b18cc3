/*
 * Runs tasks over the REST API against simulated devices and follows each to completion by
 * polling, covering discovery, credentials, monitoring, reboot, reconnect, delete and firmware
 * updates, as well as task listing filters and refused requests. Setup starts a server on a copy
 * of the device file, runs discovery and a credentials check once, and keeps both results for the
 * first checks. Tests run in method-name order and share the devices: eachTaskType deletes
 * old-bridge and the firmware test changes device firmware, so later tests see those effects.
 * Static simulator and waiter settings changed here are put back in teardown.
 */
package com.alvavia.lib.rest.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;
import com.alvavia.lib.tree.Node;
import com.alvavia.test.ServerFixture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.devices.SimulatedDeviceConnector;
import unnamed.AirServer;
import unnamed.DataModel;
import unnamed.DeviceComeBackWaiter;
import unnamed.FirmwareParser;
import unnamed.NodeListenerAdapter;

/** Tasks started, listed and followed over REST against simulated devices (in name order: they share the devices). */
@TestMethodOrder(MethodOrderer.MethodName.class)
class TasksEndPointTest {
	static ServerFixture fx;
	static AirServer server;
	static JsonObject discovery, credentials;
	/**
	 * The simulator's offline duration before this class changes it, restored in stop.
	 */
	static final long OFFLINE_MILLIS = SimulatedDeviceConnector.offlineMillis;

	@BeforeAll
	static void start() throws Exception {
		fx = new ServerFixture();
		File devices = new File(fx.dir, "devices.json");
		// The server is pointed at a copy in the fixture's temp folder rather than at the
		// checked-in file.
		Files.copy(Path.of("simulated-devices.json"), devices.toPath());
		fx.settings.setProperty("devices.file", devices.getPath());
		fx.start().login();
		server = AirServerLauncher.getServer();
		// Shortens the simulated offline time to 1 s for the reboot and firmware update steps.
		SimulatedDeviceConnector.offlineMillis = 1000;
		discovery = run("discovery", "{\"ranges\":[{\"start\":\"127.0.0.1\",\"end\":\"127.0.0.6\"}]}");
		credentials = run("check_credentials", "{\"credentials\":[{\"id\":" + id("ap-north") + ",\"username\":\"admin\",\"password\":\"admin\"},"
				+ "{\"id\":" + id("cpe-south") + ",\"username\":\"admin\",\"password\":\"admin\"},{\"id\":" + id("old-bridge") + ",\"username\":\"admin\",\"password\":\"admin\"}]}");
	}

	@AfterAll
	static void stop() throws Exception {
		SimulatedDeviceConnector.offlineMillis = OFFLINE_MILLIS;
		// Resets the come-back limit that the firmware test lowers to 1 s.
		DeviceComeBackWaiter.limitSeconds = Integer.MAX_VALUE;
		fx.stop();
	}

	static int id(String name) {
		return server.getNodes(Device.class).stream().filter(d -> name.equals(d.name)).findFirst().get().id;
	}

	/**
	 * Asserts the status with the body as the failure message, then parses the body as a JSON
	 * object.
	 */
	static JsonObject call(String method, String path, String body, int status) throws Exception {
		var r = fx.call(method, path, body);
		assertEquals(status, r.statusCode(), r.body());
		return JsonParser.parseString(r.body()).getAsJsonObject();
	}

	/**
	 * Posts a task, expects it queued or active, then polls its id every 100 ms for up to 600
	 * rounds, about a minute, until it reads completed. It returns the last state read, which
	 * callers inspect for results and events.
	 */
	static JsonObject run(String name, String args) throws Exception {
		JsonObject t = call("POST", "tasks", "{\"name\":\"" + name + "\",\"args\":" + args + "}", 201);
		assertTrue(List.of("queued", "active").contains(t.get("status").getAsString()));
		for (int i = 0; i < 600 && !"completed".equals(t.get("status").getAsString()); i++) {
			Thread.sleep(100);
			t = call("GET", "tasks/" + t.get("id").getAsInt(), null, 200);
		}
		assertEquals(name, t.get("name").getAsString());
		return t;
	}

	static String result(JsonObject task) {
		return task.getAsJsonObject("completion_summary").get("result").getAsString();
	}

	@Test
	void eachTaskTypeStartsAndCompletes() throws Exception {
		assertEquals("discovery_success", result(discovery));
		assertEquals(3, discovery.getAsJsonArray("events").size());
		assertEquals("127.0.0.4", discovery.getAsJsonArray("events").get(2).getAsJsonObject().getAsJsonObject("response")
				.getAsJsonObject("device").get("ipv4").getAsString());
		assertEquals("[\"127.0.0.2\",\"127.0.0.3\",\"127.0.0.4\"]",
				discovery.getAsJsonObject("completion_summary").getAsJsonObject("success").get("discovered_hosts").toString());
		assertEquals("check_credentials_success", result(credentials));
		int ap = id("ap-north"), sta = id("cpe-south"), old = id("old-bridge");
		// Each pair is a task name and the device it targets; every run must end with name_success
		// and a first event marking that device finished, and the final delete removes old-bridge
		// from the server.
		String[][] runs = { { "start_monitoring", "" + ap }, { "reboot", "" + old }, { "stop_monitoring", "" + ap },
				{ "reconnect", "" + sta }, { "delete", "" + old } };
		for (String[] r : runs) {
			JsonObject t = run(r[0], "{\"device_ids\":[\"" + r[1] + "\"]}");
			assertEquals(r[0] + "_success", result(t));
			assertEquals("{\"id\":" + r[1] + ",\"result\":\"finished\"}", t.getAsJsonArray("events").get(0).toString());
		}
		assertEquals(null, server.getDevice(old));
	}

	@Test
	void tasksAreListedNewestFirstAndNarrowed() throws Exception {
		// Inserting at index 0 keeps the list newest first; tasks created with ids 40, 41, 42 read
		// [42, 41, 40].
		List<Integer> started = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			started.add(0, call("POST", "tasks", "{\"name\":\"stop_monitoring\",\"args\":{\"device_ids\":[\"" + id("ap-north") + "\"]}}", 201).get("id").getAsInt());
		}
		// Gives the three stop_monitoring tasks time to complete before filtering by status.
		Thread.sleep(500);
		assertEquals(started, ids(call("GET", "tasks?count=3", null, 200)));
		// count caps the results, so of the completed tasks from the last hour only the two newest
		// come back.
		assertEquals(started.subList(0, 2), ids(call("GET", "tasks?count=2&status=completed&time=hour", null, 200)));
		assertEquals(List.of(), ids(call("GET", "tasks?status=active", null, 200)));
		assertTrue(ids(call("GET", "tasks?time=today", null, 200)).containsAll(started));
		// Values outside the accepted sets for status and time are refused with
		// invalid_query_parameter.
		for (String q : new String[] { "status=done", "time=week" }) {
			assertEquals("invalid_query_parameter", call("GET", "tasks?" + q, null, 400).getAsJsonObject("error").get("code").getAsString());
		}
		// A device id is not a task id, so looking it up as one gives job_not_found.
		assertEquals("job_not_found", call("GET", "tasks/" + id("ap-north"), null, 404).getAsJsonObject("error").get("code").getAsString());
	}

	/**
	 * Collects the ids from results in order and checks that count equals how many there are.
	 */
	static List<Integer> ids(JsonObject list) {
		List<Integer> ids = new ArrayList<>();
		for (JsonElement t : list.getAsJsonArray("results")) {
			ids.add(t.getAsJsonObject().get("id").getAsInt());
		}
		assertEquals(ids.size(), list.get("count").getAsInt());
		return ids;
	}

	@Test
	void badTasksAreRefused() throws Exception {
		// Each row is a request body, the expected status and the error code: an unknown task
		// name, reboot given ranges instead of device_ids, an empty id list, a non-numeric id and
		// a firmware id that does not exist.
		String[][] posts = { { "{\"name\":\"fly\",\"args\":{}}", "400", "invalid_task_error" },
				{ "{\"name\":\"reboot\",\"args\":{\"ranges\":[]}}", "400", "invalid_task_error" },
				{ "{\"name\":\"reboot\",\"args\":{\"device_ids\":[]}}", "400", "invalid_task_error" },
				{ "{\"name\":\"reboot\",\"args\":{\"device_ids\":[\"x\"]}}", "404", "device_not_found" },
				{ "{\"name\":\"update_group_firmware\",\"args\":{\"" + id("ap-north") + "\":\"999\"}}", "404", "firmware_not_found" } };
		for (String[] p : posts) {
			assertEquals(p[2], call("POST", "tasks", p[0], Integer.parseInt(p[1])).getAsJsonObject("error").get("code").getAsString());
		}
	}

	static int firmware(String version) {
		// Builds a minimal image, the version text followed by three bytes, parses it and uploads
		// it straight into the server without REST, returning the new firmware's id.
		byte[] image = (version + "\0\1\2").getBytes(StandardCharsets.ISO_8859_1);
		Firmware fw = FirmwareParser.parse(image);
		server.uploadFirmware(fw, image);
		return fw.id;
	}

	@Test
	void firmwareUpdateMovesDevicesToTheImagesVersion() throws Exception {
		String version = "SIMAC.sim.v1.3.0.200.241201.1200";
		int fw = firmware(version), ap = id("ap-north"), sta = id("cpe-south");
		// Records, per device id, the item messages of firmware tasks and each device's online or
		// offline state as nodes change; note drops repeats, so each trace is a list of
		// transitions.
		Map<Integer, List<String>> trace = new ConcurrentHashMap<>();
		server.addListener(new NodeListenerAdapter() {
			@Override
			public void onNodeUpdated(Node n) {
				if (n instanceof UpdateFirmwareTask) {
					((UpdateFirmwareTask) n).items.stream().filter(i -> i.itemMessage != null).forEach(i -> note(trace, i.devId, i.itemMessage.getErrorCode()));
				} else if (n instanceof Device) {
					note(trace, n.id, ((Device) n).isOnline() ? "online" : "offline");
				}
			}
		});
		JsonObject t = run("update_group_firmware", "{\"" + ap + "\":\"" + fw + "\",\"" + sta + "\":\"" + fw + "\"}");
		assertEquals("devices_firmware_updated_success", result(t));
		assertEquals(List.of(version, version), List.of(server.getDevice(ap).firmware, server.getDevice(sta).firmware));
		// Filtered to its milestones, ap-north's trace must show upload, activation, going
		// offline, coming back and success in that order.
		assertEquals(List.of("fw_uploaded_message", "activating_fw_image_message", "offline", "online", "fw_updated_successfully_message"),
				trace.get(ap).stream().filter(s -> s.matches("fw_uploaded.*|activating.*|fw_updated.*|offline|online")).toList());
		UpdateFirmwareTask task = (UpdateFirmwareTask) server.getNode(t.get("id").getAsInt());
		// Items are ordered by batch: cpe-south in batch 1 before ap-north in batch 2.
		assertEquals(List.of(sta, 1, ap, 2), List.of(task.items.get(0).devId, task.items.get(0).batchNo, task.items.get(1).devId, task.items.get(1).batchNo));

		// Asking for the version the device already runs still succeeds, but its item is marked
		// skipped.
		t = run("update_group_firmware", "{\"" + ap + "\":\"" + fw + "\"}");
		assertEquals("devices_firmware_updated_success", result(t));
		assertEquals("skipped_fw_update_message", ((UpdateFirmwareTask) server.getNode(t.get("id").getAsInt())).items.get(0).itemMessage.getErrorCode());

		// Devices now stay offline for 60 s while the waiter gives up after 1 s, so updating
		// cpe-south to a newer image fails with device_not_back_error.
		SimulatedDeviceConnector.offlineMillis = 60_000;
		DeviceComeBackWaiter.limitSeconds = 1;
		t = run("update_group_firmware", "{\"" + sta + "\":\"" + firmware("SIMAC.sim.v1.4.0.1.250101.1200") + "\"}");
		assertEquals("fw_update_failed_error", t.getAsJsonObject("completion_summary").getAsJsonObject("errors")
				.getAsJsonObject("" + sta).get("code").getAsString());
		assertEquals("device_not_back_error", t.getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonObject("error").get("code").getAsString());
	}

	/**
	 * ConcurrentHashMap.computeIfAbsent creates each list once, and the list itself is locked
	 * while appending. A value equal to the last one is skipped: online, online, offline records
	 * [online, offline].
	 */
	static void note(Map<Integer, List<String>> trace, int id, String s) {
		List<String> l = trace.computeIfAbsent(id, k -> new ArrayList<>());
		synchronized (l) {
			if (l.isEmpty() || !l.get(l.size() - 1).equals(s)) {
				l.add(s);
			}
		}
	}

	@Test
	void devicesPlacedUnderOthersAreUpdatedFirst() {
		// Builds a bare DataModel, without the server, holding the tree top over mid over leaf
		// plus alone at the root. Batches are expected to count from the bottom: leaf and alone,
		// with nothing beneath them, in batch 1, mid in 2 and top in 3.
		DataModel m = new DataModel();
		Device top = new Device(), mid = new Device(), leaf = new Device(), alone = new Device();
		m.addNode(top, m.getRootNode());
		m.addNode(mid, top);
		m.addNode(leaf, mid);
		m.addNode(alone, m.getRootNode());
		UpdateFirmwareTask task = (UpdateFirmwareTask) new UpdateFirmwareTask().initTaskForNodes(List.of(top, mid, leaf, alone), m, false);
		List<String> order = new ArrayList<>();
		task.items.forEach(i -> order.add(i.devId + "/" + i.batchNo));
		assertEquals(List.of(leaf.id + "/1", alone.id + "/1", mid.id + "/2", top.id + "/3"), order);
	}
}
