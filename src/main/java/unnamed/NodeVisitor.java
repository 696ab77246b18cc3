/*
 * Gives every visit overload an empty body so a subclass overrides only the node types it handles.
 * The overload is chosen from the argument's static type when the call is compiled, so a Device
 * passed directly in a Node variable goes to visit(Node).
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.ThirdpartyDevice;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.tasks.CredentialsCheckTask;
import com.alvavia.ac.model.tasks.DeleteTask;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.model.tasks.EmailTask;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.ac.model.tasks.RebootTask;
import com.alvavia.ac.model.tasks.ReconnectTask;
import com.alvavia.ac.model.tasks.UnmanageTask;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;
import com.alvavia.ac.model.tasks.UpdateServerIpTask;
import com.alvavia.ac.model.tasks.UploadAndEditTask;
import com.alvavia.lib.glwidgets.treelist.TimeDivNode;
import com.alvavia.lib.tree.Node;

/**
 * The visitor pattern's base: an empty visit for each node type.
 */
public class NodeVisitor {
	/**
	 * The catch-all for types without their own overload; it does not forward to the specific
	 * ones.
	 */
	public void visit(Node node) {
	}

	public void visit(User user) {
	}

	public void visit(Role role) {
	}

	public void visit(ServerSettings settings) {
	}

	public void visit(Firmware firmware) {
	}

	public void visit(Device device) {
	}

	/**
	 * An override of visit(Device) is not reached through visit(ThirdpartyDevice); handling both
	 * needs both overridden.
	 */
	public void visit(ThirdpartyDevice device) {
	}

	public void visit(TopologyRoot root) {
	}

	public void visit(UnplacedDevicesFolder folder) {
	}

	public void visit(DevicesGroup group) {
	}

	public void visit(ManageTask task) {
	}

	public void visit(DiscoverTask task) {
	}

	public void visit(CredentialsCheckTask task) {
	}

	public void visit(UnmanageTask task) {
	}

	public void visit(RebootTask task) {
	}

	public void visit(ReconnectTask task) {
	}

	public void visit(DeleteTask task) {
	}

	public void visit(UpdateFirmwareTask task) {
	}

	public void visit(UpdateServerIpTask task) {
	}

	public void visit(UploadAndEditTask task) {
	}

	public void visit(EmailTask task) {
	}

	public void visit(TimeDivNode node) {
	}
}
