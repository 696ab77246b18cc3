package unnamed;

import com.alvavia.lib.tree.Node;

/**
 * Told of nodes added to, updated in and removed from the model; a removal is told while the node
 * can still be looked up.
 */
public interface NodeListener {
	void onNodeAdded(Node n, int parentId);

	void onNodeUpdated(Node n);

	/**
	 * Only the id is passed; look the node up during this call if it is needed.
	 */
	void onNodeRemoved(int id);
}
