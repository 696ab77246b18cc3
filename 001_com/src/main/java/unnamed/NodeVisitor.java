package unnamed;

import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.tree.Node;

/**
 * The visitor pattern's base: an empty visit for each node type.
 */
public class NodeVisitor {
	public void visit(Node node) {
	}

	public void visit(User user) {
	}

	public void visit(Role role) {
	}

	public void visit(ServerSettings settings) {
	}
}
