/*
 * Keeps the model in three PostgreSQL tables over one JDBC connection made by open, which must run
 * before any other method. Every statement after open goes through query or update, which bind
 * parameters in order, collect rows through a Row reader and turn failures into
 * IllegalStateException; both are synchronized so the single connection serves one thread at a
 * time. Nodes are stored by id as class name and BinaryStream bytes and rebuilt by that name.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.NavigableSet;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.statstracker.ConfigurationBackup;
import com.alvavia.ac.storage.jdbc.postgres.DatabaseSettingsChecker;
import com.alvavia.lib.tree.Node;

/**
 * The PostgreSQL database: nodes as their class name and binary form, alerts as columns, configuration
 * backups gzipped.
 */
public class PostgresDatabase implements Database {
	/**
	 * Column order matters: alert reads them by position.
	 */
	private static final String ALERTS = "SELECT id, dev_id, time, type, cause, enabled FROM alerts";
	private Connection connection;

	private interface Row<T> {
		T read(ResultSet rs) throws SQLException, ReflectiveOperationException;
	}

	private final AlertStore alerts = new AlertStore() {
		@Override
		public Alert getAlert(int id) {
			List<Alert> found = query(ALERTS + " WHERE id = ?", PostgresDatabase::alert, id);
			return found.isEmpty() ? null : found.get(0);
		}

		@Override
		public NavigableSet<Alert> getAlertsSince(int time) {
			return sorted(query(ALERTS + " WHERE time > ?", PostgresDatabase::alert, time));
		}
	};

	/**
	 * Checks the settings with DatabaseSettingsChecker, connects and creates the missing tables.
	 */
	@Override
	public void open(DatabaseLocation where) throws SQLException {
		PostgresDatabaseLocation location = (PostgresDatabaseLocation) where;
		DatabaseSettingsChecker checker = location.checker();
		// Bad settings stop opening before any connection is made, with the checker's message.
		if (!checker.validateSettings()) {
			throw new IllegalStateException(checker.getErrorMessage());
		}
		connection = location.connect();
		try (Statement s = connection.createStatement()) {
			// IF NOT EXISTS makes opening repeatable and leaves existing tables, including their
			// columns, as they are.
			s.execute("CREATE TABLE IF NOT EXISTS nodes (id integer PRIMARY KEY, class text NOT NULL, data bytea NOT NULL)");
			s.execute("CREATE TABLE IF NOT EXISTS alerts (id serial PRIMARY KEY, dev_id integer NOT NULL DEFAULT 0, "
					+ "time integer NOT NULL, type integer NOT NULL DEFAULT 1, cause text NOT NULL DEFAULT '', enabled boolean NOT NULL DEFAULT true)");
			s.execute("CREATE TABLE IF NOT EXISTS config_backups (id serial PRIMARY KEY, content bytea NOT NULL)");
		}
	}

	@Override
	public List<Node> loadNodes() {
		return query("SELECT class, data FROM nodes ORDER BY id", rs -> (Node) BinaryStream.create(rs.getString(1), rs.getBytes(2)));
	}

	@Override
	public void saveNode(Node n) {
		// An upsert: a new id inserts, an existing one is overwritten in place, so saving the same
		// node twice is harmless.
		update("INSERT INTO nodes (id, class, data) VALUES (?, ?, ?) ON CONFLICT (id) DO UPDATE SET class = EXCLUDED.class, data = EXCLUDED.data",
				n.id, n.getClass().getName(), BinaryStream.save(n));
	}

	@Override
	public void deleteNode(Node n) {
		update("DELETE FROM nodes WHERE id = ?", n.id);
	}

	@Override
	public AlertStore getAlertStore() {
		return alerts;
	}

	@Override
	public void deleteAlerts(List<Integer> ids) {
		// One DELETE per id; an id with no row deletes nothing and is not an error.
		for (Integer id : ids) {
			update("DELETE FROM alerts WHERE id = ?", id);
		}
	}

	@Override
	public ConfigurationBackup getConfigurationBackup(int id) {
		List<ConfigurationBackup> found = query("SELECT id, content FROM config_backups WHERE id = ?", rs -> new ConfigurationBackup(rs.getInt(1), rs.getBytes(2)), id);
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public void addConfigurationBackup(ConfigurationBackup backup) {
		// RETURNING id makes the insert a query, so the serial id the database chose is read back
		// into the backup.
		backup.id = query("INSERT INTO config_backups (content) VALUES (?) RETURNING id", rs -> rs.getInt(1), backup.configContentGzipped).get(0);
	}

	@Override
	public synchronized void close() {
		try {
			connection.close();
		} catch (SQLException x) {
			Log.LOGGER.warn("Closing the database: " + x.getMessage());
		}
	}

	private static Alert alert(ResultSet rs) throws SQLException {
		// Arguments go in the order id, dev_id, type, cause, time, enabled, which differs from the
		// SELECT's column order.
		return new Alert(rs.getInt(1), rs.getInt(2), rs.getInt(4), rs.getString(5), rs.getInt(3), rs.getBoolean(6));
	}

	private synchronized <T> List<T> query(String sql, Row<T> row, Object... values) {
		// Result set and statement are closed, in that order, even when a row reader throws.
		try (PreparedStatement st = prepare(sql, values); ResultSet rs = st.executeQuery()) {
			List<T> list = new ArrayList<>();
			while (rs.next()) {
				list.add(row.read(rs));
			}
			return list;
		} catch (SQLException | ReflectiveOperationException x) {
			throw new IllegalStateException("Database query failed: " + x.getMessage(), x);
		}
	}

	private synchronized void update(String sql, Object... values) {
		try (PreparedStatement st = prepare(sql, values)) {
			st.executeUpdate();
		} catch (SQLException x) {
			throw new IllegalStateException("Database update failed: " + x.getMessage(), x);
		}
	}

	private PreparedStatement prepare(String sql, Object... values) throws SQLException {
		PreparedStatement st = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			// JDBC parameters count from 1; setObject lets the driver pick the SQL type from each
			// Java value, such as byte[] for bytea.
			st.setObject(i + 1, values[i]);
		}
		return st;
	}
}
