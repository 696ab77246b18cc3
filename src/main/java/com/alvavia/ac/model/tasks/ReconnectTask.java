/*
 * Re-establishes each device's connection and refreshes the device from the identity it reports,
 * through the shared item runner.
 */
package com.alvavia.ac.model.tasks;

import com.alvavia.ac.model.nodes.Device;

import unnamed.NodeVisitor;

/**
 * Drops each device's connection, connects anew and takes the identity the device reports.
 */
public class ReconnectTask extends SimpleTask {

	@Override
	public String getShortName() {
		return "Reconnect";
	}

	@Override
	public void execute() {
		runOnItems("reconnecting_device_message", item -> () -> {
			Device d = item.device;
			// Disconnects before getConnection, so the identity is read after a new connect call.
			d.disconnect();
			d.update(getConnection(d).readIdentity());
			// Hands the updated device back to the model once its identity has changed.
			model.updateNode(d);
		}, "device_reconnected_message", "devices_reconnected_message", "reconnect_on_devices_error");
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("reconnecting_devices_message", items.size());
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}
}
