/*
 * Matches a device when its id appears in the referenced group's device list and the group's
 * inclusionType is 2. Only groupId is stored in binary form, and prepare must run before matches
 * to load the model and resolve the group from it.
 */
package com.alvavia.ac.model.expressions;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.lib.expressions.Expression;

import unnamed.BinaryStream;
import unnamed.TopologyModel;

/**
 * Expression that matches devices listed in the referenced group.
 */
public class GroupMembershipExpression extends Expression {

	@Expose
	public int groupId;

	public DevicesGroup devicesGroup;

	private TopologyModel model;

	public GroupMembershipExpression() {
		super();
	}

	public GroupMembershipExpression(DevicesGroup devicesGroup) {
		if (devicesGroup != null) {
			this.devicesGroup = devicesGroup;
			this.groupId = devicesGroup.id;
		}
	}

	@Override
	public void saveAsBinary(BinaryStream strm) {
		strm.writeInt(groupId, 1);
	}

	@Override
	public void loadFromBinary(BinaryStream strm) {
		groupId = strm.readInt(1);
	}

	@Override
	public final boolean matches(Object obj) {
		// Any other inclusion type rejects every device.
		if (devicesGroup.inclusionType != 2) {
			return false;
		}

		Device dev = (Device) obj;

		if (devicesGroup.devIdsList != null) {
			for (int groupdev : devicesGroup.devIdsList) {
				// model is set only in prepare, so matching depends on prepare having run.
				Device groupDevice = model.getDevice(groupdev);

				if (groupDevice.getId() == dev.getId()) {
					return true;
				}
			}
		}

		// A null device list also ends here, matching nothing.
		return false;
	}

	@Override
	public final void prepare(Object obj) {
		model = (TopologyModel) obj;
		devicesGroup = (DevicesGroup) model.getNode(groupId);
	}

	public final void setDevicesGroup(DevicesGroup group) {
		devicesGroup = group;
		// Unlike the constructor, this requires a non-null group.
		groupId = devicesGroup.id;
	}
}
