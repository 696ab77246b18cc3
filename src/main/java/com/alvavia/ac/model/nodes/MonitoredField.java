package com.alvavia.ac.model.nodes;

import com.alvavia.ac.statstracker.TaggedField;

/**
 * A field the server asks a managed device to report; flags 8 keeps statistics of its values.
 */
public class MonitoredField {
	public final TaggedField field;
	public final int nodeId;
	/**
	 * ManageTask passes only 8 or 0 here; 8 marks the values that get statistics.
	 */
	public final int flags;

	public MonitoredField(TaggedField field, int nodeId, int flags) {
		this.field = field;
		this.nodeId = nodeId;
		this.flags = flags;
	}
}
