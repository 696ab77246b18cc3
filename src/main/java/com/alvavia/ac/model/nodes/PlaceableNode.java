package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

/**
 * A node that has a place in the network topology.
 */
public abstract class PlaceableNode extends Node {

	/**
	 * False unless a subclass overrides it; HardwareItem and ThirdpartyDevice keep false.
	 */
	public boolean isGroupRoot() {
		return false;
	}
}
