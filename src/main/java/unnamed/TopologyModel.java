package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

/**
 * The model as the topology conditions see it: nodes and devices by id.
 */
public interface TopologyModel {
	/**
	 * Nodes and devices are looked up separately, each by its own id.
	 */
	Node getNode(int id);

	Device getDevice(int id);
}
