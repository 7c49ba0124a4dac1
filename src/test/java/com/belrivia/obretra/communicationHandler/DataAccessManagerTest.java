/*
 * Writes JSON records through DataAccessManager's insert methods and reads them back through its
 * getters. The tests check the column each value lands in, that a delete removes only the named
 * row, and that a language is found by its id. record fills every value with its key plus
 * "-value", so any column read back names the key it came from.
 */
package com.belrivia.obretra.communicationHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The local tables as DataAccessManager writes and reads them through SmartApplication's data
 * helper.
 */
@RunWith(RobolectricTestRunner.class)
public class DataAccessManagerTest {

	@Test
	public void appointmentRowsReadBackInTheOrderTheirReaderIndexes() throws Exception {
		DataAccessManager.insertMyAppointment(new JSONArray().put(record("appointment_id doctor_id patient_id doctor_npi parent_appointment_id DTS_appt_id start_time end_time appointment_status appointment_type_id is_sent sent_date is_active source created_date updated_date dr_fname dr_lname doctor_title doctor_profile_pic doctor_gender specialty appointment_area")));

		List<String> row = DataAccessManager.getMyAppointment().get(0);
		assertEquals("doctor_gender-value", row.get(0));
		assertEquals("appointment_id-value", row.get(4));
		assertEquals("start_time-value", row.get(17));
		assertEquals("dr_lname-value", row.get(21));
		// Not in this insert: the tax code that only a fax request has reads as null.
		assertNull(row.get(22));
		assertEquals("appointment_area-value", row.get(23));
	}

	@Test
	public void deleteStatementsPassedAsQueriesAreCarriedOut() throws Exception {
		String insurance = "copay created_date effective_date expiration_date first_name group_id group_name insurance_name insurance_status last_name middle_name patient_id patient_insurance_id policy_number policy_type relation_insured source updated_date";
		DataAccessManager.insertInsurenceDetail(new JSONArray()
				.put(record(insurance).put("patient_insurance_id", "7"))
				.put(record(insurance).put("patient_insurance_id", "8")));

		DataAccessManager.deleteInsurancePolicy("7");

		List<List<String>> left = DataAccessManager.getMyInsuranceData();
		assertEquals(1, left.size());
		assertEquals("8", left.get(0).get(12));
	}

	@Test
	public void aTableNamedAsTextIsFoundByItsTableName() throws Exception {
		String surgery = "patient_surgery_id patient_id name start_date center_date end_date period_time source created_on updated_date";
		DataAccessManager.insertSurgeries(new JSONArray()
				.put(record(surgery).put("patient_surgery_id", "3").put("name", "Appendectomy"))
				.put(record(surgery).put("patient_surgery_id", "4").put("name", "Tonsillectomy")));

		DataAccessManager.deletePhrRecord("3", "surgery", "Surgeries");

		List<List<String>> left = DataAccessManager.getSurgeriesList();
		assertEquals(1, left.size());
		assertEquals("Tonsillectomy", left.get(0).get(3));
	}

	@Test
	public void aPreferredLanguageIsFoundByItsId() throws Exception {
		DataAccessManager.insertPreferredLangauge(new JSONArray()
				.put(new JSONObject().put("pl_id", "en").put("pl_name", "English"))
				.put(new JSONObject().put("pl_id", "es").put("pl_name", "Spanish")));

		// The lookup returns a list holding only the name of the matching id.
		assertEquals(Arrays.asList("Spanish"), DataAccessManager.getPreferedLang("es"));
	}

	/** A reply record holding each of the given keys, with the key's name in its value. */
	private static JSONObject record(String keys) throws Exception {
		JSONObject record = new JSONObject();
		// Keys are split on single spaces, so the key strings above must not hold double spaces.
		for (String key : keys.split(" ")) {
			record.put(key, key + "-value");
		}
		return record;
	}
}
