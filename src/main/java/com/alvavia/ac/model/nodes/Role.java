package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import unnamed.BinaryStream;
import unnamed.NodeVisitor;

/**
 * A user role; the roles stand under the server's role root, lowest first.
 */
public class Role extends Node {
	public String name;

	/**
	 * Leaves name null, so getNodeName returns null until loadFromBinary reads tag 10.
	 */
	public Role() {
	}

	public Role(String name) {
		this.name = name;
	}

	@Override
	public String getNodeName() {
		return name;
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		super.saveAsBinary(s);
		s.writeString(name, 10);
	}

	@Override
	public void loadFromBinary(BinaryStream s) {
		super.loadFromBinary(s);
		name = s.readString(10);
	}
}
