package com.alvavia.lib.rest.users.model;

import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.rest.DataObject;

/**
 * A user as the REST API reads and writes it; the password is only read.
 */
public class UserData implements DataObject {
	public String id;
	public String username;
	public String password;
	public String email;
	public String first_name;
	public String last_name;
	public String role;

	public UserData() {
	}

	/**
	 * Every field but the password is copied, so serializing the result never shows a password.
	 * Role is the role's name, or null without a role.
	 */
	public UserData(User user) {
		id = Integer.toString(user.id);
		username = user.name;
		email = user.email;
		first_name = user.firstName;
		last_name = user.lastName;
		role = user.role != null ? user.role.name : null;
	}

	/**
	 * Id, password and role are not copied; the password goes to addUser on its own.
	 */
	public User createUser() {
		User user = new User(username);
		user.email = email;
		user.firstName = first_name;
		user.lastName = last_name;
		return user;
	}
}
