/*
 * Collects one operation per device and runs them all together on a new cached thread pool. It
 * blocks until every operation has finished. A failure is reported through the task's error method
 * and does not stop the other operations.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskBase;

/**
 * Runs one operation per device, all at once, and waits for them; the operations keep their items' state.
 */
public class DeviceOperationRunner {
	private final TaskBase task;
	private final List<Callable<Void>> runs = new ArrayList<>();

	public DeviceOperationRunner(TaskBase task) {
		this.task = task;
	}

	public void add(Device dev, DeviceOperation op) {
		// Each operation is wrapped so that an IOException or runtime exception is reported with
		// the device's name, and the callable still completes normally.
		runs.add(() -> {
			try {
				op.run();
			} catch (IOException | RuntimeException x) {
				task.error("Operation on " + dev.getNodeName() + " failed", x);
			}
			return null;
		});
	}

	public void runAll() {
		ExecutorService pool = Executors.newCachedThreadPool();
		try {
			pool.invokeAll(runs);
		} catch (InterruptedException x) {
			Thread.currentThread().interrupt();
		} finally {
			pool.shutdown();
			// The list is cleared even after an interrupt, so the same runner can collect and run
			// a new batch. The interrupt flag is restored rather than lost.
			runs.clear();
		}
	}
}
