package com.alvavia.ac.storage;

import unnamed.Database;
import unnamed.DatabaseLocation;
import unnamed.DatabaseSettings;
import unnamed.ServerEnvironment;

/**
 * Gives the database of one kind and where it lives.
 */
public interface StorageFactory {
	/**
	 * Implementations return a database and a location of the same kind.
	 */
	Database createDatabase(DatabaseSettings settings);

	DatabaseLocation createLocation(ServerEnvironment environment);
}
