/*
 * Holds one alert for a device: a severity type, a cause text, a time and an enabled flag. It can
 * be stored in a tagged binary form and partly refreshed from another alert.
 */
package com.alvavia.ac.model.alerts;

import com.google.gson.annotations.Expose;

import unnamed.AlertTypeFormatter;
import unnamed.BinarySerializable;
import unnamed.BinaryStream;
import unnamed.TypeFormatter;

public class Alert implements BinarySerializable {

	public static final int CRITICAL = 0;
	public static final int WARNING = 1;
	public static final int INFORMATION = 2;

	/**
	 * Parallel to ALERT_TYPE_NAMES, so a type value indexes its name; for example WARNING, which
	 * is 1, maps to "Warning".
	 */
	public static final Integer[] ALERT_TYPES = { CRITICAL, WARNING, INFORMATION };
	public static final String[] ALERT_TYPE_NAMES = { "Critical", "Warning", "Information" };

	public int id, devId, time;

	@Expose
	public int type = WARNING;

	@Expose
	public String cause = "";

	@Expose
	public boolean enabled = true;

	public Alert() {
		super();
	}

	public boolean hasCause(String cause2) {
		// A null argument gives false, while a null cause throws NullPointerException.
		return cause.equals(cause2);
	}

	public Alert(int id, int devId, int type, String reason, int time, boolean enabled) {
		this.id = id;
		this.devId = devId;
		this.time = time;
		this.type = type;
		this.cause = reason;
		this.enabled = enabled;
	}

	public static TypeFormatter getTypeFormatter() {
		return new AlertTypeFormatter();
	}

	@Override
	public void saveAsBinary(BinaryStream strm) {
		// loadFromBinary reads tags 10 to 15 in the same pairing, so the two methods must stay in
		// step.
		strm.writeInt(id, 10);
		strm.writeInt(devId, 11);
		strm.writeInt(time, 12);
		strm.writeInt(type, 13);
		strm.writeString(cause, 14);
		strm.writeBoolean(enabled, 15);
	}

	@Override
	public void loadFromBinary(BinaryStream strm) {
		id = strm.readInt(10);
		devId = strm.readInt(11);
		time = strm.readInt(12);
		type = strm.readInt(13);
		cause = strm.readString(14);
		enabled = strm.readBoolean(15);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getDevId() {
		return devId;
	}

	public void setDevId(int devId) {
		this.devId = devId;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void enable(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Transfer updateable data to that alert instance
	 * 
	 * @param alert
	 */
	public void update(Alert alert) {
		// id, devId and cause are left unchanged, so the target keeps its identity and reason.
		this.time = alert.time;
		this.type = alert.type;
		this.enabled = alert.enabled;
	}
}
