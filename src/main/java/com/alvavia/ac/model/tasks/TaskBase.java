/*
 * Holds the life cycle shared by every task: run() marks the task active, calls the subclass's
 * execute(), finishes the task from its items if execute() did not, and in every case releases the
 * connections recorded through getConnection. Outside loading, status and messages change only in
 * createTaskStatusUpdateEvent, and result only in finishTask. Persistent fields use binary tags 10
 * to 17, and subclasses add theirs after calling super.
 */
package com.alvavia.ac.model.tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

import unnamed.BinaryStream;
import unnamed.DataModel;
import unnamed.DeviceConnection;
import unnamed.Log;
import unnamed.TaskEvent;
import unnamed.TimeFormat;

/**
 * A task of the model: status 0 and 1 queued, 2 active, 4 completed; result 1 and 2 success, 3
 * canceled, 5 failed; times in seconds.
 */
public abstract class TaskBase extends Node {
	/**
	 * Set by initTaskForNodes, setModel or run, and not saved, so a loaded task needs one of these
	 * before it posts events.
	 */
	protected DataModel model;
	public int startedByUserId;
	private int status;
	private int result;
	private int startTime;
	private int finishTime;
	private String message;
	private TaskMessage taskMessage;
	private boolean template;
	/**
	 * Volatile so that a cancel request made on another thread is seen by the worker.
	 */
	public volatile boolean cancelRequested;
	/**
	 * A concurrent set, because item operations may record devices from several threads at once.
	 */
	private final Set<Device> connected = ConcurrentHashMap.newKeySet();

	public abstract TaskBase initTaskForNodes(List<Device> devices, DataModel m, boolean forAutomation);

	public abstract void execute();

	public abstract String getShortName();

	public abstract List<? extends TaskItem> getItems();

	public abstract TaskMessage getStartMessage();

	public boolean canBeScheduled() {
		return false;
	}

	public boolean canBeExecutedByAutomationRule() {
		return false;
	}

	/**
	 * Runs the task on the calling thread (the runner's worker): active, execute(), and a task that
	 * did not finish itself is finished by its items.
	 */
	public void run(DataModel m) {
		model = m;
		model.postEvent(createTaskStatusUpdateEvent(2, getStartMessage()));
		try {
			execute();
			// A subclass that called finishTask itself has already reached status 4. Otherwise the
			// items decide: for example, 1 failed of 3 gives result 5 with task_failed_error (1,
			// 3).
			if (!isFinished()) {
				completeTask(new TaskMessage("task_completed_message"), new TaskMessage("task_failed_error", countFailedItems(), getItems().size()));
			}
		} catch (RuntimeException x) {
			// Any runtime failure in execute() fails the whole task with result 5 and the
			// exception text.
			error("Task " + id + " failed", x);
			finishTask(5, new TaskMessage("task_error", String.valueOf(x)));
		} finally {
			// Runs on success and failure alike, so every device recorded by getConnection is
			// disconnected.
			releaseAllAcquiredConnections();
		}
	}

	public DataModel getModel() {
		return model;
	}

	public void setModel(DataModel m) {
		model = m;
	}

	/**
	 * Gives each item the model so that currentDevice can look the device up by id; call this
	 * after the item list is built.
	 */
	protected void initItemsMap() {
		for (TaskItem item : getItems()) {
			item.model = model;
		}
	}

	/**
	 * Besides building the event, this sets status, taskMessage and the rendered text, so state
	 * changes even if the event is never posted.
	 */
	public TaskEvent createTaskStatusUpdateEvent(int newStatus, TaskMessage msg) {
		status = newStatus;
		taskMessage = msg;
		message = msg != null ? msg.getText() : null;
		return new TaskEvent(id, newStatus, msg);
	}

	public void finishTask(int taskResult, TaskMessage msg) {
		result = taskResult;
		finishTime = TimeFormat.nowSeconds();
		dbg("Task " + id + " finished: " + taskResult + " " + msg);
		model.postEvent(createTaskStatusUpdateEvent(4, msg));
	}

	public void finishWithMessages(TaskMessage successMsg, TaskMessage failMsg) {
		// Any item with status 3 means failure; canceled items (4 or 5) do not.
		if (hasFailedItems()) {
			finishTask(5, failMsg);
		} else {
			finishTask(1, successMsg);
		}
	}

	public void completeTask(TaskMessage successMsg, TaskMessage failMsg) {
		finishWithMessages(successMsg, failMsg);
	}

	public boolean hasFailedItems() {
		return countFailedItems() > 0;
	}

	public int countFailedItems() {
		int n = 0;
		for (TaskItem item : getItems()) {
			n += item.isFailed() ? 1 : 0;
		}
		return n;
	}

	/**
	 * Counts only status 2, so failed and canceled items are left out even though isFinished
	 * counts them.
	 */
	public int countFinishedItems() {
		int n = 0;
		for (TaskItem item : getItems()) {
			n += item.isCompleted() ? 1 : 0;
		}
		return n;
	}

	/**
	 * The device's connection, kept until the task releases its connections.
	 */
	public DeviceConnection getConnection(Device dev) throws IOException {
		// Recorded before connecting, so a device whose connect throws is still disconnected on
		// release.
		connected.add(dev);
		return dev.connect();
	}

	public boolean acquireAllConnections(String proceedText, String cancelText, TaskMessage cancelMsg) {
		return acquireAllConnections(getItems(), proceedText, cancelText, cancelMsg);
	}

	/**
	 * Opens the items' connections; with no one to ask, it goes on with the devices it reached and
	 * fails the others' items. False only when the task was canceled meanwhile.
	 */
	public boolean acquireAllConnections(List<? extends TaskItem> batch, String proceedText, String cancelText, TaskMessage cancelMsg) {
		// Already failed items are skipped. The rest keep their status, message and progress on
		// success and become failed (3) on an error.
		for (TaskItem item : batch) {
			if (!item.isFailed()) {
				item.runOperation(() -> getConnection(item.device), item.itemStatus, item.itemMessage, item.progress);
			}
		}
		return !cancelRequested;
	}

	/**
	 * The devices in batches, leaves first: a device comes in an earlier batch than the selected
	 * devices it reaches the server through (placed under them, or a station on an access point's ESSID).
	 */
	protected List<List<Device>> computeOrderedBatches(DataModel m, Set<Device> selected, boolean withConnections) {
		List<List<Device>> batches = new ArrayList<>();
		// Sorted by id, so each batch lists its devices in id order.
		Set<Device> left = new TreeSet<>(Comparator.comparingInt((Device d) -> d.id));
		left.addAll(selected);
		while (!left.isEmpty()) {
			List<Device> batch = new ArrayList<>();
			for (Device d : left) {
				// A device joins this round only when no other remaining device reaches through
				// it. For example, with an access point (id 1) and a station on its ESSID (id 2),
				// the station forms batch one and the access point batch two.
				if (left.stream().noneMatch(o -> o != d && reachesThrough(o, d))) {
					batch.add(d);
				}
			}
			// When every remaining device has another behind it, they all form one batch, so the
			// loop still ends.
			batches.add(batch.isEmpty() ? new ArrayList<>(left) : batch);
			left.removeAll(batches.get(batches.size() - 1));
		}
		return batches;
	}

	private static boolean reachesThrough(Device d, Device via) {
		for (Node p = d.parent; p != null; p = p.parent) {
			if (p == via) {
				return true;
			}
		}
		// A station reaches through a non-station with the same non-null ESSID even without a
		// parent link.
		return d.isStationMode() && !via.isStationMode() && d.essid != null && d.essid.equals(via.essid);
	}

	public void releaseAllAcquiredConnections() {
		for (Device d : connected) {
			d.disconnect();
		}
		connected.clear();
	}

	public String validate() {
		return null;
	}

	/**
	 * A template field's value holds one line.
	 */
	public boolean isTemplateField(String value) {
		// Null counts as a template field; any text containing a CR or LF does not.
		return value == null || value.indexOf('\n') < 0 && value.indexOf('\r') < 0;
	}

	public void collectTemplateFields(List<TemplateField> fields) {
	}

	public void applyTemplateFields(List<TemplateField> fields) {
	}

	public boolean isTemplate() {
		return template;
	}

	public String computeTaskName() {
		return getShortName();
	}

	public String getDevicesWord() {
		List<? extends TaskItem> items = getItems();
		// One item with a device gives that device's name; anything else gives the count, for
		// example 3 devices.
		return items.size() == 1 && items.get(0).device != null ? items.get(0).device.getNodeName() : items.size() + " devices";
	}

	@Override
	public String getNodeName() {
		return computeTaskName();
	}

	public int getStatus() {
		return status;
	}

	public int getResult() {
		return result;
	}

	public boolean isFinished() {
		return status == 4;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int time) {
		startTime = time;
	}

	public int getFinishTime() {
		return finishTime;
	}

	public String getMessage() {
		return message;
	}

	public TaskMessage getTaskMessage() {
		return taskMessage;
	}

	public void dbg(String text) {
		Log.LOGGER.debug(text);
	}

	public void error(String text, Throwable x) {
		Log.LOGGER.error(text, x);
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		super.saveAsBinary(s);
		s.writeInt(status, 10);
		s.writeInt(result, 11);
		s.writeInt(startTime, 12);
		s.writeInt(finishTime, 13);
		s.writeString(message, 14);
		s.writeObject(taskMessage, 15);
		s.writeInt(startedByUserId, 16);
		s.writeBoolean(template, 17);
	}

	@Override
	public void loadFromBinary(BinaryStream s) {
		super.loadFromBinary(s);
		status = s.readInt(10);
		result = s.readInt(11);
		startTime = s.readInt(12);
		finishTime = s.readInt(13);
		message = s.readString(14);
		taskMessage = (TaskMessage) s.readObject(15, null);
		startedByUserId = s.readInt(16);
		template = s.readBoolean(17);
	}
}
