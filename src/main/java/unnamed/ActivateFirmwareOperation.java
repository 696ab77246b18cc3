package unnamed;

import java.io.IOException;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskBase;

/**
 * Activates the uploaded image: the device goes offline and comes back with the image's version.
 */
public class ActivateFirmwareOperation implements DeviceOperation {
	private final TaskBase task;
	private final Device dev;

	public ActivateFirmwareOperation(TaskBase task, Device dev) {
		this.task = task;
		this.dev = dev;
	}

	@Override
	public void run() throws IOException {
		// Uses the task's connection to this device; an IOException reaches the caller.
		task.getConnection(dev).activateFirmware();
	}
}
