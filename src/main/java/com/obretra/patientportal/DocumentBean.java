/*
 * Carries one document's data as plain text. Values go in through setters and come back unchanged
 * through getters, with no parsing, checks or defaults in between. Being Serializable, a whole
 * instance and all its fields can be written out and read back by Java serialization.
 */
package com.obretra.patientportal;

import java.io.Serializable;

/**
 * Serializable holder for one document of the patient. Every field except isVisible is a String stored as given.
 */
public class DocumentBean implements Serializable {
	/**
	 * Kept fixed so a serialized instance stays readable after compatible changes to the fields; a
	 * different value makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String npi;
	private String category_id;
	private String category_name;
	/**
	 * Dates are kept as the text received, so sorting or comparing them compares strings, not
	 * moments in time.
	 */
	private String created_date;
	private String description;
	private String doctor_id;
	private String document_id;
	private String document_name;
	private String document_path;
	/**
	 * The size is text as well, so any arithmetic on it needs a parse first.
	 */
	private String document_size;
	private String document_type;
	private String download_link;
	/**
	 * These flags are strings, not booleans, so callers must test their text, and an unset one is
	 * null.
	 */
	private String is_deleted;
	private String is_unread;
	private String owner_id;
	private String patient_id;
	private String updated_date;
	private String mpi_id;
	/**
	 * Stays false until setVisible is called.
	 */
	private boolean isVisible;

	public void setNpi(String npi) {
		this.npi = npi;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	/**
	 * Each getter returns the field as stored, or null if its setter never ran.
	 */
	public String getCreated_date() {
		return created_date;
	}

	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getDocument_id() {
		return document_id;
	}

	public void setDocument_id(String document_id) {
		this.document_id = document_id;
	}

	public String getDocument_name() {
		return document_name;
	}

	public void setDocument_name(String document_name) {
		this.document_name = document_name;
	}

	public String getDocument_path() {
		return document_path;
	}

	public void setDocument_path(String document_path) {
		this.document_path = document_path;
	}

	public void setDocument_size(String document_size) {
		this.document_size = document_size;
	}

	public String getDocument_type() {
		return document_type;
	}

	public void setDocument_type(String document_type) {
		this.document_type = document_type;
	}

	public String getDownload_link() {
		return download_link;
	}

	public void setDownload_link(String download_link) {
		this.download_link = download_link;
	}

	public void setIs_deleted(String is_deleted) {
		this.is_deleted = is_deleted;
	}

	public void setIs_unread(String is_unread) {
		this.is_unread = is_unread;
	}

	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}

	public void setPatient_id(String patient_id) {
		this.patient_id = patient_id;
	}

	public void setUpdated_date(String updated_date) {
		this.updated_date = updated_date;
	}

	public void setMpi_id(String mpi_id) {
		this.mpi_id = mpi_id;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
}
