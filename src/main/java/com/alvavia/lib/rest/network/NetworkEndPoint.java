/*
 * Builds the network topology tree returned by GET /networks as JSON. getGroups starts from a
 * fixed root group and converts each top-level topology node with createGroupSubtree, which
 * recurses through the children. For each node, createGroup decides whether it becomes a group and
 * createGroupMember whether it becomes a device member. A node that is both is emitted as a group
 * whose first member is its own device entry. Each hardware node gets the session user assigned
 * before its fields are read, and dates are serialized through the Gson instance built in the
 * constructor.
 */
package com.alvavia.lib.rest.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.ThirdpartyDevice;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.rest.JsonDateSerializer;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.network.model.GroupData;
import com.alvavia.lib.rest.network.model.GroupMember;
import com.alvavia.lib.rest.network.model.GroupMemberData;
import com.alvavia.lib.rest.users.UsersEndPoint;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Singleton;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import unnamed.AirServer;
import unnamed.NodeVisitor;

@Singleton
@Path("/networks")
public class NetworkEndPoint {
	
	private Gson gson;
	
	/**
	 * The response always holds exactly one top-level entry, the fixed root group, wrapped by
	 * Groups into an object with a "groups" array.
	 */
	@GET
    public Response getGroups(@Context HttpServletRequest request) {
				
		List<GroupMember> groupList = new ArrayList<GroupMember>();
		
		TopologyRoot root = ac2Server.getTopologyRoot();
		
		// get current user
		User currUser = UsersEndPoint.getSessionUser(request);
		
		GroupData rootGroup = createRootNode();
		
		// Each top-level topology child becomes one member of the root, so the JSON nesting
		// follows the node tree.
		for (Node n : root.getChildren()) {
			rootGroup.members.add(createGroupSubtree(n, currUser));
		}
		
		groupList.add(rootGroup);
		
		String dataPacket = gson.toJson(new Groups(groupList));
        return RestAPIHelper.createOkResponse(dataPacket);
    }
	
	private GroupData createRootNode() {
		
		GroupData g = new GroupData();
		g.name = "airControl Server";
		g.group_id = "topo_root";
		g.type = "topology";
		
		return g;
	}
	
	/**
	 * Example: a Device with two children yields a group whose members are its own device entry
	 * followed by the two child subtrees; a childless Device that is not a ThirdpartyDevice yields
	 * only the member.
	 */
	private GroupMember createGroupSubtree(Node n, User currUser) {
		
		TypeVisitor typeVisitor = new TypeVisitor();
		GroupData g = createGroup(n, currUser, typeVisitor);
		GroupMemberData gmd = createGroupMember(n, currUser);

		if(g != null) {
			if(gmd != null) {
				g.members.add(gmd);
			}
			for (Node cN : n.getChildren() ) {
				g.members.add(createGroupSubtree(cN, currUser));
			}
			
			return g;
		} else if(gmd != null) {			
			return gmd;
		}
		
		// A node that yields neither a group nor a member ends the whole request with this
		// unchecked exception, so new node types must be handled in createGroup or
		// createGroupMember.
		throw new RuntimeException("Failed to create network group or member for node " + n.toString());
	}
	
	private GroupMemberData createGroupMember(Node n, User currUser) {
		
		if (n instanceof Device) {
			HardwareItem device = (HardwareItem) n;
			// Overwrites the user on the shared topology node itself before its getters run.
			device.currUser = currUser;
			GroupMemberData gmd = new GroupMemberData();
			
			gmd.device_id = Integer.toString(device.id);
			gmd.mac = device.getMac();
			gmd.name = device.getNodeName();
			gmd.function = "TBD";
			gmd.mode = device.isAp() ? "ap" : "station";
			return gmd;
		}
		return null;
	}
	
	/**
	 * Returns null for any HardwareItem without children that is not a ThirdpartyDevice, and for
	 * every node type other than HardwareItem and UnplacedDevicesFolder.
	 */
	private GroupData createGroup(Node n, User currUser, TypeVisitor typeVisitor) {
		if (n instanceof HardwareItem) {
			HardwareItem device = (HardwareItem) n;
			device.currUser = currUser;
			
			// only items with children and third-party devices become groups
			if ((device.getChildren().size() > 0) || (device instanceof ThirdpartyDevice)) {
				GroupData g = new GroupData();
				g.group_id = Integer.toString(device.id);
				g.name = device.getNodeName();
				// The visitor sets type only for the node kinds it overrides, so it is cleared
				// first to avoid carrying a value over.
				typeVisitor.type = null;
				n.accept(typeVisitor);
				g.type = typeVisitor.type;
				// Hardware groups that the visitor leaves untyped default to "ap_cpe"; unplaced
				// folders get no default because the visitor always types them.
				g.type = g.type == null ? "ap_cpe" : g.type;
				return g;
			}
		}
		else if(n instanceof UnplacedDevicesFolder) {
			UnplacedDevicesFolder folder = (UnplacedDevicesFolder) n;
			GroupData g = new GroupData();
			g.group_id = Integer.toString(folder.id);
			typeVisitor.type = null;
			n.accept(typeVisitor);
			g.type = typeVisitor.type;
			g.name = folder.getNodeName();
			return g;
		}
		return null;
	}
	
	/**
	 * Gson takes the field name, so the payload is an object with a single "groups" array.
	 */
	class Groups {
		private List<GroupMember> groups;
		
		public Groups(List<GroupMember> groups) { this.groups = groups; }
	}
	
	class TypeVisitor extends NodeVisitor {
		public String type;
		
		@Override
		public void visit(UnplacedDevicesFolder unplacedDevicesFolder) {
			type = "unplaced";
		}

		@Override
		public void visit(ThirdpartyDevice thirdpartyDevice) {
			// Category 0 maps to "router" and any other category to "switch".
			switch (thirdpartyDevice.getCategory()) {
			case 0:
				type = "router";
				break;
	        default:
				type = "switch";
			}
		}
	}
	
	private AirServer ac2Server;
	
	/**
	 * The server reference and the Gson instance are created once, since the endpoint is a
	 * singleton.
	 */
	public NetworkEndPoint() {
		
    	ac2Server = AirServerLauncher.getAirServer();
		GsonBuilder builder = new GsonBuilder();       
        builder.registerTypeAdapter(Date.class, new JsonDateSerializer());        
    	gson = builder.create();    	
	
    }
}
