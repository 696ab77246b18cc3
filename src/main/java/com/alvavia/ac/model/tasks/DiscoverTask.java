/*
 * Expands its IPv4 ranges into addresses and probes all of them on a pool of 32 threads. The task
 * thread reads the results in address order and matches each answer against the model's devices by
 * MAC. Unknown devices are added to the first unplaced-devices folder. foundDevices ends up with
 * every device that answered, allNew with the ids of those added. A bad range ends the task with
 * status 5 before any probe starts.
 */
package com.alvavia.ac.model.tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;

import unnamed.BinaryStream;
import unnamed.DataModel;
import unnamed.DeviceConnection;
import unnamed.DeviceConnector;
import unnamed.NodeVisitor;

/**
 * Probes every address of its IPv4 ranges and adds the devices that answer, and are not known yet,
 * to the unplaced-devices folder.
 */
public class DiscoverTask extends TaskBase {
	/** Ranges as "first-last" (or one address). */
	public List<String> ranges = new ArrayList<>();
	/**
	 * Saved with the task; foundDevices is not.
	 */
	public List<Integer> allNew;
	public Map<Integer, Device> foundDevices;

	public void addRange(String first, String last) {
		ranges.add(first + "-" + last);
	}

	@Override
	public TaskBase initTaskForNodes(List<Device> devices, DataModel m, boolean forAutomation) {
		// The device list is ignored; discovery works from its ranges alone.
		model = m;
		return this;
	}

	@Override
	public List<TaskItem> getItems() {
		return Collections.emptyList();
	}

	@Override
	public String getShortName() {
		return "Discovery";
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("discovering_devices_message", String.join(", ", ranges));
	}

	@Override
	public void execute() {
		List<String> addresses = new ArrayList<>();
		for (String range : ranges) {
			// Splits at the first dash only. A single address gives one end, which serves as both
			// first and last.
			String[] ends = range.split("-", 2);
			long first = toLong(ends[0]), last = toLong(ends[ends.length - 1]);
			if (first < 0 || last < first) {
				finishTask(5, new TaskMessage("invalid_ip_range_error", range));
				return;
			}
			for (long a = first; a <= last; a++) {
				addresses.add((a >> 24) + "." + (a >> 16 & 255) + "." + (a >> 8 & 255) + "." + (a & 255));
			}
		}
		// Every probe is submitted before any result is read.
		ExecutorService probes = Executors.newFixedThreadPool(32);
		try {
			List<Future<DeviceConnection.Identity>> answers = new ArrayList<>();
			for (String address : addresses) {
				answers.add(probes.submit(() -> DeviceConnector.get().probe(address)));
			}
			foundDevices = Collections.synchronizedMap(new HashMap<>());
			allNew = new ArrayList<>();
			UnplacedDevicesFolder unplaced = model.getNodes(UnplacedDevicesFolder.class).get(0);
			for (int i = 0; i < addresses.size(); i++) {
				DeviceConnection.Identity identity = answers.get(i).get();
				if (identity != null) {
					found(addresses.get(i), identity, unplaced);
				}
			}
		} catch (InterruptedException | ExecutionException x) {
			// A probe failure or an interrupt ends the task with an IllegalStateException, and the
			// finally still stops the pool.
			throw new IllegalStateException(x);
		} finally {
			// Cancels probes that are still waiting or running.
			probes.shutdownNow();
		}
		finishTask(1, new TaskMessage("devices_discovered_message", allNew.size(), foundDevices.size()));
	}

	private void found(String address, DeviceConnection.Identity identity, UnplacedDevicesFolder unplaced) {
		for (Device d : model.getNodes(Device.class)) {
			// A known MAC counts as found, but that device is neither added again nor given the
			// new address.
			if (d.mac != null && d.mac.equalsIgnoreCase(identity.mac)) {
				foundDevices.put(d.id, d);
				return;
			}
		}
		Device d = new Device(address, identity);
		model.addNode(d, unplaced);
		foundDevices.put(d.id, d);
		allNew.add(d.id);
	}

	private static long toLong(String address) {
		String[] parts = address.trim().split("\\.");
		if (parts.length != 4) {
			return -1;
		}
		long a = 0;
		for (String p : parts) {
			if (!p.matches("\\d{1,3}") || Integer.parseInt(p) > 255) {
				return -1;
			}
			a = a << 8 | Integer.parseInt(p);
		}
		return a;
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		super.saveAsBinary(s);
		s.writeList(ranges, 40);
		s.writeList(allNew, 41);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void loadFromBinary(BinaryStream s) {
		super.loadFromBinary(s);
		ranges = (List<String>) s.readObject(40, new ArrayList<>());
		// Null when the stream holds no tag 41.
		allNew = (List<Integer>) s.readObject(41, null);
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}
}
