/*
 * Holds one medication record as twenty-six String fields and a visibility flag, each read and
 * written through a plain getter and setter with no checks or conversion. A field that was never
 * set stays null. As a Serializable, an instance can be written whole with ObjectOutputStream or
 * passed in a Bundle.
 */
package com.obretra.patientportal;

import java.io.Serializable;

public class MedicationBean implements Serializable {
	/**
	 * Kept at 1 so that a serialized instance still reads back after compatible changes; changing
	 * it makes earlier serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String patient_medication_id;
	private String patient_id;
	private String name;
	private String status;
	/**
	 * strength and strength_unit are stored apart, as are dose and dose_unit, so a display such as
	 * "10 mg" must join them itself.
	 */
	private String strength;
	private String strength_unit;
	private String dose;
	private String dose_unit;
	private String prescribed_by;
	private String how_taken;
	private String reason;
	private String patient_note;
	private String instruction;
	private String prescribed_date;
	/**
	 * prescription_quantity and refills are text, so counting or comparing them needs a parse that
	 * nothing here does, and an empty or non-numeric value is kept as is.
	 */
	private String prescription_quantity;
	private String refills;
	private String medication_is;
	private String prescription_exp_date;
	/**
	 * start_date, center_date and end_date are plain text, and nothing here checks that they are
	 * in order or in any format.
	 */
	private String start_date;
	private String center_date;
	private String end_date;
	/**
	 * source and source_from are separate fields; setting one leaves the other unchanged.
	 */
	private String source;
	private String updated_date;
	private String created_on;
	/**
	 * Starts false for a new instance and changes only through setVisible; its accessors use the
	 * boolean form isVisible rather than the getX form.
	 */
	private boolean isVisible;
	private String period_time;
	private String source_from;

	/**
	 * Each setter stores its argument as given, null included, and each getter returns that same
	 * reference.
	 */
	public String getSource_from() {
		return source_from;
	}

	public void setSource_from(String source_from) {
		this.source_from = source_from;
	}

	public String getPeriod_time() {
		return period_time;
	}

	public void setPeriod_time(String period_time) {
		this.period_time = period_time;
	}

	public String getCreated_on() {
		return created_on;
	}

	public void setCreated_on(String created_on) {
		this.created_on = created_on;
	}

	public String getPatient_medication_id() {
		return patient_medication_id;
	}

	public void setPatient_medication_id(String patient_medication_id) {
		this.patient_medication_id = patient_medication_id;
	}

	public String getPatient_id() {
		return patient_id;
	}

	public void setPatient_id(String patient_id) {
		this.patient_id = patient_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStrength() {
		return strength;
	}

	public void setStrength(String strength) {
		this.strength = strength;
	}

	public String getStrength_unit() {
		return strength_unit;
	}

	public void setStrength_unit(String strength_unit) {
		this.strength_unit = strength_unit;
	}

	public String getDose() {
		return dose;
	}

	public void setDose(String dose) {
		this.dose = dose;
	}

	public String getDose_unit() {
		return dose_unit;
	}

	public void setDose_unit(String dose_unit) {
		this.dose_unit = dose_unit;
	}

	public String getPrescribed_by() {
		return prescribed_by;
	}

	public void setPrescribed_by(String prescribed_by) {
		this.prescribed_by = prescribed_by;
	}

	public String getHow_taken() {
		return how_taken;
	}

	public void setHow_taken(String how_taken) {
		this.how_taken = how_taken;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getPatient_note() {
		return patient_note;
	}

	public void setPatient_note(String patient_note) {
		this.patient_note = patient_note;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public String getPrescribed_date() {
		return prescribed_date;
	}

	public void setPrescribed_date(String prescribed_date) {
		this.prescribed_date = prescribed_date;
	}

	public String getPrescription_quantity() {
		return prescription_quantity;
	}

	public void setPrescription_quantity(String prescription_quantity) {
		this.prescription_quantity = prescription_quantity;
	}

	public String getRefills() {
		return refills;
	}

	public void setRefills(String refills) {
		this.refills = refills;
	}

	public String getMedication_is() {
		return medication_is;
	}

	public void setMedication_is(String medication_is) {
		this.medication_is = medication_is;
	}

	public String getPrescription_exp_date() {
		return prescription_exp_date;
	}

	public void setPrescription_exp_date(String prescription_exp_date) {
		this.prescription_exp_date = prescription_exp_date;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getCenter_date() {
		return center_date;
	}

	public void setCenter_date(String center_date) {
		this.center_date = center_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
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
