/*
 * Starts monitoring on the devices of the task's items and supplies the fixed lists of fields that
 * monitoring covers. execute walks the items, marks devices without monitoring support as failed,
 * registers the rest with a ProgressTracker and a MonitoringCallback, and queues one DeviceCommand
 * per unfinished item. The queue is handed to the model before the tracker runs, and the model is
 * committed before the task completes with its success or failure message. addMonitoredFields is
 * static and picks one of two field lists by the parent firmware string. keepMonitoredFields is
 * set only at construction and read through the static getter.
 */
package com.alvavia.ac.model.tasks;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.MonitoredField;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommandQueue;
import unnamed.DeviceCommand;
import unnamed.FieldSet;
import unnamed.FirmwareUtils;
import unnamed.MonitorKeys;
import unnamed.MonitoringCallback;
import unnamed.NodeVisitor;
import unnamed.ProgressTracker;

public class ManageTask extends SimpleTask
{
	/**
	 * Fixed at construction; the no-argument constructor leaves it false, and
	 * getKeepMonitoredFields is its only reader here.
	 */
	private boolean keepMonitoredFields = false;

	public ManageTask()
	{
		super();
	}

	public ManageTask(boolean keepFields)
	{
		keepMonitoredFields = keepFields;
	}

	@Override
	public String getShortName()
	{
		return "Start Monitoring";
	}

	@Override
	public TaskMessage getStartMessage()
	{
		return new TaskMessage("applying_monitoring_parameters_message");
	}

	/**
	 * Appends to the caller's list rather than replacing it, so calling twice for the same node
	 * adds every entry twice. Each entry pairs a field looked up by one key, and for some a second
	 * key, with nodeId and a third argument of 0 or 8. The list depends only on parentFw: 28
	 * entries when FirmwareUtils.isAlternateFirmware accepts it, 33 otherwise.
	 */
	public static void addMonitoredFields(List<MonitoredField> fields, int nodeId, FieldSet fieldSet, String parentFw)
	{
		// Entries keep the order written in each branch, so reordering lines here changes the
		// order callers see.
		if (FirmwareUtils.isAlternateFirmware(parentFw))
		{
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.p, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.t, null), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.s, null), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.J, null), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.r, null), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.u, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.L, MonitorKeys.l), nodeId, 0));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.R, null), nodeId, 0));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.S, null), nodeId, 0));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.T, null), nodeId, 0));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.U_2, null), nodeId, 0));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.aa, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.ab, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.N, null), nodeId, 0));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.O, null), nodeId, 0));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.I, MonitorKeys.l), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.P, null), nodeId, 0));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.Q, null), nodeId, 0));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.V, null), nodeId, 0));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.W, null), nodeId, 0));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.Y, null), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.X, null), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.x, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.y, MonitorKeys.k), nodeId, 8));
			// x and y each appear twice, once with k and once with l, so both variants are
			// monitored; the other branch does the same.
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.x, MonitorKeys.l), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.y, MonitorKeys.l), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.Z, null), nodeId, 0));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.o, null), nodeId, 0));
		}
		else
		{
			// Several keys occur in both branches with the same second key and third argument,
			// such as aa and ab with k and 8; a key added to one branch is not picked up by the
			// other.
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.ac, null), nodeId, 0));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.ad, null), nodeId, 0));

			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.aa, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.ab, MonitorKeys.k), nodeId, 8));

			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.p, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.H, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.x, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.y, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.x, MonitorKeys.l), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.y, MonitorKeys.l), nodeId, 8));

			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.v, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.w, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.B, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.z, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.t, null), nodeId, 8));

			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.ae, null), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.af, null), nodeId, 8));

			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.q, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.C, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.D, MonitorKeys.k), nodeId, 8));

			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.s, null), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.J, null), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.K, null), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.G, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.r, null), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.u, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.I, MonitorKeys.l), nodeId, 8));

			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.L, MonitorKeys.l), nodeId, 0));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.M, null), nodeId, 0));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.o, null), nodeId, 0));

			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.ag, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.ah, MonitorKeys.k), nodeId, 8));
			fields.add(new MonitoredField(fieldSet.getField(MonitorKeys.ai, null), nodeId, 0));
		}
	}

	@Override
	public void execute()
	{
		// The tracker is shared by all items of this run; items are registered with track inside
		// the loop and followed only when run is called below.
		ProgressTracker fscb = new ProgressTracker(model, this);

		TaskMessage failMsg = new TaskMessage("managing_devices_canceled_message");

		CommandQueue cmdQueue = new CommandQueue();
		for (TaskItem item : items)
		{
			// Items already finished are skipped, so running the task again only retries the rest.
			if (item.isFinished())
				continue;

			List<Device> nodes = new ArrayList<>();
			// The device handed to the MonitoringCallback comes from the model by devId, while the
			// support check below uses item.device.
			Device node = model.getDevice(item.devId);

			nodes.add(node);
			// Unsupported items are marked with status 3 and an error message at once and are
			// never registered with the tracker.
			if (!item.device.supportsMonitoring())
			{
				item.itemStatus = 3;
				item.itemMessage = new TaskMessage("monitoring_not_supported_error");
			}
			else
			{
				// Supported items move to status 1 and are registered with the tracker, together
				// with the callback, the value 2 and the started message.
				item.itemMessage = new TaskMessage("applying_monitoring_parameters_message");
				item.itemStatus = 1;
				fscb.track(item, new MonitoringCallback(this, node), 2, new TaskMessage("monitoring_started_message"));
			}
			// every pending item gets a command, also the ones without monitoring support
			cmdQueue.add(new DeviceCommand(item.devId, item.getTarget(), id, item));
		}

		// The whole queue is enqueued before the tracker runs, so every tracked item's command is
		// already queued when tracking starts.
		model.enqueue(cmdQueue);
		// The count is items.size(), which includes finished items that were skipped: with 5 items
		// of which 2 were finished, the message shows 5 while 3 commands were queued.
		fscb.progressMessage = new TaskMessage("applying_monitoring_parameters_to_devices_message", items.size());
		fscb.run();
		// Commit happens after tracking returns and before completeTask reports the result.
		model.commit();

		completeTask(new TaskMessage("monitoring_started_message"), new TaskMessage("monitoring_failed_error"));
	}

	/**
	 * Unlike email tasks, monitoring may both run from automation rules and be scheduled.
	 */
	@Override
	public boolean canBeExecutedByAutomationRule()
	{
		return true;
	}

	@Override
	public void accept(NodeVisitor v)
	{
		v.visit(this);
	}

	@Override
	public boolean canBeScheduled()
	{
		return true;
	}

	/**
	 * Static accessor that takes the task as an argument and reads its private flag directly.
	 */
	public static boolean getKeepMonitoredFields(ManageTask manageTask)
	{
		return manageTask.keepMonitoredFields;
	}

}
