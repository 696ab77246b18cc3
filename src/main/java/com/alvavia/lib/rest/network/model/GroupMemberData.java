/*
 * Leaf device entry of the network tree, serialized to JSON by its public fields.
 */
package com.alvavia.lib.rest.network.model;

import com.alvavia.lib.rest.DataObject;

public class GroupMemberData implements DataObject, GroupMember {

	public String name;
	public String device_id;
	public String mac;
	public String function;
	public String mode;
	public String type;
}
