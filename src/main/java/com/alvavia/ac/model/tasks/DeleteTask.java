/*
 * Deletes each device of the task from the model after closing its connection, one runOnItems step
 * per device.
 */
package com.alvavia.ac.model.tasks;

import unnamed.NodeVisitor;

/**
 * Removes each device from the model, and so from the database.
 */
public class DeleteTask extends SimpleTask {

	@Override
	public String getShortName() {
		return "Delete";
	}

	@Override
	public void execute() {
		runOnItems("deleting_device_message", item -> () -> {
			// Closed first, so a device leaves the model with no connection held open.
			item.device.disconnect();
			model.deleteNode(item.device);
		}, "device_deleted_message", "devices_deleted_message", "delete_devices_error");
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("deleting_devices_message", items.size());
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}
}
