package unnamed;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.Folder;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.storage.StorageFactory;
import com.alvavia.lib.rest.users.UsersEndPoint;
import com.alvavia.lib.tree.Node;

/**
 * The server's model: users and roles, the server settings and what the REST API calls on.
 */
public class AirServer extends DataModel implements ServerApi {
	private final Properties settings;
	/**
	 * Field initializers run before the constructor body, so these receive this while settings is
	 * still null.
	 */
	private final AccountManager accountManager = new AccountManager(this);
	private final UserSessionManager authenticator = new UserSessionManager(this);
	private ServerSettings serverSettings;
	private Folder roleRoot;
	private TopologyRoot topologyRoot;
	private Folder firmwareFolder;
	/**
	 * Daemon threads, all named "task-runner", so running tasks do not keep the JVM alive; the
	 * cached pool grows as tasks arrive.
	 */
	private final ExecutorService taskRunner = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "task-runner");
		t.setDaemon(true);
		return t;
	});

	public AirServer(Properties settings) {
		this.settings = settings;
	}

	/**
	 * Opens the database that the settings name and links its stored nodes into the tree.
	 */
	public void openDatabase() throws Exception {
		ServerEnvironment environment = new ServerEnvironment(settings);
		DatabaseSettings dbSettings = new DatabaseSettings(environment);
		StorageFactory factory = dbSettings.createFactory();
		Database db = factory.createDatabase(dbSettings);
		DatabaseLocation where = factory.createLocation(environment);
		db.open(where);
		// Assigned only after open succeeds, so a failed open leaves the previous database in
		// place.
		database = db;
		attachLoaded(db.loadNodes());
		Log.LOGGER.info("Database " + where + " opened");
	}

	public Database getDatabase() {
		return database;
	}

	/**
	 * Makes what a first start lacks: the server settings, the roles and the default user.
	 */
	public void initDefaults() {
		// Each step makes only what is missing, so an existing tree is kept as it is.
		List<ServerSettings> ss = getNodes(ServerSettings.class);
		if (ss.isEmpty()) {
			addNode(new ServerSettings(), root);
			ss = getNodes(ServerSettings.class);
		}
		serverSettings = ss.get(0).seed(settings);
		for (Folder f : getNodes(Folder.class)) {
			// Folders are found by name; when several share a name, the last one seen wins.
			if ("roles".equals(f.name)) {
				roleRoot = f;
			} else if ("firmwares".equals(f.name)) {
				firmwareFolder = f;
			}
		}
		if (roleRoot == null) {
			roleRoot = new Folder("roles");
			addNode(roleRoot, root);
			// Order matters: index 0 (Operator) is the role new users get, and the last child
			// (Administrator) goes to the default user.
			addNode(new Role("Operator"), roleRoot);
			addNode(new Role("Administrator"), roleRoot);
		}
		if (firmwareFolder == null) {
			firmwareFolder = new Folder("firmwares");
			addNode(firmwareFolder, root);
		}
		List<TopologyRoot> topo = getNodes(TopologyRoot.class);
		if (topo.isEmpty()) {
			addNode(new TopologyRoot(), root);
			topo = getNodes(TopologyRoot.class);
			// The unplaced folder is made only with a new topology root; getUnplacedFolder relies
			// on it existing.
			addNode(new UnplacedDevicesFolder(), topo.get(0));
		}
		topologyRoot = topo.get(0);
		DeviceConnector.get().configure(settings);
		CommandQueue resume = new CommandQueue();
		for (Device d : getNodes(Device.class)) {
			if (d.isAdopted()) {
				resume.add(new DeviceCommand(d.id, d.getIpv4(), 0, null));
			}
		}
		enqueue(resume);
		for (User u : getUsers()) {
			// Roles are not saved on users, only their ids, so each user's role is linked again
			// from roleId.
			u.role = (Role) getNode(u.roleId);
		}
		if (UsersEndPoint.getUserByName(UsersEndPoint.DEFAULT_USER_NAME, this) == null) {
			User user = new User(UsersEndPoint.DEFAULT_USER_NAME);
			user.initDefaults();
			// The last role under the role root is taken as the administrator role.
			Role admin = (Role) roleRoot.getChildren().get(roleRoot.getChildren().size() - 1);
			user.role = admin;
			user.roleId = admin.id;
			addUser(user, settings.getProperty("default.user.password", ""), -1);
		}
	}

	public ServerSettings getServerSettings() {
		return serverSettings;
	}

	public TopologyRoot getTopologyRoot() {
		return topologyRoot;
	}

	/** The folder where discovered devices are added. */
	public UnplacedDevicesFolder getUnplacedFolder() {
		// Throws when no such folder exists; initDefaults makes one together with the topology
		// root.
		return getNodes(UnplacedDevicesFolder.class).get(0);
	}

	public Node getRoleRoot() {
		return roleRoot;
	}

	@Override
	public List<Firmware> getFirmwares() {
		return getNodes(Firmware.class);
	}

	public Node getFirmwareFolder() {
		return firmwareFolder;
	}

	/**
	 * Keeps the image under the firmware folder, uploaded by the thread's active user.
	 */
	public void uploadFirmware(Firmware firmware, byte[] data) {
		User user = authenticator.getActiveUser();
		// Without an active user on this thread, the uploader's name is null.
		firmware.setImage(data, user != null ? user.name : null);
		addNode(firmware, firmwareFolder);
	}

	public Node findNode(int id) {
		return getNode(id);
	}

	public List<User> getUsers() {
		return getNodes(User.class);
	}

	/**
	 * Adds the user under the root with the given password; a positive id is kept.
	 */
	public void addUser(User user, String password, int id) {
		// A zero or negative id keeps the id the user already has.
		if (id > 0) {
			user.id = id;
		}
		if (user.role == null) {
			// Needs the role root, so initDefaults must have run first.
			user.role = (Role) roleRoot.getChildren().get(0);
			user.roleId = user.role.id;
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

	@Override
	public User getUser() {
		return authenticator.getActiveUser();
	}

	/**
	 * The task runner: adds the task under the root, queued from now on behalf of the user, and
	 * runs it on a worker thread; the future ends when the task has finished.
	 */
	public Future<?> startTask(TaskBase task, User user) {
		// 0 marks a task that no user started.
		task.startedByUserId = user != null ? user.id : 0;
		task.setStartTime(TimeFormat.nowSeconds());
		addNode(task, root);
		return taskRunner.submit(() -> {
			// Set on the worker thread before the task runs, so calls made inside the task see the
			// user who started it. Exceptions from run surface only through the Future.
			authenticator.setActiveUser(user);
			task.run(this);
		});
	}

	public UserSessionManager getAuthenticator() {
		return authenticator;
	}

	public AccountManager getAccountManager() {
		return accountManager;
	}
}
