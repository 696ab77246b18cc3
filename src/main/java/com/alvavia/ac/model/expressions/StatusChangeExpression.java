/*
 * Matches an adopted device that has the from status and whose current status equals to. A to of
 * -1 accepts any current status, and the defaults describe going from online to offline.
 */
package com.alvavia.ac.model.expressions;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.expressions.Expression;

import unnamed.BinaryStream;

public class StatusChangeExpression extends Expression {

	@Expose
	public int from = Device.STATUS_ONLINE;

	@Expose
	public int to = Device.STATUS_OFFLINE;

	public StatusChangeExpression() {
		super();
	}

	@Override
	public void saveAsBinary(BinaryStream strm) {
		strm.writeInt(from, 1);
		strm.writeInt(to, 2);
	}

	@Override
	public void loadFromBinary(BinaryStream strm) {
		// Reads tags 1 and 2 in the same order saveAsBinary writes them.
		from = strm.readInt(1);
		to = strm.readInt(2);
	}

	@Override
	public final boolean matches(Object obj) {
		// the node is assumed to be a device; no node type check is done
		Device device = (Device) obj;
		
		if (device.isAdopted() == false) {
			return false;
		}

		// An unadopted device fails first, before either status is checked.
		if (device.hasStatus(from) == false) {
			return false;
		}

		// -1 matches any target status
		if (!(to == -1 || to == device.status)) {
			return false;
		}

		return true;
	}

	@Override
	public final void prepare(Object obj) {

	}
}
