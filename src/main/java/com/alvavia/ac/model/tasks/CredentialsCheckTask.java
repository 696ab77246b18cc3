/*
 * Tries a login on each device of the task, using the credentials set for its id or else its
 * current ones. When the login succeeds, it stores them on the device and updates the model node.
 */
package com.alvavia.ac.model.tasks;

import java.util.HashMap;
import java.util.Map;

import com.alvavia.ac.model.nodes.Device;

import unnamed.DeviceConnector;
import unnamed.NodeVisitor;

/**
 * Logs in to each device with the credentials given for it; the device keeps those that pass.
 */
public class CredentialsCheckTask extends SimpleTask {
	/**
	 * Keyed by device id; a second call for the same id replaces the first.
	 */
	private final Map<Integer, String[]> credentials = new HashMap<>();

	public void setCredentials(int devId, String user, String password) {
		credentials.put(devId, new String[] { user, password });
	}

	@Override
	public String getShortName() {
		return "Credentials Check";
	}

	@Override
	public void execute() {
		runOnItems("checking_credentials_message", item -> () -> {
			Device d = item.device;
			String[] c = credentials.getOrDefault(item.devId, new String[] { d.user, d.password });
			// Opens a fresh connection only to test the login. If open throws, the lines below
			// don't run and the device keeps its old credentials.
			DeviceConnector.get().open(d.getIpv4(), c[0], c[1]).close();
			// Drops any cached connection opened with the old credentials, so the next connect
			// uses the new ones.
			d.disconnect();
			d.user = c[0];
			d.password = c[1];
			model.updateNode(d);
		}, "credentials_valid_message", "credentials_checked_message", "credentials_check_error");
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("checking_credentials_on_devices_message", items.size());
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}
}
