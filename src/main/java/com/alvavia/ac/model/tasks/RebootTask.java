/*
 * Reboots every device of the task at once through the shared item runner, using the message keys
 * below for each item's outcome and for the task's.
 */
package com.alvavia.ac.model.tasks;

import unnamed.NodeVisitor;

/**
 * Reboots each device through its connection.
 */
public class RebootTask extends SimpleTask {

	@Override
	public String getShortName() {
		return "Reboot";
	}

	@Override
	public void execute() {
		// getConnection records the device, so the release at the end of run() disconnects it
		// afterwards.
		runOnItems("rebooting_device_message", item -> () -> getConnection(item.device).reboot(), "device_rebooted_message",
				"devices_rebooted_message", "reboot_on_devices_error");
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("rebooting_devices_message", items.size());
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}
}
