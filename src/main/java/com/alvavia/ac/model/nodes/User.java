/*
 * A user account node whose fields are saved under tags 10 to 16. Only roleId is written, so
 * saving and loading do not keep the role reference.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import unnamed.BinaryStream;
import unnamed.NodeVisitor;

/**
 * A user account; its password is kept by the account manager as a salted digest.
 */
public class User extends Node {
	public String name;
	public String email;
	public String firstName;
	public String lastName;
	public Role role;
	public int roleId;
	public int loggedInOn;
	public String passwordDigest;

	public User() {
	}

	public User(String name) {
		this.name = name;
	}

	public void initDefaults() {
		// Only null fields become empty strings; values already set stay as they are.
		if (email == null) email = "";
		if (firstName == null) firstName = "";
		if (lastName == null) lastName = "";
	}

	@Override
	public String getNodeName() {
		return name;
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		super.saveAsBinary(s);
		s.writeString(name, 10);
		s.writeString(email, 11);
		s.writeString(firstName, 12);
		s.writeString(lastName, 13);
		s.writeInt(roleId, 14);
		s.writeInt(loggedInOn, 15);
		// The digest is stored as is; the class has no field for the password itself.
		s.writeString(passwordDigest, 16);
	}

	@Override
	public void loadFromBinary(BinaryStream s) {
		super.loadFromBinary(s);
		name = s.readString(10);
		email = s.readString(11);
		firstName = s.readString(12);
		lastName = s.readString(13);
		roleId = s.readInt(14);
		loggedInOn = s.readInt(15);
		passwordDigest = s.readString(16);
	}
}
