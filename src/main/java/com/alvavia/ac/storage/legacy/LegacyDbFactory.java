/*
 * Supplies the legacy storage backend: a database built from the given settings and a location
 * fixed to the relative "lib/db" path within the server environment.
 */
package com.alvavia.ac.storage.legacy;

import com.alvavia.ac.storage.StorageFactory;

import unnamed.Database;
import unnamed.DatabaseLocation;
import unnamed.DatabaseSettings;
import unnamed.LegacyDatabase;
import unnamed.LegacyDatabaseLocation;
import unnamed.ServerEnvironment;

public class LegacyDbFactory implements StorageFactory {

  @Override
  public final Database createDatabase(DatabaseSettings settings) {
    return new LegacyDatabase(settings);
  }

  @Override
  public final DatabaseLocation createLocation(ServerEnvironment environment) {
    return new LegacyDatabaseLocation("lib/db", environment);
  }
}
