/*
 * Queued through DataModel.enqueue and run on the monitor's threads, this command starts
 * monitoring one device. It stops early if the device is no longer in the model or cannot be
 * monitored. Otherwise it builds the field list and passes it to DeviceMonitor.start.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.ac.model.tasks.TaskItem;

/**
 * Starts monitoring one device with the field list of its firmware; devices without monitoring support are left alone.
 */
public class DeviceCommand {
	private final int devId;
	private final String target;
	private final int taskId;
	private final TaskItem item;

	public DeviceCommand(int devId, String target, int taskId, TaskItem item) {
		this.devId = devId;
		this.target = target;
		this.taskId = taskId;
		this.item = item;
	}

	public void run(DataModel model) {
		Device d = model.getDevice(devId);
		if (d == null || !d.supportsMonitoring())
			return;
		List<MonitoredField> fields = new ArrayList<>();
		// The device's existing fields are kept first, but only when taskId names a ManageTask
		// that asks to keep them. The firmware's fields are added after them.
		if (model.getNode(taskId) instanceof ManageTask && ManageTask.getKeepMonitoredFields((ManageTask) model.getNode(taskId)))
			fields.addAll(d.monitoredFields);
		ManageTask.addMonitoredFields(fields, devId, model.getMonitor().fieldSet, d.firmware);
		// The task id appears in the log only when a task item came with the command.
		Log.LOGGER.info("Monitoring " + fields.size() + " fields of " + target + (item != null ? " for task " + taskId : ""));
		model.getMonitor().start(d, fields);
	}
}
