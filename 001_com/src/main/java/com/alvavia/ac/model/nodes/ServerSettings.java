package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import unnamed.BinaryStream;
import unnamed.NodeVisitor;

/**
 * The server's own settings node.
 */
public class ServerSettings extends Node {
	public boolean eulaAccepted;

	@Override
	public String getNodeName() {
		return "Server Settings";
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		super.saveAsBinary(s);
		s.writeBoolean(eulaAccepted, 10);
	}

	@Override
	public void loadFromBinary(BinaryStream s) {
		super.loadFromBinary(s);
		eulaAccepted = s.readBoolean(10);
	}
}
