/*
 * Stores and checks user passwords. setPassword draws a new random 16-byte salt and stores the
 * salt's Base64 text, a "$" and the Base64 SHA-256 digest of that text followed by the password.
 * checkPassword splits the stored value at the first "$" and recomputes the digest. changePassword
 * persists the user through updateNode.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.rest.users.UsersEndPoint;

/**
 * Keeps the users' passwords as salted SHA-256 digests ("salt$digest") on the user nodes.
 */
public class AccountManager {
	private final AirServer server;

	public AccountManager(AirServer server) {
		this.server = server;
	}

	public void changePassword(String userName, String password) {
		User user = UsersEndPoint.getUserByName(userName, server);
		// An unknown user name is ignored without error.
		if (user != null) {
			setPassword(user, password);
			server.updateNode(user);
		}
	}

	void setPassword(User user, String password) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		String saltText = Base64.getEncoder().encodeToString(salt);
		// The Base64 alphabet has no "$", so the first "$" always ends the salt.
		user.passwordDigest = saltText + "$" + digest(saltText, password);
	}

	boolean checkPassword(User user, String password) {
		if (user.passwordDigest == null || password == null) {
			return false;
		}
		String[] parts = user.passwordDigest.split("\\$", 2);
		// MessageDigest.isEqual compares the digests without stopping at the first byte that
		// differs.
		return MessageDigest.isEqual(parts[1].getBytes(StandardCharsets.UTF_8),
				digest(parts[0], password).getBytes(StandardCharsets.UTF_8));
	}

	private static String digest(String salt, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			// The salt text goes in before the password, in the same order when setting and when
			// checking.
			md.update(salt.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(md.digest(password.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException x) {
			throw new IllegalStateException(x);
		}
	}
}
