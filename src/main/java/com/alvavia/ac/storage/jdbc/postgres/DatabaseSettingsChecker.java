/*
 * Checks whether a PostgreSQL server, given as a "host/database" string with port and credentials,
 * can be used. It opens a JDBC connection and sends one union query for the server's version
 * string and the user's create and connect privileges on the database. It then compares that
 * version against a minimum. validateSettings runs the whole check and returns false at the first
 * failed step, leaving the reason for getErrorMessage. getProperties closes the connection it is
 * given, so each validation opens a new one.
 */
package com.alvavia.ac.storage.jdbc.postgres;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DatabaseSettingsChecker {

  /**
   * Each privilege check is a parenthesised subquery returning the privilege result as text plus
   * its name. The doubled quotes are MessageFormat's escape for one literal quote, so the three
   * arguments end up inside SQL string literals.
   */
  private static final String PRIVILEGE_TEMPLATE = "(SELECT has_database_privilege(''{0}'', ''{1}'', ''{2}'')::text, ''{2}'')";
  private static final String PERMISSION_ERROR_TEMPLATE = "User ''{0}'' has no ''{1}'' permission";
  private static final String CREATE_PERMISSION = "create";
  private static final String CONNECT_PERMISSION = "connect";
  private static final String VERSION_PROPERTY = "version";

  private String serverName;
  private String port;
  private String userName;
  private String password;
  private String database;
  /**
   * Only failure paths write this field.
   */
  private String errorMessage;
  private String minimumVersion;

  public DatabaseSettingsChecker(String server, String userName, String password, String port, String minimumVersion) {
    this.userName = userName;
    this.password = password;
    this.port = port;
    // Sets serverName and database, which validateSettings and createSql read later.
    parseServerString(server);
    this.minimumVersion = minimumVersion;
  }

  public boolean validateSettings() {

    try {

      Connection c = getConnection(serverName, database, userName, password, port);
      if (null != c) {
        Map<String, String> properties = getProperties(c, VERSION_PROPERTY, CREATE_PERMISSION, CONNECT_PERMISSION);

        String postgresVersion = properties.get(VERSION_PROPERTY);
        if (!isVersionValid(postgresVersion))
          return false;

        String createPermission = properties.get(CREATE_PERMISSION);
        String connectPermission = properties.get(CONNECT_PERMISSION);
        // The privilege values are the text "true" or "false" from the boolean cast. A missing key
        // gives null, which parseBoolean treats as false. Connect is checked first, so a user
        // lacking both privileges is reported for connect.
        if (!Boolean.parseBoolean(connectPermission)) {
          errorMessage = MessageFormat.format(PERMISSION_ERROR_TEMPLATE, userName, CONNECT_PERMISSION);
          return false;
        }
        if (!Boolean.parseBoolean(createPermission)) {
          errorMessage = MessageFormat.format(PERMISSION_ERROR_TEMPLATE, userName, CREATE_PERMISSION);
          return false;
        }

        return true;
      } else {
        errorMessage = "Failed to connect to database";
      }

    } catch (Exception e) {
      // This one handler covers a missing driver class as well as connection and query errors
      // raised here.
      errorMessage = "Failed to connect to database: " + e.getMessage();
    }
    return false;
  }

  private boolean isVersionValid(String version) {
    if (version != null) {
      PostgresVersion currentVersion = new PostgresVersion(version);
      // For example, a server reporting 9.6 against a minimum of "10.0" is below it and fails
      // here.
      if (!currentVersion.isEqualOrAbove(minimumVersion)) {
        errorMessage = "Current PostgreSQL version " + currentVersion.getVersionNumber().toString() + " is not supported. Please use " + minimumVersion
            + " version or later.";
        return false;
      }
    } else {
      errorMessage = "Failed to extract version information";
      return false;
    }
    return true;
  }

  public Map<String, String> getProperties(Connection c, String... properties) {
    Map<String, String> result = new HashMap<>();
    try {
      try (Statement query = c.createStatement()) {
        String sql = createSql(properties);
        if (null != sql) {
          try (ResultSet rs = query.executeQuery(sql)) {
            while (rs.next()) {
              // Column 2 holds the property name and column 1 its value, so rows become a name to
              // value map.
              result.put(rs.getString(2), rs.getString(1));
            }
          }
        }
      } finally {
        // The caller's connection is closed here whether or not the query succeeded, so it cannot
        // be reused afterwards.
        c.close();
      }
    } catch (SQLException e) {
      // The returned map may then be empty, and validateSettings fails on the missing version.
      errorMessage = "Failed to connect to database: " + e.getMessage();
    }

    return result;
  }

  private String createSql(String[] properties) {
    StringBuilder sql = new StringBuilder();
    for (String property : properties) {
      if (sql.length() > 0)
        sql.append(" union ");
      if (VERSION_PROPERTY.equals(property))
        sql.append("(select version()::text, 'version')");
      else
        sql.append(MessageFormat.format(PRIVILEGE_TEMPLATE, escapeLiteral(userName), escapeLiteral(database), escapeLiteral(property)));
    }
    // Returns null for an empty property list, so getProperties runs no query.
    return sql.length() > 0 ? sql.toString() : null;
  }

  // Doubles single quotes so the value stays inside its SQL string literal
  private static String escapeLiteral(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  public Connection getConnection(String server, String dbName, String userName, String password, String port) throws ClassNotFoundException, SQLException {
    // Loads the PostgreSQL driver class so DriverManager can find it; throws
    // ClassNotFoundException if it is not on the classpath.
    Class.forName("org.postgresql.Driver");
    Properties connectionProps = new Properties();
    connectionProps.put("user", userName);
    connectionProps.put("password", password);
    Connection c = DriverManager.getConnection("jdbc:postgresql://" + server + ":" + port + "/" + dbName, connectionProps);
    return c;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  private void parseServerString(String server) {
    database = "";
    String[] parts = server.split("/");
    // "db1.example/sales" gives host db1.example and database sales, and "sales" gives localhost
    // and sales. Other segment counts match neither branch and leave database empty.
    if (parts.length == 2) {
      serverName = parts[0];
      database = parts[1];
    } else if (parts.length == 1) {
      serverName = "localhost";
      database = parts[0];
    }
  }

}
