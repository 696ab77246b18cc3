package com.alvavia.ac.statstracker;

/** A device configuration kept in the database, gzipped. */
public class ConfigurationBackup {
	public int id;
	public byte[] configContentGzipped;

	/**
	 * The array reference is kept as given; this class neither compresses nor unpacks it.
	 */
	public ConfigurationBackup(int id, byte[] configContentGzipped) {
		this.id = id;
		this.configContentGzipped = configContentGzipped;
	}
}
