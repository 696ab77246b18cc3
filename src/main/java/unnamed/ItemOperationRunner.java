package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.TaskMessage;

/**
 * Runs one operation per task item, all at once, each item taking its success status and message
 * or failing; every item's outcome is posted as an event.
 */
public class ItemOperationRunner {
	private final DataModel model;
	private final TaskBase task;
	private final List<Runnable> runs = new ArrayList<>();

	public ItemOperationRunner(DataModel model, TaskBase task) {
		this.model = model;
		this.task = task;
	}

	public void add(TaskItem item, DeviceOperation op, int status, TaskMessage message) {
		runs.add(() -> {
			item.runOperation(op, status, message, 100);
			model.postEvent(new TaskEvent(task.id, item));
		});
	}

	public void runAll() {
		List<Thread> threads = new ArrayList<>();
		for (Runnable r : runs) {
			// One thread per item, all started before any is joined, and all with the same name.
			Thread t = new Thread(r, "task-" + task.id + "-item");
			t.start();
			threads.add(t);
		}
		for (Thread t : threads) {
			try {
				// After an interrupt the flag is set again, so later joins throw at once. runAll
				// then returns without waiting for the remaining threads.
				t.join();
			} catch (InterruptedException x) {
				Thread.currentThread().interrupt();
			}
		}
		// The list is cleared, so a second runAll does nothing until items are added again.
		runs.clear();
	}
}
