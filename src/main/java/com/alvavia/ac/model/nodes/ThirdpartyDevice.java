package com.alvavia.ac.model.nodes;

import unnamed.BinaryStream;
import unnamed.NodeVisitor;

/**
 * Hardware the server does not manage (router 0, switch otherwise), shown as a group in the topology.
 */
public class ThirdpartyDevice extends HardwareItem {
	public int category;

	public int getCategory() {
		return category;
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		super.saveAsBinary(s);
		// Tag 20 sits above HardwareItem's tags 10 to 12, which super writes first.
		s.writeInt(category, 20);
	}

	@Override
	public void loadFromBinary(BinaryStream s) {
		super.loadFromBinary(s);
		category = s.readInt(20);
	}
}
