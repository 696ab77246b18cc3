/*
 * Matches a node that is the branch node or sits beneath it, walking up parent links. Only
 * branchId is persisted, and prepare resolves it to the model's node instance.
 */
package com.alvavia.ac.model.expressions;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.lib.expressions.Expression;

import unnamed.BinaryStream;
import unnamed.TopologyModel;

public class TopologyRelationExpression extends Expression {

	@Expose
	public int branchId;

	public PlaceableNode branchNode;

	private TopologyModel model;

	public TopologyRelationExpression() {
		super();
	}

	public TopologyRelationExpression(Device dev) {
		if (dev != null) {
			this.branchNode = dev;
			// A null device leaves branchId at 0 and branchNode null.
			this.branchId = dev.id;
		}
	}

	@Override
	public void saveAsBinary(BinaryStream strm) {
		strm.writeInt(branchId, 1);
	}

	@Override
	public void loadFromBinary(BinaryStream strm) {
		branchId = strm.readInt(1);
	}

	@Override
	public final boolean matches(Object obj) {

		// walk up the parents until the branch node is reached
		PlaceableNode node = (PlaceableNode) obj;

		// Nodes are compared by identity. For a chain C to B to A with A as the branch, the walk
		// goes C, then B, then A and returns true. A node that is itself the branch matches
		// without any checks.
		while (node != branchNode) {
			// The walk stops with false at a group root, or when the parent is null or not a
			// PlaceableNode.
			if (node.isGroupRoot() || !(node.parent instanceof PlaceableNode)) {
				return false;
			}

			node = (PlaceableNode) node.parent;
		}

		return true;
	}

	@Override
	public final void prepare(Object obj) {
		model = (TopologyModel) obj;
		branchNode = (PlaceableNode) model.getNode(branchId);
	}

}
