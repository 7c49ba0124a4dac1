/*
 * Holds one allergy record as fifteen String fields and a visibility flag, each read and written
 * through a plain getter and setter with no checks or conversion. As a Serializable, an instance
 * can be written whole with ObjectOutputStream or put into a Bundle.
 */
package com.obretra.patientportal;

import java.io.Serializable;

public class AllergiesBean implements Serializable {
	/**
	 * Kept at 1 so that a serialized instance still reads back after compatible changes; changing
	 * it makes earlier serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every value, dates and codes included, is stored as text; nothing here parses or validates
	 * it, and a field that was never set stays null.
	 */
	private String allergen_code;
	private String created_on;
	private String name;
	private String note;
	private String observerd_date;
	private String patient_allergy_id;
	private String patient_id;
	private String reaction;
	private String reaction_type;
	private String source;
	private String status;
	private String treatment;
	private String treatment_provider;
	private String treatment_result;
	private String updated_date;
	/**
	 * Starts false for a new instance and changes only through setVisible; its accessors use the
	 * boolean form isVisible rather than the getX form.
	 */
	private boolean isVisible;

	/**
	 * Each setter stores its argument as given, null included, and each getter returns that same
	 * reference.
	 */
	public String getAllergen_code() {
		return allergen_code;
	}

	public void setAllergen_code(String allergen_code) {
		this.allergen_code = allergen_code;
	}

	public String getCreated_on() {
		return created_on;
	}

	public void setCreated_on(String created_on) {
		this.created_on = created_on;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getObserverd_date() {
		return observerd_date;
	}

	public void setObserverd_date(String observerd_date) {
		this.observerd_date = observerd_date;
	}

	public String getPatient_allergy_id() {
		return patient_allergy_id;
	}

	public void setPatient_allergy_id(String patient_allergy_id) {
		this.patient_allergy_id = patient_allergy_id;
	}

	public String getPatient_id() {
		return patient_id;
	}

	public void setPatient_id(String patient_id) {
		this.patient_id = patient_id;
	}

	public String getReaction() {
		return reaction;
	}

	public void setReaction(String reaction) {
		this.reaction = reaction;
	}

	public String getReaction_type() {
		return reaction_type;
	}

	public void setReaction_type(String reaction_type) {
		this.reaction_type = reaction_type;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTreatment() {
		return treatment;
	}

	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}

	public String getTreatment_provider() {
		return treatment_provider;
	}

	public void setTreatment_provider(String treatment_provider) {
		this.treatment_provider = treatment_provider;
	}

	public String getTreatment_result() {
		return treatment_result;
	}

	public void setTreatment_result(String treatment_result) {
		this.treatment_result = treatment_result;
	}

	public String getUpdated_date() {
		return updated_date;
	}

	public void setUpdated_date(String updated_date) {
		this.updated_date = updated_date;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

}
