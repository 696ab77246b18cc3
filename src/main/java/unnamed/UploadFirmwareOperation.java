/*
 * Runs the firmware upload through the item's runOperation with 1, the uploaded message and 100.
 * Each progress value from the connection's callback is stored on the item and posted as a task
 * event. Afterwards the seconds since startTs are logged and a final event is posted for the item.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

/**
 * Sends the firmware image to the device, posting the item's progress; the item stays active, or fails.
 */
public class UploadFirmwareOperation implements DeviceOperation {
	private final TaskBase task;
	private final TaskItem item;
	private final Firmware fw;
	private final Device dev;
	private final int startTs;

	public UploadFirmwareOperation(TaskBase task, TaskItem item, Firmware fw, Device dev, int startTs) {
		this.task = task;
		this.item = item;
		this.fw = fw;
		this.dev = dev;
		this.startTs = startTs;
	}

	@Override
	public void run() {
		// The callback posts an event for every progress report, so listeners see the item's
		// progress field change as the upload proceeds.
		item.runOperation(() -> task.getConnection(dev).uploadFirmware(fw.getData(), p -> {
			item.progress = p;
			task.getModel().postEvent(new TaskEvent(task.id, item));
		}), 1, new TaskMessage("fw_uploaded_message"), 100);
		// Elapsed time is whole seconds: nowSeconds minus the start timestamp.
		task.dbg("Firmware " + fw.getName() + " sent to " + dev.getNodeName() + " " + (TimeFormat.nowSeconds() - startTs) + " s after the start");
		task.getModel().postEvent(new TaskEvent(task.id, item));
	}
}
