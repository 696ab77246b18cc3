/*
 * Base for network hardware nodes. It holds the name, MAC and IPv4 address and saves them under
 * tags 10 to 12, after its superclass's fields.
 */
package com.alvavia.ac.model.nodes;

import unnamed.BinaryStream;

/**
 * A piece of network hardware: its name, MAC and IPv4 address.
 */
public abstract class HardwareItem extends PlaceableNode {
	public String name;
	public String mac;
	public String ipv4;
	/**
	 * Transient, and saveAsBinary does not write it.
	 */
	public transient User currUser;

	public String getMac() {
		return mac;
	}

	public String getIpv4() {
		return ipv4;
	}

	public boolean isAp() {
		return false;
	}

	@Override
	public String getNodeName() {
		// A null or empty name falls back to the MAC.
		return name != null && !name.isEmpty() ? name : mac;
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		super.saveAsBinary(s);
		s.writeString(name, 10);
		s.writeString(mac, 11);
		s.writeString(ipv4, 12);
	}

	@Override
	public void loadFromBinary(BinaryStream s) {
		super.loadFromBinary(s);
		name = s.readString(10);
		mac = s.readString(11);
		ipv4 = s.readString(12);
	}
}
