package com.alvavia.ac.model.nodes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alvavia.lib.tree.Node;

/**
 * A managed wireless device; its readings are kept in allProps under tagged keys.
 */
public class Device extends Node {
	public final Map<String, Object> allProps = new ConcurrentHashMap<>();
	public boolean stationMode;

	public boolean isStationMode() {
		return stationMode;
	}
}
