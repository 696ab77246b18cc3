package unnamed;

import java.util.List;

import com.alvavia.ac.statstracker.ConfigurationBackup;
import com.alvavia.lib.tree.Node;

/**
 * The server's database: the nodes of the model in their binary form, and the alerts.
 */
public interface Database {
	void open(DatabaseLocation where) throws Exception;

	List<Node> loadNodes();

	/**
	 * Called for every added or updated node, and for every device on commit.
	 */
	void saveNode(Node n);

	void deleteNode(Node n);

	AlertStore getAlertStore();

	void deleteAlerts(List<Integer> ids);

	/** The backup with that id, or null. */
	ConfigurationBackup getConfigurationBackup(int id);

	/** Keeps the backup under a new id, which it sets in the backup. */
	void addConfigurationBackup(ConfigurationBackup backup);

	void close();
}
