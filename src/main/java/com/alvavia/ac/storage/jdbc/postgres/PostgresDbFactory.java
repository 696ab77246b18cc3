/*
 * Supplies the PostgreSQL storage backend to StorageFactory callers: it creates the database
 * without reading the passed settings and builds the location from the server environment.
 */
package com.alvavia.ac.storage.jdbc.postgres;

import com.alvavia.ac.storage.StorageFactory;

import unnamed.Database;
import unnamed.DatabaseLocation;
import unnamed.DatabaseSettings;
import unnamed.PostgresDatabase;
import unnamed.PostgresDatabaseLocation;
import unnamed.ServerEnvironment;

public class PostgresDbFactory implements StorageFactory {
  @Override
  public final Database createDatabase(DatabaseSettings settings) {
    return new PostgresDatabase();
  }

  @Override
  public final DatabaseLocation createLocation(ServerEnvironment environment) {
    return new PostgresDatabaseLocation(environment);
  }
}
