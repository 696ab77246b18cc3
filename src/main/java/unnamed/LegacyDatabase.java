/*
 * Stores each record in its own file named by its decimal id, under three folders that open
 * creates and sets; nothing works before open. Nodes are written as the class name in modified
 * UTF-8 followed by BinaryStream's bytes and rebuilt by that name, alerts as BinaryStream bytes,
 * backups as given. Writes and deletes are synchronized on the instance; reads are not.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.NavigableSet;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.statstracker.ConfigurationBackup;
import com.alvavia.lib.tree.Node;

/**
 * The legacy database: in its folder, nodes/ID holds a node's class name and binary form and
 * alerts/ID an alert's binary form, backups/ID a configuration backup's gzipped content.
 */
public class LegacyDatabase implements Database {
	private File nodes, alerts, backups;

	private final AlertStore alertStore = new AlertStore() {
		@Override
		public Alert getAlert(int id) {
			File f = new File(alerts, Integer.toString(id));
			return f.isFile() ? BinaryStream.load(read(f), new Alert()) : null;
		}

		@Override
		public NavigableSet<Alert> getAlertsSince(int time) {
			NavigableSet<Alert> set = sorted(null);
			// Every alert file is read and decoded and only those strictly after time are kept, so
			// the cost grows with the whole folder.
			for (File f : files(alerts)) {
				Alert a = BinaryStream.load(read(f), new Alert());
				if (a.time > time) {
					set.add(a);
				}
			}
			return set;
		}
	};

	public LegacyDatabase(DatabaseSettings settings) {
	}

	@Override
	public void open(DatabaseLocation where) throws IOException {
		File folder = ((LegacyDatabaseLocation) where).folder;
		nodes = new File(folder, "nodes");
		alerts = new File(folder, "alerts");
		backups = new File(folder, "backups");
		// createDirectories also makes missing parents and does nothing for folders that exist, so
		// opening again is harmless.
		Files.createDirectories(nodes.toPath());
		Files.createDirectories(alerts.toPath());
		Files.createDirectories(backups.toPath());
	}

	@Override
	public List<Node> loadNodes() {
		List<Node> list = new ArrayList<>();
		for (File f : files(nodes)) {
			try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(read(f)))) {
				// readUTF takes the class name written first by saveNode and readAllBytes the
				// rest; one bad file stops the whole load, naming it.
				list.add((Node) BinaryStream.create(in.readUTF(), in.readAllBytes()));
			} catch (IOException | ReflectiveOperationException x) {
				throw new IllegalStateException("Cannot load " + f + ": " + x.getMessage(), x);
			}
		}
		return list;
	}

	@Override
	public synchronized void saveNode(Node n) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(n.getClass().getName());
			out.write(BinaryStream.save(n));
			// Files.write creates or truncates, so saving an id again replaces its record.
			Files.write(new File(nodes, Integer.toString(n.id)).toPath(), bytes.toByteArray());
		} catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}

	@Override
	public synchronized void deleteNode(Node n) {
		new File(nodes, Integer.toString(n.id)).delete();
	}

	@Override
	public AlertStore getAlertStore() {
		return alertStore;
	}

	@Override
	public synchronized void deleteAlerts(List<Integer> ids) {
		for (Integer id : ids) {
			new File(alerts, Integer.toString(id)).delete();
		}
	}

	@Override
	public ConfigurationBackup getConfigurationBackup(int id) {
		File f = new File(backups, Integer.toString(id));
		return f.isFile() ? new ConfigurationBackup(id, read(f)) : null;
	}

	@Override
	public synchronized void addConfigurationBackup(ConfigurationBackup backup) {
		List<File> all = files(backups);
		// files sorts numerically, so the new id is one above the highest: backups 1, 2 and 7 give
		// 8, an empty folder gives 1.
		backup.id = all.isEmpty() ? 1 : Integer.parseInt(all.get(all.size() - 1).getName()) + 1;
		try {
			Files.write(new File(backups, Integer.toString(backup.id)).toPath(), backup.configContentGzipped);
		} catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}

	@Override
	public void close() {
	}

	/**
	 * The records of a folder by id, lowest first.
	 */
	private static List<File> files(File folder) {
		// Only all-digit names count; listFiles gives null when the folder is missing or
		// unreadable, which becomes an empty list.
		File[] found = folder.listFiles((dir, name) -> name.matches("\\d+"));
		List<File> list = new ArrayList<>(Arrays.asList(found != null ? found : new File[0]));
		// Numeric order puts 10 after 9; a digit name too long for int makes parseInt throw.
		list.sort(Comparator.comparingInt(f -> Integer.parseInt(f.getName())));
		return list;
	}

	private static byte[] read(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}
}
