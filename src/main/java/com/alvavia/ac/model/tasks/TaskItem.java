/*
 * Tracks one device's part of a task. runOperation sets the status from an operation's outcome,
 * and the predicates group the status codes. Binary save and load keep the device id, status,
 * message, order and progress, and Fixup restores the device reference afterwards.
 */
package com.alvavia.ac.model.tasks;

import java.io.IOException;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;

import unnamed.BinarySerializable;
import unnamed.BinaryStream;
import unnamed.DataModel;
import unnamed.DeviceConnector;
import unnamed.DeviceOperation;
import unnamed.NodeRepository;

/**
 * One device's part of a task: status 0 waiting, 1 active, 2 finished, 3 failed, 4 and 5 canceled.
 */
public class TaskItem implements BinarySerializable {
	@Expose public int devId;
	@Expose public int itemStatus;
	@Expose public TaskMessage itemMessage;
	@Expose public int orderNo;
	@Expose public int progress;
	public boolean onlineCheckViaDiscovery;
	public Device device;
	protected DataModel model;

	public TaskItem() {
	}

	public TaskItem(Device dev) {
		devId = dev.id;
		device = dev;
	}

	public String getTarget() {
		return device.getIpv4();
	}

	public Device currentDevice() {
		// Prefers the model's current device for devId, and falls back to the stored one when
		// there is no model or no match.
		Device d = model != null ? model.getDevice(devId) : null;
		return d != null ? d : device;
	}

	public boolean isFinished() {
		// Counts failed and canceled items (3 to 5) as finished, while isResolved takes only 2 and
		// 3.
		return itemStatus >= 2;
	}

	public boolean isCompleted() {
		return itemStatus == 2;
	}

	public boolean isFailed() {
		return itemStatus == 3;
	}

	public boolean isResolved() {
		return itemStatus == 2 || itemStatus == 3;
	}

	/**
	 * Runs the operation; on success the item takes the given status, message and progress, on an
	 * error it fails with the error's message.
	 */
	public void runOperation(DeviceOperation op, int status, TaskMessage message, int doneProgress) {
		try {
			op.run();
			// Status, message and progress change here only if op returns normally.
			itemStatus = status;
			itemMessage = message;
			progress = doneProgress;
		} catch (IOException | RuntimeException x) {
			// Progress keeps its old value on failure, and a null exception message becomes the
			// text "null".
			itemStatus = 3;
			itemMessage = x instanceof DeviceConnector.CredentialsException ? new TaskMessage("invalid_credentials_error")
					: new TaskMessage("device_operation_error", String.valueOf(x.getMessage()));
		}
	}

	public Object getProperty(String name) {
		try {
			// Reads a public field by name, including fields of subclasses; an unknown or
			// non-public name gives null.
			return getClass().getField(name).get(this);
		} catch (ReflectiveOperationException x) {
			return null;
		}
	}

	public void Fixup(NodeRepository repository) {
		// The device reference is not saved, so this restores it from devId after loading.
		device = (Device) repository.lookupNode(devId);
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		s.writeInt(devId, 1);
		s.writeInt(itemStatus, 2);
		s.writeObject(itemMessage, 3);
		s.writeInt(orderNo, 4);
		s.writeInt(progress, 5);
	}

	@Override
	public void loadFromBinary(BinaryStream s) {
		devId = s.readInt(1);
		itemStatus = s.readInt(2);
		itemMessage = (TaskMessage) s.readObject(3, null);
		orderNo = s.readInt(4);
		progress = s.readInt(5);
	}
}
