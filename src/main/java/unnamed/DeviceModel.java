package unnamed;

import com.alvavia.lib.tree.Node;

/**
 * The model as the task summaries see it: nodes by id.
 */
public interface DeviceModel {
	/**
	 * Null when no node has that id.
	 */
	Node getNode(int id);
}
