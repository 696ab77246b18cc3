/*
 * Checks a new user's data in order: a blank name, a name already taken, then an empty password.
 * It returns the first failure as a Status whose error is rendered to JSON with the validator's
 * Gson. A Status with a null code means the data passed.
 */
package com.alvavia.lib.rest.users.model;

import com.alvavia.lib.rest.Error;
import com.alvavia.lib.rest.users.UsersEndPoint;
import com.google.gson.Gson;

import unnamed.AirServer;

/**
 * Refuses a new user whose name is empty or taken, or whose password is empty.
 */
public class UserDataValidator {
	private final Gson gson;
	private final AirServer server;

	public UserDataValidator(Gson gson, AirServer server) {
		this.gson = gson;
		this.server = server;
	}

	public Status validate(UserData data) {
		// A name is trimmed before the check, so " " is refused. The password is not trimmed, so a
		// password of spaces passes.
		if (data.username == null || data.username.trim().isEmpty()) {
			return new Status("User name must not be empty.", "invalid_username");
		}
		if (UsersEndPoint.getUserByName(data.username, server) != null) {
			return new Status("User '" + data.username + "' already exists.", "user_already_exists");
		}
		if (data.password == null || data.password.isEmpty()) {
			return new Status("Password must not be empty.", "invalid_password");
		}
		return new Status(null, null);
	}

	/**
	 * An inner class, so getError can use the enclosing validator's gson.
	 */
	public class Status {
		private final String message;
		private final String code;

		Status(String message, String code) {
			this.message = message;
			this.code = code;
		}

		/**
		 * Validity rests on the code alone; the message plays no part.
		 */
		public boolean isValid() {
			return code == null;
		}

		public String getError() {
			return gson.toJson(new Error(message, code));
		}
	}
}
