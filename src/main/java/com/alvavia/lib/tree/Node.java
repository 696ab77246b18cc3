package com.alvavia.lib.tree;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.BinarySerializable;
import unnamed.BinaryStream;
import unnamed.NodeVisitor;

/**
 * A node of the model tree: an id, its parent and children. Subclasses save their own fields with
 * tags from 10 up.
 */
public abstract class Node implements BinarySerializable {
	public int id;
	public Node parent;
	public int parentId;
	/**
	 * Owned by this node; setParent keeps it in step with each child's parent field.
	 */
	private final List<Node> children = new ArrayList<>();

	public int getId() {
		return id;
	}

	public List<Node> getChildren() {
		return children;
	}

	/**
	 * Leaves the old parent's list before joining the new one, and is added at most once there.
	 * Null detaches and sets parentId to 0.
	 */
	public void setParent(Node newParent) {
		if (parent != null) {
			parent.children.remove(this);
		}
		parent = newParent;
		parentId = newParent != null ? newParent.id : 0;
		if (newParent != null && !newParent.children.contains(this)) {
			newParent.children.add(this);
		}
	}

	public String getNodeName() {
		return getClass().getSimpleName() + " " + id;
	}

	/**
	 * The value of the public field of that name, or null when there is none.
	 */
	public Object getProperty(String name) {
		try {
			// Only public fields, inherited ones included; a missing or unreadable field gives
			// null.
			Field f = getClass().getField(name);
			return f.get(this);
		} catch (ReflectiveOperationException x) {
			return null;
		}
	}

	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		// Tags 1 and 2 belong to Node. Only the parent's id is written, not the parent or the
		// children.
		s.writeInt(id, 1);
		s.writeInt(parentId, 2);
	}

	@Override
	public void loadFromBinary(BinaryStream s) {
		id = s.readInt(1);
		parentId = s.readInt(2);
	}

	@Override
	public String toString() {
		return getNodeName();
	}
}
