/*
 * Serves the server's tasks over REST: it lists them, shows one task's status and starts new ones.
 * The list request narrows the task set step by step, first by age, then by count and status,
 * using the shared TasksCollection, and writes JSON through a Gson that has adapters for dates and
 * task arguments. A start request parses a NewTaskData body and maps its name to a TaskType. It
 * then requires the concrete argument class that fits that type and turns device and firmware ids
 * into server nodes. Finally it builds the task and hands it to the server to run for the session
 * user, answering 201 with the task's status. An id that cannot be resolved ends the request with
 * a 404, thrown as a WebApplicationException.
 */
package com.alvavia.lib.rest.tasks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.tasks.CredentialsCheckTask;
import com.alvavia.ac.model.tasks.DeleteTask;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.ac.model.tasks.RebootTask;
import com.alvavia.ac.model.tasks.ReconnectTask;
import com.alvavia.ac.model.tasks.SimpleTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.UnmanageTask;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;
import com.alvavia.lib.rest.ErrorHandler;
import com.alvavia.lib.rest.JsonDateSerializer;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.TimeUnit;
import com.alvavia.lib.rest.tasks.model.ArgumentsData;
import com.alvavia.lib.rest.tasks.model.ArgumentsDataDeserializer;
import com.alvavia.lib.rest.tasks.model.CredentialArgumentsData;
import com.alvavia.lib.rest.tasks.model.CredentialsData;
import com.alvavia.lib.rest.tasks.model.DeviceArgumentsData;
import com.alvavia.lib.rest.tasks.model.FirmwareArgumentsData;
import com.alvavia.lib.rest.tasks.model.IPRangeArgumentsData;
import com.alvavia.lib.rest.tasks.model.NewTaskData;
import com.alvavia.lib.rest.tasks.model.TasksListData;
import com.alvavia.lib.rest.tasks.model.response.TaskStatusData;
import com.alvavia.lib.rest.users.UsersEndPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;

import javax.inject.Singleton;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import unnamed.AirServer;
import unnamed.TimeFormat;

/**
 * The server's tasks: listed, looked up by id and started.
 */
@Path("/tasks")
@Singleton
public class TasksEndPoint {

	/**
	 * A request's "name" must spell one of these constants exactly, because startTask uses
	 * valueOf. A name that has neither its own branch in startTask nor a case in deviceTask gets
	 * the "arguments do not fit" error.
	 */
	public enum TaskType {
		discovery, check_credentials, start_monitoring, stop_monitoring, reboot, reconnect, delete, update_group_firmware
	}

	/**
	 * The ArgumentsData adapter decides which concrete subclass data.args becomes, and startTask
	 * picks its branch by testing that subclass.
	 */
	private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateSerializer())
			.registerTypeAdapter(ArgumentsData.class, new ArgumentsDataDeserializer()).create();
	private final AirServer ac2Server = AirServerLauncher.getAirServer();
	/**
	 * Built once, when the endpoint is constructed, from the task nodes the server holds at that
	 * moment. The endpoint is a singleton, so every request shares this collection.
	 */
	private final TasksCollection tasks = new TasksCollection(ac2Server, ac2Server.getNodes(TaskBase.class));
	private final TaskQueryParametersValidator validator = new TaskQueryParametersValidator();

	@GET
	public Response getTasks(@QueryParam("time") String timeQP, @QueryParam("count") Integer countQP, @QueryParam("status") String statusQP) {
		validator.validateTime(timeQP);
		validator.validateStatus(statusQP);
		NavigableSet<TaskBase> list = tasks.getTasks();
		if (timeQP != null) {
			// The time parameter names a TimeUnit, matched case-insensitively. Its value is taken
			// in milliseconds back from now and the cutoff is given in seconds. Example: a unit
			// worth 3,600,000 ms at now = 1,700,000,000,000 ms gives a cutoff of 1,699,996,400 s.
			// The result replaces the unfiltered set.
			list = tasks.getTasks(TimeFormat.millisToSeconds(System.currentTimeMillis() - TimeUnit.valueOf(timeQP.toLowerCase()).getValue()));
		}
		// A count is applied together with the status in one call. A status without a count uses
		// the two-argument form. Each step narrows the set left by the step before it.
		if (countQP != null) {
			list = tasks.getTasks(countQP, statusQP, list);
		} else if (statusQP != null) {
			list = tasks.getTasks(statusQP, list);
		}
		// The set is serialized while this thread holds the collection's monitor, so any code that
		// also synchronizes on the collection cannot change it during the walk.
		synchronized (tasks) {
			return RestAPIHelper.createOkResponse(gson.toJson(new TasksListData(list)));
		}
	}

	@GET
	@Path("{task_id}")
	public Response getTask(@PathParam("task_id") int taskId) {
		// validateId resolves the id against the server, and its result is used as a task.
		TaskBase task = (TaskBase) validator.validateId(taskId, ac2Server);
		return RestAPIHelper.createOkResponse(gson.toJson(new TaskStatusData(task)));
	}

	@POST
	public Response startTask(@Context HttpServletRequest request, String body) {
		NewTaskData data;
		TaskType type;
		// One catch covers three cases. Malformed JSON throws JsonParseException. An unknown name
		// makes valueOf throw IllegalArgumentException. An empty body makes Gson return null, and
		// a null data or name then throws NullPointerException.
		try {
			data = gson.fromJson(body, NewTaskData.class);
			type = TaskType.valueOf(data.name);
		} catch (JsonParseException | IllegalArgumentException | NullPointerException x) {
			return ErrorHandler.createErrorResponse("Task name not recognized.", "invalid_task_error");
		}
		ArgumentsData args = data.args;
		// Non-null only for the five plain device task kinds, and only the last branch uses it.
		SimpleTask simple = deviceTask(type);
		TaskBase task;
		// Each branch needs both the type and the matching argument class. A known type sent with
		// arguments of the wrong shape falls through to the final error.
		if (type == TaskType.discovery && args instanceof IPRangeArgumentsData) {
			DiscoverTask discovery = new DiscoverTask();
			for (IPRangeArgumentsData.Range r : ((IPRangeArgumentsData) args).ranges) {
				discovery.addRange(r.start, r.end);
			}
			// Discovery starts with no devices; its targets are the IP ranges added above.
			task = discovery.initTaskForNodes(List.of(), ac2Server, false);
		} else if (type == TaskType.check_credentials && args instanceof CredentialArgumentsData) {
			List<Device> devices = new ArrayList<>();
			CredentialsCheckTask check = new CredentialsCheckTask();
			for (CredentialsData c : ((CredentialArgumentsData) args).credentials) {
				// The first unknown id throws a 404 out of the request before any task is started.
				// The credentials are keyed by the same numeric id as the device.
				devices.add(device(String.valueOf(c.id)));
				check.setCredentials(c.id, c.username, c.password);
			}
			task = check.initTaskForNodes(devices, ac2Server, false);
		} else if (type == TaskType.update_group_firmware && args instanceof FirmwareArgumentsData) {
			List<Device> devices = new ArrayList<>();
			Map<Integer, Firmware> images = new HashMap<>();
			for (Map.Entry<String, String> e : ((FirmwareArgumentsData) args).firmwareMap.entrySet()) {
				devices.add(device(e.getKey()));
				// The device just added is the last one in the list, and its id keys the firmware.
				// Example: {"12":"40"} gives devices [12] and images {12 → firmware 40}, so the
				// item with devId 12 later gets firmwareId 40.
				images.put(devices.get(devices.size() - 1).id, firmware(e.getValue()));
			}
			// The items exist only after initTaskForNodes, so the firmware ids are set in a second
			// pass.
			UpdateFirmwareTask update = (UpdateFirmwareTask) new UpdateFirmwareTask().initTaskForNodes(devices, ac2Server, false);
			for (UpdateFirmwareTask.FwTaskItem item : update.items) {
				item.setProperty("firmwareId", images.get(item.devId).id);
			}
			task = update;
		} else if (simple != null && args instanceof DeviceArgumentsData) {
			List<Device> devices = new ArrayList<>();
			for (String id : ((DeviceArgumentsData) args).device_ids) {
				devices.add(device(id));
			}
			task = simple.initTaskForNodes(devices, ac2Server, false);
		} else {
			return ErrorHandler.createErrorResponse("Arguments do not fit task '" + type + "'.", "invalid_task_error");
		}
		// Discovery is exempt because it targets ranges rather than devices. Any other type with
		// an empty id list, such as {"device_ids": []}, is refused.
		if (type != TaskType.discovery && task.getItems().isEmpty()) {
			return ErrorHandler.createErrorResponse("Task '" + type + "' names no devices.", "invalid_task_error");
		}
		// The server adds the task and runs it on a worker thread, so the reply shows the task's
		// status just after it is queued, not its result.
		ac2Server.startTask(task, UsersEndPoint.getSessionUser(request));
		return RestAPIHelper.createOkResponse(gson.toJson(new TaskStatusData(task)), 201);
	}

	/**
	 * Each call returns a new instance, so requests never share the state of a task.
	 */
	private static SimpleTask deviceTask(TaskType type) {
		switch (type) {
		case start_monitoring:
			return new ManageTask();
		case stop_monitoring:
			return new UnmanageTask();
		case reboot:
			return new RebootTask();
		case reconnect:
			return new ReconnectTask();
		case delete:
			return new DeleteTask();
		default:
			return null;
		}
	}

	/**
	 * A non-numeric id (NumberFormatException) and an unknown id give the same 404. JAX-RS sends
	 * the response carried by the thrown WebApplicationException, which aborts startTask.
	 */
	private Device device(String id) {
		try {
			Device device = RestAPIHelper.getDeviceFromServer(id, ac2Server);
			if (device != null) {
				return device;
			}
		} catch (NumberFormatException x) {
			// not an id: not found
		}
		throw new WebApplicationException(ErrorHandler.createErrorResponse("Device with id '" + id + "' not found.", "device_not_found", 404));
	}

	private Firmware firmware(String id) {
		try {
			// Only a node that is a Firmware counts. The id of any other kind of node is reported
			// as not found.
			if (ac2Server.getNode(Integer.parseInt(id)) instanceof Firmware) {
				return (Firmware) ac2Server.getNode(Integer.parseInt(id));
			}
		} catch (NumberFormatException x) {
			// not an id: not found
		}
		throw new WebApplicationException(ErrorHandler.createErrorResponse("Firmware with id '" + id + "' not found.", "firmware_not_found", 404));
	}
}
