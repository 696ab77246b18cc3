/*
 * Holds one firmware image as a model node: its parsed version, file name, uploader, upload time
 * and bytes. setImage fills the upload fields and setFileName sets the name; the version comes
 * only from the constructor or from loading. saveAsBinary and loadFromBinary use tags 10 to 14,
 * after the superclass's fields.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.lib.tree.Node;

import unnamed.BinaryStream;
import unnamed.NodeVisitor;
import unnamed.TimeFormat;

/**
 * An uploaded firmware image under the server's firmware folder: its version, file name, uploader
 * and the image itself.
 */
public class Firmware extends Node {
	private FirmwareVersion version;
	private String fileName;
	private String userName;
	private int createdOn;
	/**
	 * Empty rather than null, so getSize returns 0 before any image is set.
	 */
	private byte[] data = new byte[0];

	/**
	 * Leaves version null until loadFromBinary sets it.
	 */
	private Firmware() {
	}

	public Firmware(FirmwareVersion version) {
		this.version = version;
	}

	/**
	 * Keeps the image as uploaded now by the given user.
	 */
	public void setImage(byte[] data, String userName) {
		this.data = data;
		this.userName = userName;
		// Stores the upload time in seconds, as TimeFormat.nowSeconds gives it.
		createdOn = TimeFormat.nowSeconds();
	}

	public String getName() {
		return version.toString();
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public FirmwareVersion getFirmwareVersion() {
		return version;
	}

	public FirmwareVersion getVersion() {
		return version;
	}

	public String getPlatformPrefix() {
		return version.platformPrefix;
	}

	public int getMajor() {
		return version.majorVersion;
	}

	public int getMinor() {
		return version.minorVersion;
	}

	public int getSize() {
		return data.length;
	}

	public byte[] getData() {
		return data;
	}

	public int getCreatedOn() {
		return createdOn;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		super.saveAsBinary(s);
		// The version is stored as its text and parsed back with FirmwareVersion.parse2.
		s.writeString(version.toString(), 10);
		s.writeString(fileName, 11);
		s.writeString(userName, 12);
		s.writeInt(createdOn, 13);
		s.writeObject(data, 14);
	}

	@Override
	public void loadFromBinary(BinaryStream s) {
		super.loadFromBinary(s);
		version = FirmwareVersion.parse2(s.readString(10));
		fileName = s.readString(11);
		userName = s.readString(12);
		createdOn = s.readInt(13);
		// A stream without tag 14 loads an empty image.
		data = (byte[]) s.readObject(14, new byte[0]);
	}
}
