package unnamed;

import java.util.List;

import com.alvavia.lib.tree.Node;

/**
 * The server's database: the nodes of the model in their binary form, and the alerts.
 */
public interface my {
	void open(mz where) throws Exception;

	List<Node> loadNodes();

	void saveNode(Node n);

	void deleteNode(Node n);

	AlertStore getAlertStore();

	void deleteAlerts(List<Integer> ids);

	void close();
}
