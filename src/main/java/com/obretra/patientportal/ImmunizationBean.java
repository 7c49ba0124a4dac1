/*
 * Holds one immunization entry as text fields, set and read back through accessors with no
 * parsing, checks or defaults. Serializable lets a whole instance pass through Java serialization.
 */
package com.obretra.patientportal;

import java.io.Serializable;

/**
 * Serializable holder for one immunization record. Every field except isVisible is a String stored as given.
 */
public class ImmunizationBean implements Serializable {
	/**
	 * Fixed so serialized instances stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String center_date;
	private String created_on;
	private String end_date;
	private String name;
	private String patient_id;
	private String patient_immunization_id;
	private String period_time;
	private String source;
	/**
	 * Dates stay as received strings; ordering them compares text, and an end before the start is
	 * not rejected.
	 */
	private String start_date;
	private String updated_date;
	private boolean isVisible;

	public void setCenter_date(String center_date) {
		this.center_date = center_date;
	}

	public void setCreated_on(String created_on) {
		this.created_on = created_on;
	}

	/**
	 * Getters return the stored value, or null when the setter never ran.
	 */
	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPatient_id(String patient_id) {
		this.patient_id = patient_id;
	}

	public String getPatient_immunization_id() {
		return patient_immunization_id;
	}

	public void setPatient_immunization_id(String patient_immunization_id) {
		this.patient_immunization_id = patient_immunization_id;
	}

	public void setPeriod_time(String period_time) {
		this.period_time = period_time;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public void setUpdated_date(String updated_date) {
		this.updated_date = updated_date;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
}
