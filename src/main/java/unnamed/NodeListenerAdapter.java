/*
 * Implements each NodeListener method as a no-op, so listeners override only what they need.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

public class NodeListenerAdapter implements NodeListener {
	@Override
	public void onNodeAdded(Node n, int parentId) {
	}

	@Override
	public void onNodeUpdated(Node n) {
	}

	@Override
	public void onNodeRemoved(int id) {
	}
}
