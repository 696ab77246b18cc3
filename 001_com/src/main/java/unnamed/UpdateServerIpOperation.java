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
		String address = task.getModel().getServerSettings().serverAddress;
		if (address == null || address.isEmpty()) {
			throw new IOException("no server address in the server's settings");
		}
		task.getConnection(item.device).setServerAddress(address);
	}
}
