/*
 * Builds a PostgreSQL connection and a settings checker from DatabaseSettings read once from the
 * server environment.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import com.alvavia.ac.storage.jdbc.postgres.DatabaseSettingsChecker;

/**
 * Where a PostgreSQL database lives: its JDBC address, user and password.
 */
public class PostgresDatabaseLocation implements DatabaseLocation {
	private final DatabaseSettings settings;

	public PostgresDatabaseLocation(ServerEnvironment environment) {
		settings = new DatabaseSettings(environment);
	}

	DatabaseSettingsChecker checker() {
		// The checker gets host and database name joined as host/name, with the port passed on its
		// own.
		return new DatabaseSettingsChecker(settings.host + "/" + settings.name, settings.user, settings.password, settings.port,
				settings.minimumVersion);
	}

	Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:postgresql://" + settings.host + ":" + settings.port + "/" + settings.name,
				settings.user, settings.password);
	}

	@Override
	public String toString() {
		// Shows user, host, port and name and leaves out the password.
		return settings.user + "@" + settings.host + ":" + settings.port + "/" + settings.name;
	}
}
