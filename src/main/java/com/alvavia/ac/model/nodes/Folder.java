package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import unnamed.BinaryStream;

/**
 * A named node that only holds others: the model's root and the role root.
 */
public class Folder extends Node {
	public String name;

	public Folder() {
	}

	public Folder(String name) {
		this.name = name;
	}

	@Override
	public String getNodeName() {
		return name;
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		super.saveAsBinary(s);
		// Tag 10 holds the name; DevicesGroup writes its own fields from tag 20 so the two do not
		// collide.
		s.writeString(name, 10);
	}

	@Override
	public void loadFromBinary(BinaryStream s) {
		super.loadFromBinary(s);
		name = s.readString(10);
	}
}
