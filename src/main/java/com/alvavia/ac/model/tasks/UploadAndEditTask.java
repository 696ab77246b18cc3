/*
 * Uploads one stored configuration backup to each device for editing. execute acquires
 * connections, unzips the backup picked by backupId, and marks every non-failed item in progress.
 * It then runs an UploadConfigForEditOperation for each of them in one runner, releases the
 * connections and finishes with a success or error message.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.statstracker.ConfigurationBackup;

import unnamed.BinaryStream;
import unnamed.DeviceOperationRunner;
import unnamed.EventBatch;
import unnamed.GzipUtil;
import unnamed.NodeVisitor;
import unnamed.TaskEvent;
import unnamed.UploadConfigForEditOperation;

public class UploadAndEditTask extends SimpleTask {

	@Expose private int backupId;

	@Override
	public String getShortName() { return "Upload and edit"; }

	@Override
	public void execute()
	{
		// If acquisition fails, execute returns at once without posting events or calling
		// finishWithMessages.
		if (!acquireAllConnections("Proceed with uploading configurations for editing", "Cancel uploading", new TaskMessage("configuration_uploading_canceled_message")))
			return;

		ConfigurationBackup cb = model.getConfigurationBackup(backupId);
		// The backup is decompressed once, and the same byte array goes to every upload operation.
		byte[] cfg = GzipUtil.gunzip(cb.configContentGzipped);

		EventBatch e = new EventBatch();
		for(TaskItem item: items) {
			if ( item.isFailed() )
				continue;

			item.itemMessage = new TaskMessage("uploading_configuration_for_editing_message");
			item.itemStatus = 1;
			e.add(new TaskEvent(item.devId, item.currentDevice(), id, item));
		}
		// The size is read before the status event is added, so it equals the number of item
		// events, which is the count of non-failed items.
		e.add(createTaskStatusUpdateEvent(2, new TaskMessage("uploading_configuration_to_devices_message", e.events.size())));
		model.postEvents(e);

		DeviceOperationRunner dop = new DeviceOperationRunner(this);
		// The isFailed filter matches the loop above, so exactly the items announced as uploading
		// are queued.
		for(TaskItem item: items)
			if ( !item.isFailed() )
				dop.add(item.device, new UploadConfigForEditOperation(this, item, cfg));

		dop.runAll();
		
		releaseAllAcquiredConnections();
		finishWithMessages(new TaskMessage("configuration_uploaded_message"), new TaskMessage("configuration_upload_error"));
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("uploading_configuration_message");
	}

	@Override
	public void saveAsBinary(BinaryStream s)
	{
		super.saveAsBinary(s);
		// Tag 50 pairs backupId with its reader in loadFromBinary.
		s.writeInt(backupId, 50);
	}

	@Override
	public void loadFromBinary(BinaryStream s)
	{
		super.loadFromBinary(s);
		backupId = s.readInt(50);
	}

	@Override
	public String computeTaskName()
	{
		return "Upload and edit configuration to " + getDevicesWord();
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}

	@Override
	public boolean canBeScheduled() {
		return true;
	}
	@Override
	public boolean canBeExecutedByAutomationRule() {
		return false;
	}
}
