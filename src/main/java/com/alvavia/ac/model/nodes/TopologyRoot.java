package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;

/**
 * The root of the network topology: placed hardware and the unplaced-devices folder.
 */
public class TopologyRoot extends Folder {

	public TopologyRoot() {
		// Folder's loadFromBinary replaces this name with the stored tag 10.
		super("topology");
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}
}
