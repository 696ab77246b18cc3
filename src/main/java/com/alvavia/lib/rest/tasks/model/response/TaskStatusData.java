/*
 * Builds the status view of one task. The constructor first passes a TaskStatusVisitor to the
 * task's accept method, and the visit overload for the task's class fills name, events and
 * completion_summary. It can do this because the visitor is an inner class sharing this object's
 * fields. The constructor then copies the id and the starting user, maps the numeric status to
 * text through getStatusAsText, and converts the start and finish times to dates.
 */
package com.alvavia.lib.rest.tasks.model.response;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.CredentialsCheckTask;
import com.alvavia.ac.model.tasks.DeleteTask;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.ac.model.tasks.RebootTask;
import com.alvavia.ac.model.tasks.ReconnectTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.UnmanageTask;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;
import com.alvavia.lib.rest.DataObject;
import com.alvavia.lib.rest.Error.ErrorDetails;
import com.alvavia.lib.rest.tasks.TasksEndPoint.TaskType;
import com.alvavia.lib.rest.tasks.model.response.events.DiscoveryTaskEvent;
import com.alvavia.lib.rest.tasks.model.response.events.DiscoveryTaskEvent.DeviceEvent;
import com.alvavia.lib.rest.tasks.model.response.events.SimpleTaskEvent;
import com.alvavia.lib.rest.tasks.model.response.events.TaskEvent;
import com.alvavia.lib.rest.tasks.model.response.summary.CompletionSummaryData;
import com.alvavia.lib.rest.tasks.model.response.summary.CompletionSummaryData.FinishStatus;
import com.alvavia.lib.rest.tasks.model.response.summary.DiscoverySummaryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.NodeVisitor;
import unnamed.TimeFormat;

public class TaskStatusData implements DataObject {
	
	/**
	 * getStatusAsText stores the toString of one of these constants in status.
	 */
	public enum TaskStatus {
		queued,
		active,
		completed,
		invalid,
		timeout
	}

	public int id;
	public MetaData meta;
	public String status;
	
	public String name;
	
	public int user_id;
	public Map<String, ErrorDetails> validation_errors;
	/**
	 * Starts empty and is replaced wholesale by whichever visit overload runs.
	 */
	public List<TaskEvent> events = new ArrayList<>();
	
	CompletionSummaryData completion_summary;

	public Date updated_on;
	
	/**
	 * Set from the task's start time, while completed_on stays null until the task reports itself
	 * finished.
	 */
	private Date created_on;
	private Date completed_on;
	
	
	/**
	 * Non-static inner class, so each visit assigns straight into the fields of the enclosing
	 * TaskStatusData.
	 */
	class TaskStatusVisitor extends NodeVisitor {
		
		private List<TaskEvent> getDiscoveryTaskEvents(DiscoverTask task) {
			List<TaskEvent> l = new ArrayList<>();
			List<Integer> allNew;
			// Reads allNew once into a local. When it is null, no discovery events are built and
			// the empty list is returned.
			if ( (allNew = task.allNew) != null )	{
				// Creates a synchronized map on the task itself when none exists, so the lookups
				// below never see a null map; this changes the task.
				if (task.foundDevices == null) task.foundDevices = Collections.synchronizedMap( new HashMap<Integer, Device>());
				Map<Integer, Device> foundDevices = task.foundDevices;
				for (Integer nid : allNew ) {
					Device d = foundDevices.get(nid);
					// fall back to the model when the device is not among the found ones
					if (d == null) {
						// The cast throws ClassCastException if the model's node for this id is
						// not a Device.
						d = (Device) task.getModel().getNode(nid);
					}
					// Ids found in neither the map nor the model are skipped, so the list can be
					// shorter than allNew.
					if (d != null) {
						// Each event carries its device under the single key device.
						l.add(new DiscoveryTaskEvent(DiscoveryTaskEvent.Code.device_discovered, Collections.singletonMap("device", new DeviceEvent(d))));
					}
				}
			}
			return l;
		}
		
		private List<TaskEvent> getSimpleTaskEvents(TaskBase task) {
			List<TaskEvent> l = new ArrayList<>();
			// Builds one event per item, in the order getItems returns them.
			for (TaskItem item : task.getItems()) {
				SimpleTaskEvent e = new SimpleTaskEvent(item);
				l.add(e);
			}
			return l;
		}
		
		@Override
		public void visit(DiscoverTask task) {
			// Discovery is the only type here with its own event builder and summary class. The
			// other overloads share getSimpleTaskEvents and CompletionSummaryData, each with its
			// own success and failure FinishStatus pair.
			name = TaskType.discovery.toString();
			events  = getDiscoveryTaskEvents(task);
			completion_summary = new DiscoverySummaryData(task);
		}
		@Override
		public void visit(UpdateFirmwareTask task) {
			name = TaskType.update_group_firmware.toString();
			events  = getSimpleTaskEvents(task);
			completion_summary = new CompletionSummaryData<UpdateFirmwareTask>(task, FinishStatus.devices_firmware_updated_success, FinishStatus.devices_firmware_updated_failed);
		}
		@Override
		public void visit(ManageTask task) {
			name = TaskType.start_monitoring.toString();
			events  = getSimpleTaskEvents(task);
			completion_summary = new CompletionSummaryData<ManageTask>(task, FinishStatus.start_monitoring_success, FinishStatus.start_monitoring_failed);
		}
		@Override
		public void visit(UnmanageTask task) {
			name = TaskType.stop_monitoring.toString();
			events  = getSimpleTaskEvents(task);
			completion_summary = new CompletionSummaryData<UnmanageTask>(task, FinishStatus.stop_monitoring_success, FinishStatus.stop_monitoring_failed);
		}
		@Override
		public void visit(RebootTask task) {
			name = TaskType.reboot.toString();
			events  = getSimpleTaskEvents(task);
			completion_summary = new CompletionSummaryData<RebootTask>(task, FinishStatus.reboot_success, FinishStatus.reboot_failed);
		}

		@Override
		public void visit(CredentialsCheckTask task) {
			name = TaskType.check_credentials.toString();
			events  = getSimpleTaskEvents(task);
			completion_summary = new CompletionSummaryData<CredentialsCheckTask>(task, FinishStatus.check_credentials_success, FinishStatus.check_credentials_failed);
		}

		@Override
		public void visit(ReconnectTask task) {
			name = TaskType.reconnect.toString();
			events  = getSimpleTaskEvents(task);

			completion_summary = new CompletionSummaryData<ReconnectTask>(task, FinishStatus.reconnect_success, FinishStatus.reconnect_failed);

		}
		
		@Override
		public void visit(DeleteTask task) {
			name = TaskType.delete.toString();
			events  = getSimpleTaskEvents(task);

			completion_summary = new CompletionSummaryData<DeleteTask>(task, FinishStatus.delete_success, FinishStatus.delete_failed);

		}
		
	}
	
	public static String getStatusAsText(TaskBase task) {
		String statusText;
		// Status 0 or 1 gives queued, 2 gives active and 4 gives completed; any other value, for
		// example 3, falls to invalid.
		switch (task.getStatus()) {
		case 0:
		case 1:
			statusText = TaskStatus.queued.toString();
			break;
		case 2:
			statusText = TaskStatus.active.toString();
			break;
		case 4:
			statusText = TaskStatus.completed.toString();
			break;
		default:
			statusText = TaskStatus.invalid.toString();
			break;
		}
		return statusText;
	}
	
    public TaskStatusData(TaskBase task) {
        // Runs first, so name, events and completion_summary are set by the matching overload. If
        // no overload here matches, name and completion_summary keep their defaults and events
        // stays empty.
        task.accept(new TaskStatusVisitor());
        id = task.id;
        user_id = task.startedByUserId;
        status = getStatusAsText(task);
        created_on = TimeFormat.toDate(task.getStartTime());
        // Unfinished tasks keep completed_on null.
        if (task.isFinished()) {
            completed_on = TimeFormat.toDate(task.getFinishTime());
        }
    }

}
