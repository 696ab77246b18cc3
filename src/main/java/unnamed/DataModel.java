package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Folder;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.statstracker.ConfigurationBackup;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.lib.tree.Node;

/**
 * The model's node tree: nodes by id under one root, with the listeners told of every change.
 */
public class DataModel implements TopologyModel, DeviceModel, NodeRepository {
	/**
	 * Nodes by id; the root is entered under id 1 at construction.
	 */
	protected final Map<Integer, Node> nodes = new ConcurrentHashMap<>();
	protected final Node root = new Folder("root");
	private final List<NodeListener> listeners = new CopyOnWriteArrayList<>();
	private final DeviceMonitor monitor = new DeviceMonitor(this);
	/**
	 * Highest id seen so far, from added or loaded nodes; changed in addNode only under the lock.
	 */
	private int lastId;
	protected Database database;

	public DataModel() {
		// The root takes id 1, so ids handed out by addNode start at 2.
		root.id = 1;
		lastId = 1;
		nodes.put(root.id, root);
	}

	public DeviceMonitor getMonitor() {
		return monitor;
	}

	/** Hands device commands to the device monitor, which runs them in the background. */
	public void enqueue(CommandQueue queue) {
		monitor.enqueue(queue);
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
		// Ascending id order makes the result independent of map iteration order.
		list.sort((a, b) -> a.id - b.id);
		return list;
	}

	public ServerSettings getServerSettings() {
		List<ServerSettings> l = getNodes(ServerSettings.class);
		// With several settings nodes, the one with the lowest id wins; null when there is none.
		return l.isEmpty() ? null : l.get(0);
	}

	/** A configuration backup kept in the database. */
	public ConfigurationBackup getConfigurationBackup(int id) {
		// Without a database every lookup throws IllegalArgumentException, just as an unknown id
		// does.
		ConfigurationBackup b = database != null ? database.getConfigurationBackup(id) : null;
		if (b == null) {
			throw new IllegalArgumentException("No configuration backup " + id);
		}
		return b;
	}

	/** The user on whose behalf the current thread acts; the server knows it. */
	public User getUser() {
		return null;
	}

	public void postEvent(TaskEvent e) {
		EventBatch batch = new EventBatch();
		batch.add(e);
		postEvents(batch);
	}

	/** Tells the listeners (and the storage) of the tasks the events change. */
	public void postEvents(EventBatch batch) {
		// A task named by several events is updated once, in the order of its first event; ids
		// with no node are skipped.
		Set<Node> tasks = new LinkedHashSet<>();
		for (TaskEvent e : batch.events) {
			if (getNode(e.taskId) != null) {
				tasks.add(getNode(e.taskId));
			}
		}
		for (Node t : tasks) {
			updateNode(t);
		}
	}

	/** Saves the devices' state, as changed in place by tasks and monitoring. */
	public void commit() {
		for (Device d : getNodes(Device.class)) {
			store(d);
		}
	}

	public void addListener(NodeListener l) {
		listeners.add(l);
	}

	public void addNode(Node n, Node parent) {
		synchronized (this) {
			// An id of zero or below means unassigned. A positive id is kept and lastId moves past
			// it, so later ids do not collide with it.
			if (n.id <= 0) {
				n.id = ++lastId;
			}
			lastId = Math.max(lastId, n.id);
			n.setParent(parent);
			nodes.put(n.id, n);
		}
		// Storing and telling the listeners happen outside the lock.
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
		// Children are deleted first, so listeners hear of every descendant before its parent.
		for (Node child : new ArrayList<>(n.getChildren())) {
			deleteNode(child);
		}
		for (NodeListener l : listeners) {
			l.onNodeRemoved(n.id);
		}
		n.setParent(null);
		nodes.remove(n.id);
		// The node is removed from storage last, after listeners and the map.
		unstore(n);
	}

	/**
	 * Links nodes loaded from storage to their parents by their parent ids.
	 */
	protected void attachLoaded(List<Node> loaded) {
		for (Node n : loaded) {
			// All nodes are entered before any is linked, so a parent is found whatever the load
			// order.
			nodes.put(n.id, n);
			lastId = Math.max(lastId, n.id);
		}
		for (Node n : loaded) {
			Node parent = nodes.get(n.parentId);
			// A node naming itself or a missing parent stays unattached.
			if (parent != null && parent != n) {
				n.setParent(parent);
			}
		}
		for (Node n : loaded) {
			// Tasks get the model before their items are fixed up, in a second check of the same
			// node.
			if (n instanceof TaskBase) {
				((TaskBase) n).setModel(this);
			}
			if (n instanceof TaskBase && ((TaskBase) n).getItems() != null) {
				for (TaskItem item : ((TaskBase) n).getItems()) {
					item.Fixup(this);
				}
			}
		}
	}

	protected void store(Node n) {
		if (database != null) {
			database.saveNode(n);
		}
	}

	protected void unstore(Node n) {
		if (database != null) {
			database.deleteNode(n);
		}
	}
}
