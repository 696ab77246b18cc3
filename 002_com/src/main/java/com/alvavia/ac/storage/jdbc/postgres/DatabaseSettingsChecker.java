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
     * Each permission becomes a one-row subselect returning ('true'/'false', name); doubled quotes
     * are MessageFormat escapes for a literal quote.
     */
    private final static String PRIVILEGE_TEMPLATE =
        "(SELECT has_database_privilege(''{0}'', ''{1}'', ''{2}'')::text, ''{2}'')";
    private static final String PERMISSION_ERROR_TEMPLATE = "User ''{0}'' has no ''{1}'' permission";
    private static final String CREATE_PERMISSION = "create";
    private static final String CONNECT_PERMISSION = "connect";
    private static final String VERSION_PROPERTY = "version";

    private String errorMessage;
    private String userName;
    private String password;
    private String serverName;
    private String database;
    private String port;
    private String minimumVersion;

    public DatabaseSettingsChecker(String serverUrl, String userName, String password, String port, String version) {
        this.userName = userName;
        this.password = password;
        this.port = port;
        parseServerString(serverUrl);
        this.minimumVersion = version;
    }

    /**
     * Connect permission is checked before create, so only the first missing one is reported.
     * Every false result sets errorMessage.
     */
    public boolean validateSettings() {
        try {
            Connection connection = getConnection(serverName, database, userName, password, port);

            if (connection != null) {
                Map<String, String> properties = getProperties(connection, VERSION_PROPERTY, CREATE_PERMISSION,
                        CONNECT_PERMISSION);
                String versionStr = properties.get(VERSION_PROPERTY);
                // A failed query leaves the map empty, so it shows up here as missing version
                // information.
                if (!isVersionValid(versionStr)) {
                    return false;
                } else {
                    String createPermission = properties.get(CREATE_PERMISSION);
                    String connectPermission = properties.get(CONNECT_PERMISSION);

                    if (!Boolean.parseBoolean(connectPermission)) {
                        errorMessage = MessageFormat.format(PERMISSION_ERROR_TEMPLATE, userName, CONNECT_PERMISSION);
                        return false;
                    } else if (!Boolean.parseBoolean(createPermission)) {
                        errorMessage = MessageFormat.format(PERMISSION_ERROR_TEMPLATE, userName, CREATE_PERMISSION);
                        return false;
                    } else {
                        return true;
                    }
                }
            } else {
                errorMessage = "Failed to connect to database";
            }
        } catch (Exception exc) {
            errorMessage = "Failed to connect to database: " + exc.getMessage();
        }
        return false;
    }

    private boolean isVersionValid(String versionStr) {
        if (versionStr != null) {
            PostgresVersion version = new PostgresVersion(versionStr);
            // A minimum version without a dot throws RuntimeException, which the outer catch turns
            // into a connection error.
            if (!version.isEqualOrAbove(minimumVersion)) {
                errorMessage = "Current PostgreSQL version " + version.getVersionNumber().toString() + " is not " +
                        "supported. " +
                        "Please use " + minimumVersion + " version or later.";
                return false;
            } else {
                return true;
            }
        } else {
            errorMessage = "Failed to extract version information";
            return false;
        }
    }

    /**
     * Always closes the given connection, even on failure; callers cannot reuse it afterwards.
     * SQLException is not thrown and is recorded instead.
     */
    public Map<String, String> getProperties(Connection connection, String... properties) {
        Map<String, String> result = new HashMap<>();
        try {
            try (Statement statement = connection.createStatement()) {
                String sql = createSql(properties);
                if (sql != null) {
                    try (ResultSet resultSet = statement.executeQuery(sql)) {
                        while (resultSet.next()) {
                            // Column 2 is the property name and column 1 its value. "union" drops
                            // duplicate rows, so a repeated property yields one entry.
                            result.put(resultSet.getString(2), resultSet.getString(1));
                        }
                    }
                }
            } finally {
                connection.close();
            }
        } catch (SQLException exc) {
            errorMessage = "Failed to connect to database: " + exc.getMessage();
        }
        return result;
    }

    private String createSql(String[] properties) {
        StringBuilder sql = new StringBuilder();
        for (String property : properties) {
            if (sql.length() > 0) {
                sql.append(" union ");
            }
            if (VERSION_PROPERTY.equals(property)) {
                sql.append("(select version()::text, 'version')");
            } else {
                // The user and database are escaped because they sit inside quoted literals. The
                // permission name is inserted as is and must be one of the constants.
                sql.append(MessageFormat.format(PRIVILEGE_TEMPLATE, escapeLiteral(userName), escapeLiteral(database),
                        property));
            }
        }
        // With no properties, returns null and the query is skipped, giving an empty map.
        return sql.length() > 0 ? sql.toString() : null;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public Connection getConnection(String serverName, String database, String userName,
                                           String password,
                                           String port) throws Exception {
        Class.forName("org.postgresql.Driver");

        Properties connectionProps = new Properties();
        connectionProps.put("user", userName);
        connectionProps.put("password", password);

        return DriverManager.getConnection("jdbc:postgresql://" + serverName + ":" + port
                + "/" + database, connectionProps);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * "host/db" splits into server and database; a bare "db" means localhost. Any other count of
     * slashes leaves serverName null and database empty.
     */
    private void parseServerString(String fullServerName) {
        database = "";
        String[] serverUrl = fullServerName.split("/");
        if (serverUrl.length == 2) {
            serverName = serverUrl[0];
            database = serverUrl[1];
        } else if (serverUrl.length == 1) {
            serverName = "localhost";
            database = serverUrl[0];
        }
    }
}
