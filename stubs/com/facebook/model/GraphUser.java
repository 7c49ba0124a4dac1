/*
 * Stand-in for the Facebook Android SDK 3 GraphUser, written for this app; it is not that SDK. It
 * holds the "/me" fields that the stand-in Request fills (see com.facebook.Session).
 */
package com.facebook.model;

import java.util.Map;

/**
 * A class here, where the SDK's GraphUser is an interface over a graph object.
 */
public class GraphUser {

	private final Map<String, Object> fields;

	public GraphUser(Map<String, Object> fields) {
		this.fields = fields;
	}

	public String getId() {
		return (String) fields.get("id");
	}

	public String getFirstName() {
		return (String) fields.get("first_name");
	}

	public String getLastName() {
		return (String) fields.get("last_name");
	}

	public String getBirthday() {
		return (String) fields.get("birthday");
	}

	public Map<String, Object> asMap() {
		return fields;
	}
}
