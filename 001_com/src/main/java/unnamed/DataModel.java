package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Folder;
import com.alvavia.lib.tree.Node;

/**
 * The model's node tree: nodes by id under one root, with the listeners told of every change.
 */
public class DataModel {
	protected final Map<Integer, Node> nodes = new ConcurrentHashMap<>();
	protected final Node root = new Folder("root");
	private final List<NodeListener> listeners = new CopyOnWriteArrayList<>();
	private int lastId;

	public DataModel() {
		root.id = 1;
		lastId = 1;
		nodes.put(root.id, root);
	}

	public Node getRootNode() {
		return root;
	}

	public Node getNode(int id) {
		return nodes.get(id);
	}

	public Node lookupNode(int id) {
		return getNode(id);
	}

	public Device getDevice(int id) {
		Node n = getNode(id);
		return n instanceof Device ? (Device) n : null;
	}

	public <T extends Node> List<T> getNodes(Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Node n : nodes.values()) {
			if (type.isInstance(n)) {
				list.add(type.cast(n));
			}
		}
		list.sort((a, b) -> a.id - b.id);
		return list;
	}

	public void addListener(NodeListener l) {
		listeners.add(l);
	}

	public void removeListener(NodeListener l) {
		listeners.remove(l);
	}

	public void addNode(Node n, Node parent) {
		synchronized (this) {
			if (n.id <= 0) {
				n.id = ++lastId;
			}
			lastId = Math.max(lastId, n.id);
			n.setParent(parent);
			nodes.put(n.id, n);
		}
		store(n);
		for (NodeListener l : listeners) {
			l.onNodeAdded(n, n.parentId);
		}
	}

	public void updateNode(Node n) {
		store(n);
		for (NodeListener l : listeners) {
			l.onNodeUpdated(n);
		}
	}

	public void deleteNode(Node n) {
		for (Node child : new ArrayList<>(n.getChildren())) {
			deleteNode(child);
		}
		for (NodeListener l : listeners) {
			l.onNodeRemoved(n.id);
		}
		n.setParent(null);
		nodes.remove(n.id);
		unstore(n);
	}

	/**
	 * Links nodes loaded from storage to their parents by their parent ids.
	 */
	protected void attachLoaded(List<Node> loaded) {
		for (Node n : loaded) {
			nodes.put(n.id, n);
			lastId = Math.max(lastId, n.id);
		}
		for (Node n : loaded) {
			Node parent = nodes.get(n.parentId);
			if (parent != null && parent != n) {
				n.setParent(parent);
			}
		}
	}

	protected void store(Node n) {
	}

	protected void unstore(Node n) {
	}
}
