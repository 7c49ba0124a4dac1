/*
 * Holds six String values for one doctor, from doc_Id and doc_Name to img_url, each behind a plain
 * getter and setter that store and return the value unchanged. As a Serializable, an instance can
 * be written whole.
 */
package com.obretra.patientportal;

import java.io.Serializable;

/**
 * This class is used to contain Doctor details
 */
public class DoctorBean implements Serializable {
	/**
	 * Kept at 1 so that serialized instances still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String doc_Id;
	private String doc_Name;
	private String doc_Gender;
	private String doc_NPI;
	private String doc_speciality;
	private String img_url;

	public String getDoc_Gender() {
		return doc_Gender;
	}

	public void setDoc_Gender(String doc_Gender) {
		this.doc_Gender = doc_Gender;
	}

	public String getDoc_Id() {
		return doc_Id;
	}

	public void setDoc_Id(String doc_Id) {
		this.doc_Id = doc_Id;
	}

	public String getDoc_NPI() {
		return doc_NPI;
	}

	public void setDoc_NPI(String doc_NPI) {
		this.doc_NPI = doc_NPI;
	}

	public String getDoc_Name() {
		return doc_Name;
	}

	public void setDoc_Name(String doc_Name) {
		this.doc_Name = doc_Name;
	}

	public String getDoc_speciality() {
		return doc_speciality;
	}

	public void setDoc_speciality(String doc_speciality) {
		this.doc_speciality = doc_speciality;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

}
