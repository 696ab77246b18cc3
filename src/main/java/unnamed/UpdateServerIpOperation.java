package unnamed;

import java.io.IOException;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;

/** Gives an item's device the server's address from the server's settings. */
public class UpdateServerIpOperation implements DeviceOperation {
	private final TaskBase task;
	private final TaskItem item;

	public UpdateServerIpOperation(TaskBase task, TaskItem item) {
		this.task = task;
		this.item = item;
	}

	@Override
	public void run() throws IOException {
		// An IOException from the connection goes to the caller; the item isn't changed here.
		task.getConnection(item.device).setServerAddress(task.getModel().getServerSettings().serverAddress);
	}
}
