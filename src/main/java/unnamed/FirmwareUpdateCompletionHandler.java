/*
 * Settles one firmware item after the wait for its device. A device that did not return, or
 * returned with a version other than the image's, fails with status 3 and a message giving the
 * wait or the device's version and the image name. A match takes status 2 and the shared success
 * message. Each call posts one TaskEvent for the item.
 */
package unnamed;

import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskMessage;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask.FwTaskItem;

/**
 * Ends a firmware update item: finished when its device came back with the image's version, failed otherwise.
 */
public class FirmwareUpdateCompletionHandler {
	private final TaskBase task;
	private final TaskMessage successMsg;

	public FirmwareUpdateCompletionHandler(TaskBase task, TaskMessage successMsg) {
		this.task = task;
		this.successMsg = successMsg;
	}

	public void completed(FwTaskItem item, boolean back, int waitedSeconds) {
		FirmwareVersion now = item.currentDevice().getFirmwareVersion();
		if (!back) {
			item.itemStatus = 3;
			item.itemMessage = new TaskMessage("device_not_back_error", waitedSeconds);
		} else if (item.fw.getVersion().equals(now)) {
			item.itemStatus = 2;
			item.itemMessage = successMsg;
			// Only a success stamps the device's operation with the task's short name.
			item.currentDevice().operation = task.getShortName();
		} else {
			item.itemStatus = 3;
			item.itemMessage = new TaskMessage("fw_version_mismatch_error", String.valueOf(now), item.fw.getName());
		}
		task.getModel().postEvent(new TaskEvent(task.id, item));
	}
}
