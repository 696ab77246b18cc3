package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;

/**
 * Removes a (partly) uploaded firmware image from the device, which is then no longer busy.
 */
public class RemoveFirmwareImageOperation implements DeviceOperation {
	private final TaskBase task;
	private final TaskItem item;
	private final Device dev;

	public RemoveFirmwareImageOperation(TaskBase task, TaskItem item, Device dev) {
		this.task = task;
		this.item = item;
		this.dev = dev;
	}

	@Override
	public void run() {
		item.runOperation(() -> task.getConnection(dev).removeFirmwareImage(), item.itemStatus, item.itemMessage, 0);
		// The device is no longer busy once runOperation returns, whatever the removal's result.
		dev.setBusy(false);
		task.getModel().postEvent(new TaskEvent(task.id, item));
	}
}
