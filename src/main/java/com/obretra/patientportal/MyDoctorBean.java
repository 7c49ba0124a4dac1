/*
 * Holds one doctor's profile and practice details as text, filled field by field through setters
 * and read back unchanged through getters. Nothing is parsed, validated or derived from other
 * fields. Implementing Serializable lets a whole instance go through Java serialization with every
 * field.
 */
package com.obretra.patientportal;

import java.io.Serializable;

/**
 * Serializable holder for one of the patient's doctors. Every field except isVisible is a String stored as given.
 */
public class MyDoctorBean implements Serializable {
	/**
	 * Fixed so serialized instances stay readable after compatible field changes; another value
	 * makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String email;
	private String first_name;
	private String last_name;
	private String doctor_id;
	/**
	 * The upper-case name gives this field the accessors getNPI and setNPI, unlike the underscore
	 * style of the rest.
	 */
	private String NPI;
	private String title;
	private String middle_name;
	private String gender;
	/**
	 * The date of birth is text as received; age or date arithmetic needs a parse first.
	 */
	private String dob;
	private String specialty;
	/**
	 * Phone, fax and postal code are strings, so leading zeros and separators stay exactly as
	 * given.
	 */
	private String phone;
	private String street;
	private String city;
	/**
	 * The ids are stored beside state_name and country_name, and nothing here checks that an id
	 * matches its name.
	 */
	private String state_id;
	private String country_id;
	private String postal_code;
	/**
	 * Coordinates are strings; a map or distance use must parse them, and an unset one is null.
	 */
	private String latitude;
	private String longitude;
	private String profile_picture;
	private String legal_language_title;
	private String legal_language_description;
	private String appointment_group_id;
	private String message_type_preferences;
	private String taxonomy_code;
	private String state_name;
	private String country_name;
	private String fax_number;
	/**
	 * A string flag, so callers compare its text; it is null until set.
	 */
	private String is_hj_doc;
	/**
	 * A second coordinate pair, set independently of latitude and longitude; nothing keeps the two
	 * pairs equal.
	 */
	private String prov_bus_practice_loc_longitude;
	private String prov_bus_practice_loc_latitude;
	/**
	 * Also a string flag, with the same text comparison and null default as the one above.
	 */
	private String can_resend_health_summary;
	/**
	 * Stays false until setVisible is called.
	 */
	private boolean isVisible;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Getters return the stored reference, or null when the setter never ran.
	 */
	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getNPI() {
		return NPI;
	}

	public void setNPI(String NPI) {
		this.NPI = NPI;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMiddle_name(String middle_name) {
		this.middle_name = middle_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState_id(String state_id) {
		this.state_id = state_id;
	}

	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}

	public String getPostal_code() {
		return postal_code;
	}

	public void setPostal_code(String postal_code) {
		this.postal_code = postal_code;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getProfile_picture() {
		return profile_picture;
	}

	public void setProfile_picture(String profile_picture) {
		this.profile_picture = profile_picture;
	}

	public void setLegal_language_title(String legal_language_title) {
		this.legal_language_title = legal_language_title;
	}

	public void setLegal_language_description(String legal_language_description) {
		this.legal_language_description = legal_language_description;
	}

	public void setAppointment_group_id(String appointment_group_id) {
		this.appointment_group_id = appointment_group_id;
	}

	public void setMessage_type_preferences(String message_type_preferences) {
		this.message_type_preferences = message_type_preferences;
	}

	public void setTaxonomy_code(String taxonomy_code) {
		this.taxonomy_code = taxonomy_code;
	}

	public String getState_name() {
		return state_name;
	}

	public void setState_name(String state_name) {
		this.state_name = state_name;
	}

	public String getCountry_name() {
		return country_name;
	}

	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}

	public void setFax_number(String fax_number) {
		this.fax_number = fax_number;
	}

	public String getIs_hj_doc() {
		return is_hj_doc;
	}

	public void setIs_hj_doc(String is_hj_doc) {
		this.is_hj_doc = is_hj_doc;
	}

	public void setProv_bus_practice_loc_longitude(String prov_bus_practice_loc_longitude) {
		this.prov_bus_practice_loc_longitude = prov_bus_practice_loc_longitude;
	}

	public void setProv_bus_practice_loc_latitude(String prov_bus_practice_loc_latitude) {
		this.prov_bus_practice_loc_latitude = prov_bus_practice_loc_latitude;
	}

	public void setCan_resend_health_summary(String can_resend_health_summary) {
		this.can_resend_health_summary = can_resend_health_summary;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
}
