/*
 * Stops monitoring every device of the task through the model's monitor, using the shared item
 * runner and its message keys.
 */
package com.alvavia.ac.model.tasks;

import unnamed.NodeVisitor;

/**
 * Stops monitoring each device.
 */
public class UnmanageTask extends SimpleTask {

	@Override
	public String getShortName() {
		return "Stop Monitoring";
	}

	@Override
	public void execute() {
		// No connection is opened here, so the release after run() has none of this task's
		// connections to close.
		runOnItems("stopping_monitoring_message", item -> () -> model.getMonitor().stop(item.device), "monitoring_stopped_message",
				"monitoring_stopped_on_devices_message", "stop_monitoring_error");
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("stopping_monitoring_on_devices_message", items.size());
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}
}
