/*
 * Reads the database connection settings from the server environment, using a default for each key
 * that is unset. It also creates the storage factory class named by db.factory through reflection.
 */
package unnamed;

import com.alvavia.ac.storage.StorageFactory;
import com.alvavia.ac.storage.legacy.LegacyDbFactory;

/**
 * The database settings taken from the server's environment.
 */
public class DatabaseSettings {
	final String factory, host, port, name, user, password, minimumVersion;

	public DatabaseSettings(ServerEnvironment environment) {
		factory = environment.get("db.factory", LegacyDbFactory.class.getName());
		host = environment.get("db.host", "localhost");
		port = environment.get("db.port", "5432");
		name = environment.get("db.name", "acserver");
		user = environment.get("db.user", "postgres");
		password = environment.get("db.password", "");
		minimumVersion = environment.get("db.min.version", "9.5");
	}

	public StorageFactory createFactory() throws ReflectiveOperationException {
		// The class needs a no-argument constructor. A missing class or constructor raises
		// ReflectiveOperationException, and a class that is not a StorageFactory fails the cast.
		return (StorageFactory) Class.forName(factory).getDeclaredConstructor().newInstance();
	}
}
