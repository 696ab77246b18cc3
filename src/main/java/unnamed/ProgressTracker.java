/*
 * Collects items with their callbacks through track, then run posts a progress event and polls
 * every 200 ms until no item is pending. An item succeeds when its callback does, is cancelled
 * with status 4 when the task is asked to stop, fails with status 3 when the callback gives a
 * reason or sixty seconds have passed, and otherwise stays pending. Each round posts the items it
 * settled as one batch.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

/**
 * Waits for tracked items to succeed or fail through their callbacks, posting each outcome.
 */
public class ProgressTracker {
	private static final long TIMEOUT_MILLIS = 60_000;

	public TaskMessage progressMessage;
	private final DataModel model;
	private final TaskBase task;
	private final List<Tracked> tracked = new ArrayList<>();

	private static class Tracked {
		final TaskItem item;
		final MonitoringCallback cb;
		final int status;
		final TaskMessage message;

		Tracked(TaskItem item, MonitoringCallback cb, int status, TaskMessage message) {
			this.item = item;
			this.cb = cb;
			this.status = status;
			this.message = message;
		}
	}

	public ProgressTracker(DataModel model, TaskBase task) {
		this.model = model;
		this.task = task;
	}

	/** On success the item takes the status and message given. */
	public void track(TaskItem item, MonitoringCallback callback, int status, TaskMessage message) {
		tracked.add(new Tracked(item, callback, status, message));
	}

	public void run() {
		model.postEvent(new TaskEvent(task.id, 2, progressMessage));
		long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
		// Loops while a round leaves an item pending; with nothing tracked it ends after one
		// round.
		for (boolean pending = true; pending; ) {
			pending = false;
			EventBatch e = new EventBatch();
			for (Tracked t : tracked) {
				TaskItem item = t.item;
				MonitoringCallback cb = t.cb;
				if (item.isFinished())
					continue;
				// Success is checked before cancellation and timeout, so an item that succeeds at
				// the last poll still counts.
				if (cb.succeeded()) {
					item.itemStatus = t.status;
					item.itemMessage = t.message;
				} else if (task.cancelRequested) {
					item.itemStatus = 4;
					item.itemMessage = new TaskMessage("canceled_by_user_message", "operation", "");
				} else if (cb.failure() != null || System.currentTimeMillis() > deadline) {
					item.itemStatus = 3;
					item.itemMessage = cb.failure() != null ? cb.failure() : new TaskMessage("device_not_responding_error");
				} else {
					pending = true;
					continue;
				}
				e.add(new TaskEvent(task.id, item));
			}
			if (e.hasEvents())
				model.postEvents(e);
			if (pending)
				sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException x) {
			// Restores the interrupt flag so callers can see it.
			Thread.currentThread().interrupt();
		}
	}
}
