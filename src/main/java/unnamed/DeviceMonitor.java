/*
 * Polls managed devices on a shared daemon thread pool, with one fixed-delay job per device id
 * kept in polls. start records the field list, marks the device adopted and schedules a job unless
 * one already exists; stop cancels the job and clears the monitoring state. Each poll reads the
 * device over a connection outside the lock. It then writes readings, heartbeat, error, reporting
 * flag and status while holding the monitor's lock.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.model.tasks.TaskMessage;
import com.alvavia.lib.glwidgets.EarthPoint;

/**
 * Reads each managed device's readings on a period into Device.allProps, keeping its heartbeat, online and reporting state.
 */
public class DeviceMonitor {
	/** Milliseconds between two readings of a device. */
	public static long periodMillis = 1000;

	public final FieldSet fieldSet = new FieldSet();
	private final DataModel model;
	private final Map<Integer, ScheduledFuture<?>> polls = new ConcurrentHashMap<>();
	private ScheduledExecutorService executor;

	public DeviceMonitor(DataModel model) {
		this.model = model;
	}

	/**
	 * The pool is created on first use, so after shutdown sets it to null the next start or
	 * enqueue builds a new one. Its four daemon threads do not keep the JVM running.
	 */
	private synchronized ScheduledExecutorService executor() {
		if (executor == null) {
			executor = Executors.newScheduledThreadPool(4, r -> {
				Thread t = new Thread(r, "device-monitor");
				t.setDaemon(true);
				return t;
			});
		}
		return executor;
	}

	public void enqueue(CommandQueue queue) {
		for (DeviceCommand c : queue)
			executor().execute(() -> c.run(model));
	}

	/** Marks the device managed and reads it on the period from now on. */
	public synchronized void start(Device d, List<MonitoredField> fields) {
		d.monitoredFields = fields;
		d.monitorError = null;
		if (!d.adopted) {
			d.adopted = true;
			model.updateNode(d);
		}
		// The jobs are keyed by device id, so calling start again on a monitored device only
		// replaces its fields. The first poll runs immediately.
		polls.computeIfAbsent(d.id, id -> executor().scheduleWithFixedDelay(() -> poll(d), 0, periodMillis, TimeUnit.MILLISECONDS));
	}

	/** Stops reading the device; it is no longer managed. */
	public synchronized void stop(Device d) {
		cancel(d.id);
		d.reporting = false;
		d.monitoredFields = new ArrayList<>();
		if (d.adopted) {
			d.adopted = false;
			model.updateNode(d);
		}
	}

	private void cancel(int id) {
		// The job is removed from polls before it is cancelled. A poll already in progress then
		// finds its id missing under the lock and discards its result. cancel(false) lets that
		// poll finish rather than interrupting it.
		ScheduledFuture<?> f = polls.remove(id);
		if (f != null)
			f.cancel(false);
	}

	public synchronized void shutdown() {
		if (executor != null)
			executor.shutdownNow();
		executor = null;
		polls.clear();
	}

	private void poll(Device d) {
		Map<String, Object> readings = null;
		TaskMessage error = null;
		// The connection is opened without holding the lock, so a slow or silent device does not
		// block start, stop or other polls from recording their results.
		try (DeviceConnection c = DeviceConnector.get().open(d.ipv4, d.user, d.password)) {
			readings = c.readReadings();
		} catch (IOException | RuntimeException x) {
			// A refused login maps to the credentials message key; every other failure, including
			// runtime errors, maps to the not-responding key.
			error = new TaskMessage(x instanceof DeviceConnector.CredentialsException ? "invalid_credentials_error" : "device_not_responding_error");
		}
		synchronized (this) {
			// If the model now holds a different node under this id, or none, the device was
			// deleted or replaced. The job then cancels itself, and the check below makes it
			// return.
			if (model.getNode(d.id) != d)
				cancel(d.id);
			if (!polls.containsKey(d.id))
				return;
			if (readings != null) {
				store(d, readings);
				d.lastTcpHeartbeatTime = TimeFormat.nowSeconds();
			}
			d.monitorError = error;
			d.reporting = readings != null;
			// The model node is rewritten only when setStatus returns true. Readings and the
			// heartbeat alone do not trigger an update.
			if (d.setStatus(readings != null ? Device.STATUS_ONLINE : Device.STATUS_OFFLINE))
				model.updateNode(d);
		}
	}

	/** Keeps readings named after a StatProperty under its key, others under their own name. */
	private static void store(Device d, Map<String, Object> readings) {
		for (Map.Entry<String, Object> r : readings.entrySet()) {
			StatProperty sp = null;
			// The reading name is matched against the enum constant names. "FREE_MEMORY" is stored
			// under that constant's key(), while an unmatched name is kept as it is.
			for (StatProperty p : StatProperty.values())
				if (p.name().equals(r.getKey()))
					sp = p;
			String key = sp != null ? sp.key() : r.getKey();
			// An existing Property is updated in place. A new one is built through the matching
			// StatProperty or as a plain Property.
			Property old = (Property) d.allProps.get(key);
			if (old != null)
				old.setValue(r.getValue());
			else
				d.allProps.put(key, sp != null ? sp.newValue(r.getValue()) : new Property(r.getValue()));
		}
		// The location is taken from the readings only when the user has not set a custom one and
		// both coordinates are numbers.
		if (!d.customLocation && readings.get("latitude") instanceof Number && readings.get("longitude") instanceof Number)
			d.location = new EarthPoint(((Number) readings.get("latitude")).floatValue(), ((Number) readings.get("longitude")).floatValue());
	}
}
