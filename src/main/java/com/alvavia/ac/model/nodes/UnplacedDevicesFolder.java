package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;

/**
 * Where discovered devices wait until they are placed in the topology.
 */
public class UnplacedDevicesFolder extends Folder {

	public UnplacedDevicesFolder() {
		// DiscoverTask takes the first folder of this class, so the model must hold one before
		// discovery.
		super("Unplaced Devices");
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}
}
