/*
 * Drives one pass over the simulated devices. It discovers them on the loopback range, checks
 * their credentials and starts monitoring them, prints their state, then reboots, unmanages and
 * deletes them. Each task goes through run, which waits for the task to finish before the next one
 * starts, so every step sees the model the previous step left. Every later task reuses the device
 * list read just after discovery.
 */
package com.alvavia.example;

import java.util.List;
import java.util.Properties;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.CredentialsCheckTask;
import com.alvavia.ac.model.tasks.DeleteTask;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.ac.model.tasks.RebootTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.UnmanageTask;
import com.alvavia.lib.rest.RestAPIHelper;

import unnamed.AirServer;
import unnamed.StatProperty;

/** Runs discovery, credentials check, monitoring, reboot and delete on the simulated devices through the server's task runner. */
public class DevicesExample {

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		// The first argument, if given, names the simulated-devices file; without it the default
		// file name is used.
		settings.setProperty("devices.file", args.length > 0 ? args[0] : "simulated-devices.json");
		AirServer server = new AirServer(settings);
		// Unlike the launcher, this opens no database; the model is only set up with its defaults.
		server.initDefaults();

		DiscoverTask discover = new DiscoverTask();
		discover.addRange("127.0.0.1", "127.0.0.10");
		run(server, discover);
		List<Device> devices = server.getNodes(Device.class);
		for (Device d : devices)
			System.out.println("  found " + d.getNodeName() + " " + d.getMac() + " at " + d.getIpv4() + ": " + d.getProduct() + " " + d.firmware);

		CredentialsCheckTask creds = (CredentialsCheckTask) new CredentialsCheckTask().initTaskForNodes(devices, server, false);
		// Every found device gets the same login, stored under its id.
		devices.forEach(d -> creds.setCredentials(d.id, "admin", "admin"));
		run(server, creds);
		run(server, new ManageTask().initTaskForNodes(devices, server, false));
		// Gives the monitor two seconds to collect readings before the rx rate is printed.
		Thread.sleep(2000);
		for (Device d : devices)
			System.out.println("  " + d.getNodeName() + ": online " + d.isOnline() + ", reporting " + d.isReporting() + ", rx rate "
					+ RestAPIHelper.getAveragePropertyValue(StatProperty.RX_RATE.name, "current", d));
		run(server, new RebootTask().initTaskForNodes(devices, server, false));
		run(server, new UnmanageTask().initTaskForNodes(devices, server, false));
		run(server, new DeleteTask().initTaskForNodes(devices, server, false));
		System.out.println(server.getNodes(Device.class).size() + " devices left");
		server.getMonitor().shutdown();
	}

	private static void run(AirServer server, TaskBase task) throws Exception {
		// Future.get blocks until the task ends and rethrows a failure wrapped in
		// ExecutionException, which main passes on. Discovery reports no items, so its run prints
		// only the summary line.
		server.startTask(task, null).get();
		System.out.println(task.getShortName() + ": " + task.getMessage());
		for (TaskItem item : task.getItems())
			System.out.println("  " + item.device.getNodeName() + ": " + item.itemMessage);
	}
}
