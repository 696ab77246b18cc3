package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

/** Sends a configuration to an item's device for editing there; the item ends finished or failed. */
public class UploadConfigForEditOperation implements DeviceOperation {
	private final TaskBase task;
	private final TaskItem item;
	private final byte[] config;

	public UploadConfigForEditOperation(TaskBase task, TaskItem item, byte[] config) {
		this.task = task;
		this.item = item;
		this.config = config;
	}

	@Override
	public void run() {
		item.runOperation(() -> task.getConnection(item.device).uploadConfiguration(config), 2, new TaskMessage("configuration_uploaded_message"), 100);
		// Posted once runOperation returns, so listeners see the item's final state.
		task.getModel().postEvent(new TaskEvent(task.id, item));
	}
}
