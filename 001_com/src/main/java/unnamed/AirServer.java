package unnamed;

import java.util.List;
import java.util.Properties;

import com.alvavia.ac.model.nodes.Folder;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.rest.users.UsersEndPoint;
import com.alvavia.lib.tree.Node;

/**
 * The server's model: users and roles, the server settings and what the REST API calls on.
 */
public class AirServer extends DataModel {
	private final Properties settings;
	private final AccountManager accountManager = new AccountManager(this);
	private final UserSessionManager authenticator = new UserSessionManager(this);
	private ServerSettings serverSettings;
	private Folder roleRoot;

	public AirServer(Properties settings) {
		this.settings = settings;
	}

	public Properties getSettings() {
		return settings;
	}

	/**
	 * Makes what a first start lacks: the server settings, the roles and the default user.
	 */
	public void initDefaults() {
		List<ServerSettings> ss = getNodes(ServerSettings.class);
		if (ss.isEmpty()) {
			addNode(new ServerSettings(), root);
			ss = getNodes(ServerSettings.class);
		}
		serverSettings = ss.get(0);
		for (Folder f : getNodes(Folder.class)) {
			if ("roles".equals(f.name)) {
				roleRoot = f;
			}
		}
		if (roleRoot == null) {
			roleRoot = new Folder("roles");
			addNode(roleRoot, root);
			addNode(new Role("Operator"), roleRoot);
			addNode(new Role("Administrator"), roleRoot);
		}
		for (User u : getUsers()) {
			u.role = (Role) getNode(u.roleId);
		}
		if (UsersEndPoint.getUserByName(UsersEndPoint.DEFAULT_USER_NAME, this) == null) {
			User user = new User(UsersEndPoint.DEFAULT_USER_NAME);
			user.initDefaults();
			Role admin = (Role) roleRoot.getChildren().get(roleRoot.getChildren().size() - 1);
			user.role = admin;
			user.roleId = admin.id;
			addUser(user, settings.getProperty("default.user.password", ""), -1);
		}
	}

	public ServerSettings getServerSettings() {
		return serverSettings;
	}

	public Node getRoleRoot() {
		return roleRoot;
	}

	public List<User> getUsers() {
		return getNodes(User.class);
	}

	/**
	 * Adds the user under the root with the given password; a positive id is kept.
	 */
	public void addUser(User user, String password, int id) {
		if (id > 0) {
			user.id = id;
		}
		accountManager.setPassword(user, password);
		addNode(user, root);
	}

	public void deleteUser(User user) {
		deleteNode(user);
	}

	public void logoutUser(User user) {
		Log.LOGGER.info("User " + (user != null ? user.name : null) + " logged out");
	}

	public UserSessionManager getAuthenticator() {
		return authenticator;
	}

	public AccountManager getAccountManager() {
		return accountManager;
	}
}
