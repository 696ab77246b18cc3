package com.alvavia.ac.model.nodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.tasks.TaskMessage;
import com.alvavia.lib.glwidgets.EarthPoint;

import unnamed.BinaryStream;
import unnamed.DeviceConnection;
import unnamed.DeviceConnector;
import unnamed.NodeVisitor;
import unnamed.Property;
import unnamed.TimeFormat;

/**
 * A managed wireless device; its readings are kept in allProps under tagged keys.
 */
public class Device extends HardwareItem {
	public static final int STATUS_ONLINE = 2;
	public static final int STATUS_OFFLINE = 3;

	/**
	 * A ConcurrentHashMap, so neither keys nor values may be null.
	 */
	public final Map<String, Object> allProps = new ConcurrentHashMap<>();
	public String product;
	public String platform;
	public String firmware;
	public String essid;
	public String user;
	public String password;
	public boolean monitoring;
	public boolean stationMode;
	/** Managed: the server monitors it (also after a restart). */
	public boolean adopted;
	public boolean customLocation;
	public EarthPoint location;

	/**
	 * status, prevStatus, reporting, busy and the connection are not written by saveAsBinary, so a
	 * loaded device starts with them at their defaults.
	 */
	public int status;
	public int prevStatus;
	public int lastTcpHeartbeatTime;
	public int onlineSince;
	public boolean reporting;
	public boolean busy;
	/** The last action done on the device. */
	public String operation;
	public List<MonitoredField> monitoredFields = new ArrayList<>();
	/** Why the monitor could not read the device the last time, or null. */
	public TaskMessage monitorError;
	private DeviceConnection connection;

	public Device() {
	}

	/** A device as it described itself at the address. */
	public Device(String address, DeviceConnection.Identity id) {
		// Set here because update leaves ipv4, the credentials and adopted untouched.
		ipv4 = address;
		update(id);
	}

	public void update(DeviceConnection.Identity id) {
		mac = id.mac;
		name = id.name;
		product = id.product;
		platform = id.platform;
		firmware = id.firmware;
		essid = id.essid;
		stationMode = id.stationMode;
		monitoring = id.monitoring;
	}

	/** Opens a connection with the device's credentials and keeps it until disconnect. */
	public synchronized DeviceConnection connect() throws IOException {
		// The credentials are read only when a connection is opened, so changing them takes effect
		// after disconnect; if open throws, connection stays null and the next call tries again.
		if (connection == null)
			connection = DeviceConnector.get().open(ipv4, user, password);
		return connection;
	}

	public synchronized boolean hasConnection() {
		return connection != null;
	}

	public synchronized void disconnect() {
		if (connection != null)
			connection.close();
		connection = null;
	}

	/** Sets the status, keeping the one before; true when it changed. */
	public synchronized boolean setStatus(int s) {
		// An unchanged status returns early, so prevStatus holds the value before the last real
		// change, e.g. 2 then 3 leaves prevStatus 2.
		if (s == status)
			return false;
		prevStatus = status;
		status = s;
		// Reset only on entering online, so getUptime counts from the latest return to online.
		if (s == STATUS_ONLINE)
			onlineSince = TimeFormat.nowSeconds();
		return true;
	}

	/** Whether the device was in that status before its last change (-1: any). */
	public boolean hasStatus(int s) {
		return s == -1 || prevStatus == s;
	}

	public boolean isOnline() {
		return status == STATUS_ONLINE;
	}

	public boolean isReporting() {
		return reporting;
	}

	public boolean isAdopted() {
		return adopted;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean b) {
		busy = b;
	}

	public int getUptime() {
		return isOnline() ? TimeFormat.nowSeconds() - onlineSince : 0;
	}

	public boolean supportsMonitoring() {
		return monitoring;
	}

	/** A device that is not monitored is seen coming back only by probing its address. */
	public boolean requiresDiscovery() {
		return !adopted;
	}

	public boolean isStationMode() {
		return stationMode;
	}

	@Override
	public boolean isAp() {
		return !stationMode;
	}

	public FirmwareVersion getFirmwareVersion() {
		return FirmwareVersion.parse2(firmware);
	}

	public String getPlatformId() {
		return platform != null ? platform : "";
	}

	public String getSubsystemId() {
		return getPlatformId();
	}

	public String getProduct() {
		return product;
	}

	public String getProductName() {
		return product;
	}

	public String getDeviceName() {
		return name;
	}

	public String getHostname() {
		return name;
	}

	public String getHwaddr() {
		return mac;
	}

	public String getMacAddress() {
		return mac;
	}

	public String getManagementIp() {
		return ipv4;
	}

	public String getEssid() {
		return essid;
	}

	public String getSsid() {
		return essid;
	}

	/** A reading kept under that key (a Property's value), or null. */
	private Object getReading(String key) {
		Object p = allProps.get(key);
		// A raw value that is not a Property reads as null.
		return p instanceof Property ? ((Property) p).getValue(null) : null;
	}

	public String getPropertyAsText(String key) {
		Object v = getReading(key);
		return v != null ? v.toString() : null;
	}

	/** A public field, or else the reading a condition names as "name@tag~subKey". */
	@Override
	public Object getProperty(String name) {
		Object v = super.getProperty(name);
		// E.g. "rx@eth0~avg" looks up the key "rx#eth0.avg".
		return v != null ? v : allProps.get(name.replace('@', '#').replace('~', '.'));
	}

	public int getTotalMemory() {
		Object v = getReading("totalMemory");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public boolean hasLocation() {
		return location != null;
	}

	public boolean hasCustomLocation() {
		return hasLocation() && customLocation;
	}

	public boolean hasGpsLocation() {
		return hasLocation() && !customLocation;
	}

	public EarthPoint getLocation() {
		return location;
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		super.saveAsBinary(s);
		// Tags 20 to 32 must match the ones loadFromBinary reads.
		s.writeString(product, 20);
		s.writeString(platform, 21);
		s.writeString(firmware, 22);
		s.writeString(essid, 23);
		s.writeString(user, 24);
		s.writeString(password, 25);
		s.writeBoolean(monitoring, 26);
		s.writeBoolean(stationMode, 27);
		s.writeBoolean(adopted, 28);
		s.writeInt(lastTcpHeartbeatTime, 29);
		// Tags 30 to 32 are written only with a location, and loadFromBinary tests tag 31 to tell.
		if (location != null) {
			s.writeBoolean(customLocation, 30);
			// Float bit patterns in int slots keep the coordinates exact.
			s.writeInt(Float.floatToIntBits(location.lat), 31);
			s.writeInt(Float.floatToIntBits(location.lon), 32);
		}
	}

	@Override
	public void loadFromBinary(BinaryStream s) {
		super.loadFromBinary(s);
		product = s.readString(20);
		platform = s.readString(21);
		firmware = s.readString(22);
		essid = s.readString(23);
		user = s.readString(24);
		password = s.readString(25);
		monitoring = s.readBoolean(26);
		stationMode = s.readBoolean(27);
		adopted = s.readBoolean(28);
		lastTcpHeartbeatTime = s.readInt(29);
		// Without tag 31, location and customLocation keep their current values instead of being
		// cleared.
		if (s.readObject(31, null) != null) {
			customLocation = s.readBoolean(30);
			location = new EarthPoint(Float.intBitsToFloat(s.readInt(31)), Float.intBitsToFloat(s.readInt(32)));
		}
	}
}
