/*
 * Pushes a new server address to every item in one pass. Each item is marked in progress and an
 * UpdateServerIpOperation is queued on an ItemOperationRunner. One event batch is posted, all
 * operations run, and the task finishes with a failure or success count.
 */
package com.alvavia.ac.model.tasks;

import unnamed.ItemOperationRunner;
import unnamed.NodeVisitor;
import unnamed.EventBatch;
import unnamed.UpdateServerIpOperation;
import unnamed.TaskEvent;

public class UpdateServerIpTask extends SimpleTask {

	@Override
	public String getShortName() { return "Server IP Update"; }

	@Override
	public void execute()
	{	
		ItemOperationRunner doers = new ItemOperationRunner(model,this);
		EventBatch e = new EventBatch();
		// No connections are acquired and failed items are not skipped, so every item is queued.
		for(TaskItem item: items) {
			item.itemStatus = 1;
			item.itemMessage = new TaskMessage("updating_server_address_message");
			e.add(new TaskEvent(id, item));
			doers.add(item, new UpdateServerIpOperation(this,item), 2, new TaskMessage("ip_address_updated_message"));
		}
		TaskMessage statusMessage = new TaskMessage("updating_server_address_on_devices_message", items.size());
		dbg("UpdateServerIpTask:: " + statusMessage.getText());
		e.add(createTaskStatusUpdateEvent(2, statusMessage));
		model.postEvents(e);

		doers.runAll();

		// Any failure ends with code 5 and the count of failed items out of the total; otherwise
		// it ends with code 1.
		if ( hasFailedItems() )
			finishTask(5, new TaskMessage("update_on_devices_error", countFailedItems(), items.size()));
		else
			finishTask(1, new TaskMessage("update_message", items.size()));
	}

	@Override
	public TaskMessage getStartMessage() {
		
		return new TaskMessage("updating_server_address_message");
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
