package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskMessage;

/**
 * Tells a ProgressTracker how starting a device's monitoring goes.
 */
public class MonitoringCallback {
	private final TaskBase task;
	private final Device device;

	public MonitoringCallback(TaskBase task, Device device) {
		this.task = task;
		this.device = device;
	}

	/** True once the device reports its readings. */
	public boolean succeeded() {
		// A device that is not reporting yet gives false and is left untouched.
		if (!device.isReporting())
			return false;
		// This runs on each successful call, so each one sets the operation again.
		device.operation = task.getShortName();
		return true;
	}

	/** Why the device can't be monitored, or null while there is hope. */
	public TaskMessage failure() {
		return device.monitorError;
	}
}
