package com.alvavia.ac.model.nodes;

import java.util.ArrayList;
import java.util.List;

import unnamed.BinaryStream;
import unnamed.NodeVisitor;

/**
 * A named group of devices; with inclusionType 2 its members are the devices listed by id.
 */
public class DevicesGroup extends Folder {
	public int inclusionType;
	public List<Integer> devIdsList = new ArrayList<>();

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		super.saveAsBinary(s);
		// Tags 20 and 21 start above Folder's tag 10 and must match loadFromBinary, or the id list
		// loads into the wrong member.
		s.writeInt(inclusionType, 20);
		s.writeList(devIdsList, 21);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void loadFromBinary(BinaryStream s) {
		super.loadFromBinary(s);
		inclusionType = s.readInt(20);
		devIdsList = (List<Integer>) s.readObject(21, new ArrayList<Integer>());
	}
}
