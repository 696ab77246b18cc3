package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask.FwTaskItem;

/**
 * Waits for devices that went offline (activating a firmware) to answer again, handing each one to
 * the completion handler when it does or when the wait runs out.
 */
public class DeviceComeBackWaiter {
	/** The most seconds any wait lasts, whatever the task asks. */
	public static int limitSeconds = Integer.MAX_VALUE;

	private final List<FwTaskItem> items;
	private final DataModel model;
	private final TaskBase task;

	public DeviceComeBackWaiter(List<FwTaskItem> items, DataModel model, TaskBase task) {
		this.items = items;
		this.model = model;
		this.task = task;
	}

	/** Checks the devices every second from firstCheckAt (seconds) until all answered or maxWaitSeconds passed. */
	public void waitForDevices(int maxWaitSeconds, int firstCheckAt, FirmwareUpdateCompletionHandler handler) {
		// limitSeconds caps the wait: maxWaitSeconds 600 with limitSeconds 120 waits 120.
		int wait = Math.min(maxWaitSeconds, limitSeconds);
		int deadline = TimeFormat.nowSeconds() + wait;
		List<FwTaskItem> pending = new ArrayList<>(items);
		for (FwTaskItem item : pending) {
			// Every device is marked offline first, since activating a firmware takes it offline.
			setStatus(item.currentDevice(), Device.STATUS_OFFLINE);
		}
		// next is an absolute time in epoch seconds, as sleepUntil reads it, so firstCheckAt is
		// one too.
		for (int next = firstCheckAt; !pending.isEmpty() && !task.cancelRequested; next++) {
			sleepUntil(next);
			for (FwTaskItem item : new ArrayList<>(pending)) {
				Device dev = item.currentDevice();
				DeviceConnection.Identity id = answer(item, dev);
				if (id != null) {
					dev.update(id);
					setStatus(dev, Device.STATUS_ONLINE);
				}
				// A device is reported once, when it answers or when it is still pending at the
				// deadline; after a cancel request the rest are never reported.
				if (id != null || TimeFormat.nowSeconds() >= deadline) {
					handler.completed(item, id != null, wait);
					pending.remove(item);
				}
			}
		}
	}

	private static DeviceConnection.Identity answer(FwTaskItem item, Device dev) {
		// The discovery probe needs no credentials; otherwise a connection must open and read the
		// identity.
		if (item.onlineCheckViaDiscovery) {
			return DeviceConnector.get().probe(dev.getIpv4());
		}
		try (DeviceConnection c = DeviceConnector.get().open(dev.getIpv4(), dev.user, dev.password)) {
			return c.readIdentity();
		} catch (IOException x) {
			return null;
		}
	}

	private void setStatus(Device dev, int status) {
		dev.setStatus(status);
		model.updateNode(dev);
	}

	private static void sleepUntil(int seconds) {
		try {
			// A time already past sleeps 0 ms, so late checks run at once.
			Thread.sleep(Math.max(0, seconds * 1000L - System.currentTimeMillis()));
		} catch (InterruptedException x) {
			// The interrupt flag is restored; the loop still goes on.
			Thread.currentThread().interrupt();
		}
	}
}
