/*
 * Defines the schema from the DBTblNames enum. onCreate builds one all-TEXT table per constant
 * from the column list that columnsOf returns, then seeds relation_insured. The constructor opens
 * the database at once and wraps each table in a SmartTable, all sharing that one connection.
 * Table names come from the enum's toString, so renaming a constant renames its table.
 */
package com.belrivia.obretra.reusables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's local database: one table per DBTblNames constant, every column TEXT. Columns are
 * declared in the order DataAccessManager's readers index "select *" rows, which is not always
 * the order of its insert arrays.
 */
public class SmartDataHelper extends SQLiteOpenHelper {

	/**
	 * Changing the file name makes the helper create a fresh, empty database beside the old one.
	 */
	private static final String DB_NAME = "patientportal.db";
	/**
	 * SQLiteOpenHelper runs onCreate only when no database file exists, so changes to columnsOf or
	 * RELATIONS reach only databases created anew.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Two columns shared by every table that columnsOf does not list.
	 */
	private static final String[] LOOKUP = {"lookup_id", "lookup_value"};

	/**
	 * The relations a policy holder can have to the insured. No server reply fills this table,
	 * so the rows are written when the database is created.
	 */
	private static final String[] RELATIONS = {"Self", "Spouse", "Child", "Other"};

	/**
	 * The EnumMap keeps one SmartTable per constant, iterated in declaration order.
	 */
	private final Map<DBTblNames, SmartTable> tableList = new EnumMap<DBTblNames, SmartTable>(DBTblNames.class);

	public SmartDataHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Opening here creates the file and runs onCreate on first start, so every SmartTable is
		// built on a ready schema; all tables share the same open connection.
		SQLiteDatabase db = getWritableDatabase();
		for (DBTblNames name : DBTblNames.values()) {
			// onCreate uses the same name string for CREATE TABLE, so each SmartTable and the
			// schema agree.
			tableList.put(name, new SmartTable(db, name.toString()));
		}
	}

	public Map<DBTblNames, SmartTable> getTableList() {
		return tableList;
	}

	private static String[] columnsOf(DBTblNames table) {
		// Any constant without its own case falls to LOOKUP, so a new enum constant gets lookup_id
		// and lookup_value unless a case is added.
		switch (table) {
		case Specialties:
			return new String[] {"taxonomy_code", "specialty_name"};
		case PreferredLanguage:
			return new String[] {"pl_id", "pl_name"};
		case Categories:
			return new String[] {"category_id", "category_name"};
		case MessageType:
			return new String[] {"message_type_id", "title"};
		case last_sync:
			return new String[] {"name", "time"};
		// As for every table, readers index these columns by position, so inserting one mid-list
		// shifts every index after it.
		case MyProfile:
			return new String[] {"last_appointment", "message_type_preferences", "no_of_documents", "no_of_doctors", "last_name", "first_name", "DTS_person_id", "address1", "address2", "address3", "blood_type", "city", "company", "country_id", "country_name", "created_date", "dob", "driving_license", "emp_address", "emp_city", "emp_state_id", "emp_type", "emp_zip", "ethnicity", "gender", "guardians_name", "has_insurance", "job_title", "latitude", "longitude", "marital_status", "middle_name", "mother_name", "occupation", "patient_id", "phone_biz", "phone_cell", "phone_contact", "phone_home", "pl_id", "postal_code", "practice_code", "profile_picture", "race", "role_id", "ss_number", "state_code", "state_id", "state_name", "street", "student_status", "suffix", "title", "updated_date", "user_id", "no_of_notifications"};
		case Message:
			return new String[] {"total_messages", "can_reply_message", "created_date", "enc_id", "file_name", "first_name", "main_message_id", "message_body", "message_date", "message_id", "message_recipient_status", "message_sender_id", "message_status", "message_subject", "message_type_id", "title"};
		case insurance:
			return new String[] {"insurance_id", "insurance_name"};
		case Medications:
			return new String[] {"center_date", "created_on", "dose", "dose_unit", "end_date", "how_taken", "instruction", "medication_is", "name", "patient_id", "patient_medication_id", "patient_note", "period_time", "prescribed_by", "prescribed_date", "prescription_exp_date", "prescription_quantity", "reason", "refills", "source", "start_date", "status", "strength", "strength_unit", "updated_date", "source_from"};
		case Illnesses:
			return new String[] {"center_date", "created_on", "end_date", "name", "patient_id", "patient_illness_id", "period_time", "source", "start_date", "status", "updated_date"};
		case MyAppointmentTimeSlot:
			return new String[] {"date", "time"};
		case Surgeries:
			return new String[] {"center_date", "created_on", "end_date", "name", "patient_id", "patient_surgery_id", "period_time", "source", "start_date", "updated_date"};
		case immunizations:
			return new String[] {"center_date", "created_on", "end_date", "name", "patient_id", "patient_immunization_id", "period_time", "source", "start_date", "updated_date"};
		case Allergies:
			return new String[] {"allergen_code", "created_on", "name", "note", "observerd_date", "patient_allergy_id", "patient_id", "reaction", "reaction_type", "source", "status", "treatment", "treatment_provider", "treatment_result", "updated_date"};
		case MyAppointment:
			return new String[] {"doctor_gender", "specialty", "doctor_profile_pic", "DTS_appt_id", "appointment_id", "appointment_status", "appointment_type_id", "created_date", "doctor_id", "doctor_title", "end_time", "is_active", "is_sent", "parent_appointment_id", "patient_id", "sent_date", "source", "start_time", "updated_date", "doctor_npi", "dr_fname", "dr_lname", "hc_prov_tax_code_1", "appointment_area"};
		case MyDoctor:
			return new String[] {"user_id", "email", "first_name", "last_name", "doctor_id", "NPI", "title", "middle_name", "gender", "dob", "specialty", "phone", "street", "city", "state_id", "country_id", "postal_code", "latitude", "longitude", "profile_picture", "legal_language_title", "legal_language_description", "appointment_group_id", "message_type_preferences", "taxonomy_code", "state_name", "country_name", "fax_number", "is_hj_doc", "prov_bus_practice_loc_longitude", "prov_bus_practice_loc_latitude", "can_resend_health_summary", "is_approved"};
		case Document:
			return new String[] {"npi", "category_id", "category_name", "created_date", "description", "doctor_id", "document_id", "document_name", "document_path", "document_size", "document_type", "download_link", "is_deleted", "is_unread", "owner_id", "patient_id", "updated_date", "mpi_id"};
		case countries:
			return new String[] {"country_id", "country_code", "country_name"};
		case states:
			// getStateList reads the state name at index 4.
			return new String[] {"state_id", "country_id", "country_code", "state_code", "state_name"};
		case MyInsurance:
			return new String[] {"copay", "created_date", "effective_date", "expiration_date", "first_name", "group_id", "group_name", "insurance_name", "insurance_status", "last_name", "middle_name", "patient_id", "patient_insurance_id", "policy_number", "policy_type", "relation_insured", "source", "updated_date"};
		case relation_insured:
			return new String[] {"relation_id", "relation_name"};
		default:
			// medication_strength, medication_dose, medication_how_taken, medication_is,
			// allergy_reaction_type and allergy_reactions are plain lookups.
			return LOOKUP;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (DBTblNames name : DBTblNames.values()) {
			// Specialties gives "CREATE TABLE Specialties (taxonomy_code TEXT, specialty_name
			// TEXT)". Names go in unquoted, so each must be a valid SQL identifier.
			StringBuilder sql = new StringBuilder("CREATE TABLE " + name + " (");
			String[] columns = columnsOf(name);
			for (int i = 0; i < columns.length; i++) {
				// Every column is TEXT, so numbers and dates are stored and compared as strings.
				sql.append(i > 0 ? ", " : "").append(columns[i]).append(" TEXT");
			}
			db.execSQL(sql.append(")").toString());
		}
		for (int i = 0; i < RELATIONS.length; i++) {
			// Rows get ids "1" to "4" in array order, so Self is "1" and Other is "4". The two
			// bound values fill relation_id and relation_name, the table's only columns.
			db.execSQL("INSERT INTO " + DBTblNames.relation_insured + " VALUES (?, ?)", new Object[] {String.valueOf(i + 1), RELATIONS[i]});
		}
	}

	/**
	 * A higher DB_VERSION lands here, which changes nothing, so existing tables and rows stay as
	 * they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
