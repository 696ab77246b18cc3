package unnamed;

import com.alvavia.lib.tree.Node;

/**
 * The model as loaded task items see it: nodes by id.
 */
public interface NodeRepository {
	/**
	 * The model's nodes, looked up by their numeric id.
	 */
	Node lookupNode(int id);
}
