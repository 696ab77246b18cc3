package unnamed;

import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.rest.users.UsersEndPoint;

/**
 * Checks the users' credentials and holds the user on whose behalf the current thread acts.
 */
public class UserSessionManager {
	private final AirServer server;
	/**
	 * Per thread: each thread sees only the user it set, and null until it sets one.
	 */
	private final ThreadLocal<User> activeUser = new ThreadLocal<>();

	public UserSessionManager(AirServer server) {
		this.server = server;
	}

	/**
	 * The user's id when the name and password match, otherwise 0.
	 */
	public int authenticate(String userName, String password) {
		User user = UsersEndPoint.getUserByName(userName, server);
		// An unknown name and a wrong password both give 0, so 0 must never be a user's id.
		if (user != null && server.getAccountManager().checkPassword(user, password)) {
			return user.id;
		}
		return 0;
	}

	public void setActiveUser(User user) {
		activeUser.set(user);
	}

	public User getActiveUser() {
		return activeUser.get();
	}
}
