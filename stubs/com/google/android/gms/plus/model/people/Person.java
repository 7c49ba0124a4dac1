/*
 * Stand-in for Google Play services' Person, written for this app; it is not that library. It
 * holds the signed in person that the stand-in PlusClient makes from its settings.
 */
package com.google.android.gms.plus.model.people;

import org.json.JSONObject;

/**
 * A class with a public constructor, where Play services' Person is an interface whose objects
 * only the library makes.
 */
public class Person {

	private final String id;
	private final Name name;
	private final int gender;
	private final Image image;
	private final String birthday;

	public Person(String id, Name name, int gender, Image image, String birthday) {
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.image = image;
		this.birthday = birthday;
	}

	public String getId() {
		return id;
	}

	public Name getName() {
		return name;
	}

	public int getGender() {
		return gender;
	}

	public Image getImage() {
		return image;
	}

	public String getBirthday() {
		return birthday;
	}

	public static class Name {

		private final String givenName;
		private final String familyName;

		public Name(String givenName, String familyName) {
			this.givenName = givenName;
			this.familyName = familyName;
		}

		public String getGivenName() {
			return givenName;
		}

		public String getFamilyName() {
			return familyName;
		}

		// The name as JSON, the form the app parses
		@Override
		public String toString() {
			return "{\"givenName\":" + JSONObject.quote(givenName)
					+ ",\"familyName\":" + JSONObject.quote(familyName) + "}";
		}
	}

	public static class Image {

		private final String url;

		public Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}
