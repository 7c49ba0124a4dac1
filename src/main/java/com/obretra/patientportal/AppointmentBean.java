/*
 * Holds one appointment together with the doctor's name, title, picture, gender and specialty, as
 * twenty-four String fields and a visibility flag. Each field is read and written through a plain
 * getter and setter with no checks, conversion or defaults, so a field that was never set stays
 * null. As a Serializable, it can be written whole with ObjectOutputStream or passed in a Bundle.
 */
package com.obretra.patientportal;

import java.io.Serializable;

public class AppointmentBean implements Serializable {
	/**
	 * Kept at 1 so that a serialized instance still reads back after compatible changes; changing
	 * it makes earlier serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String appointment_id;
	private String doctor_id;
	private String patient_id;
	private String doctor_npi;
	private String parent_appointment_id;
	private String DTS_appt_id;
	/**
	 * start_time and end_time are held as text; nothing here parses them, so comparing or sorting
	 * them as times is left to the caller.
	 */
	private String start_time;
	private String end_time;
	private String appointment_status;
	private String appointment_type_id;
	/**
	 * is_sent and is_active are Strings rather than booleans, so any check must compare text and
	 * allow for null.
	 */
	private String is_sent;
	private String sent_date;
	private String is_active;
	private String source;
	private String created_date;
	private String updated_date;
	/**
	 * Starts false for a new instance and changes only through setVisible; its accessors use the
	 * boolean form isVisible.
	 */
	private boolean isVisible;
	private String dr_fname;
	private String dr_lname;
	private String doctor_title;
	/**
	 * Only the text of doctor_profile_pic is held; nothing here loads or checks it.
	 */
	private String doctor_profile_pic;
	private String doctor_gender;
	private String hc_prov_tax_code_1;
	private String specialty;
	private String appointment_area;

	public String getAppointment_area() {
		return appointment_area;
	}

	public void setAppointment_area(String appointment_area) {
		this.appointment_area = appointment_area;
	}

	public String getHc_prov_tax_code_1() {
		return hc_prov_tax_code_1;
	}

	public void setHc_prov_tax_code_1(String hc_prov_tax_code_1) {
		this.hc_prov_tax_code_1 = hc_prov_tax_code_1;
	}

	public String getAppointment_id() {
		return appointment_id;
	}

	public void setAppointment_id(String appointment_id) {
		this.appointment_id = appointment_id;
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getPatient_id() {
		return patient_id;
	}

	public void setPatient_id(String patient_id) {
		this.patient_id = patient_id;
	}

	public String getDoctor_npi() {
		return doctor_npi;
	}

	public void setDoctor_npi(String doctor_npi) {
		this.doctor_npi = doctor_npi;
	}

	public String getParent_appointment_id() {
		return parent_appointment_id;
	}

	public void setParent_appointment_id(String parent_appointment_id) {
		this.parent_appointment_id = parent_appointment_id;
	}

	public String getDTS_appt_id() {
		return DTS_appt_id;
	}

	/**
	 * The parameter's lower-case first letter keeps it distinct from the field, so the assignment
	 * needs no this. qualifier.
	 */
	public void setDTS_appt_id(String dTS_appt_id) {
		DTS_appt_id = dTS_appt_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getAppointment_status() {
		return appointment_status;
	}

	public void setAppointment_status(String appointment_status) {
		this.appointment_status = appointment_status;
	}

	public String getAppointment_type_id() {
		return appointment_type_id;
	}

	public void setAppointment_type_id(String appointment_type_id) {
		this.appointment_type_id = appointment_type_id;
	}

	public String getIs_sent() {
		return is_sent;
	}

	public void setIs_sent(String is_sent) {
		this.is_sent = is_sent;
	}

	public String getSent_date() {
		return sent_date;
	}

	public void setSent_date(String sent_date) {
		this.sent_date = sent_date;
	}

	public String getIs_active() {
		return is_active;
	}

	public void setIs_active(String is_active) {
		this.is_active = is_active;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCreated_date() {
		return created_date;
	}

	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	public String getUpdated_date() {
		return updated_date;
	}

	public void setUpdated_date(String updated_date) {
		this.updated_date = updated_date;
	}

	public String getDr_fname() {
		return dr_fname;
	}

	public void setDr_fname(String dr_fname) {
		this.dr_fname = dr_fname;
	}

	public String getDr_lname() {
		return dr_lname;
	}

	public void setDr_lname(String dr_lname) {
		this.dr_lname = dr_lname;
	}

	public String getDoctor_title() {
		return doctor_title;
	}

	public void setDoctor_title(String doctor_title) {
		this.doctor_title = doctor_title;
	}

	public String getDoctor_profile_pic() {
		return doctor_profile_pic;
	}

	public void setDoctor_profile_pic(String doctor_profile_pic) {
		this.doctor_profile_pic = doctor_profile_pic;
	}

	public String getDoctor_gender() {
		return doctor_gender;
	}

	public void setDoctor_gender(String doctor_gender) {
		this.doctor_gender = doctor_gender;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
}
