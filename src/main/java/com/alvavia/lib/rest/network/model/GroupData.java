package com.alvavia.lib.rest.network.model;

import com.alvavia.lib.rest.DataObject;

import java.util.ArrayList;
import java.util.List;

// Group node of the network tree; public members are serialized directly to JSON
public class GroupData implements DataObject, GroupMember{

	/**
	 * Stored as a string so the root can use a non-numeric id.
	 */
	public String group_id;	// node id; topology root = "topo_root"
	public String name;		// node name; topology root = "airControl Server"
	public String type;		// e.g. ap_cpe, router, switch; topology root = "topology", unplaced = "unplaced"
	public List<GroupMember> members;
	
	public GroupData() {
		// Starts empty rather than null so callers can add members at once.
		members = new ArrayList<GroupMember>();
	}
}
