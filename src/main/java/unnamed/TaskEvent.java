package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

/**
 * A change of a running task posted to the model: an item's state, or the task's own status.
 */
public class TaskEvent {
	public final int taskId;
	public int devId;
	public Device device;
	public TaskItem item;
	public int status;
	public TaskMessage message;
	public boolean closed;

	public TaskEvent(int taskId, TaskItem item) {
		// The device and its id come from the item.
		this(item.devId, item.device, taskId, item);
	}

	public TaskEvent(int devId, Device device, int taskId, TaskItem item) {
		this.taskId = taskId;
		this.devId = devId;
		this.device = device;
		this.item = item;
	}

	/**
	 * Status event: item, device and devId stay unset.
	 */
	public TaskEvent(int taskId, int status, TaskMessage message) {
		this.taskId = taskId;
		this.status = status;
		this.message = message;
	}

	/**
	 * Sets the node on this event itself and returns it for chaining.
	 */
	public TaskEvent withNode(Device device, int devId) {
		this.device = device;
		this.devId = devId;
		return this;
	}
}
