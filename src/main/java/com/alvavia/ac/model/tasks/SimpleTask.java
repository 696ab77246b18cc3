package com.alvavia.ac.model.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;

import unnamed.BinaryStream;
import unnamed.DataModel;
import unnamed.DeviceOperation;
import unnamed.EventBatch;
import unnamed.ItemOperationRunner;
import unnamed.TaskEvent;

/**
 * A task with one item per device.
 */
public abstract class SimpleTask extends TaskBase {
	@Expose public List<TaskItem> items = new ArrayList<>();

	@Override
	public TaskBase initTaskForNodes(List<Device> devices, DataModel m, boolean forAutomation) {
		model = m;
		// A fresh list, so a second call drops the items of an earlier one.
		items = new ArrayList<>();
		for (Device d : devices) {
			items.add(new TaskItem(d));
		}
		initItemsMap();
		return this;
	}

	@Override
	public List<TaskItem> getItems() {
		return items;
	}

	/**
	 * Runs the operation made for each item on all items at once; each item then ends finished with
	 * doneItemKey or failed, and the task with doneKey (count) or errorKey (failed count, count).
	 */
	protected void runOnItems(String activeKey, Function<TaskItem, DeviceOperation> operation, String doneItemKey, String doneKey, String errorKey) {
		ItemOperationRunner doers = new ItemOperationRunner(model, this);
		EventBatch e = new EventBatch();
		for (TaskItem item : items) {
			// Every item is marked active (1) before any operation runs, so the first posted batch
			// shows them all active.
			item.itemStatus = 1;
			item.itemMessage = new TaskMessage(activeKey);
			e.add(new TaskEvent(id, item));
			// Status 2 (finished) with doneItemKey is what the item takes once its operation
			// succeeds.
			doers.add(item, operation.apply(item), 2, new TaskMessage(doneItemKey));
		}
		// The task's own active status goes in the same batch as the item events, posted once
		// before any work starts.
		e.add(createTaskStatusUpdateEvent(2, getStartMessage()));
		model.postEvents(e);
		doers.runAll();
		if (hasFailedItems()) {
			// Result 5 is failed and 1 success; with 2 failures out of 5 the arguments are (2, 5).
			finishTask(5, new TaskMessage(errorKey, countFailedItems(), items.size()));
		} else {
			finishTask(1, new TaskMessage(doneKey, items.size()));
		}
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		super.saveAsBinary(s);
		// Tag 30 must match loadFromBinary and stay clear of the tags TaskBase uses.
		s.writeList(items, 30);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void loadFromBinary(BinaryStream s) {
		super.loadFromBinary(s);
		items = (List<TaskItem>) s.readObject(30, new ArrayList<>());
	}
}
