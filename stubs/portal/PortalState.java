// The state of the patient portal's server replacement, for tests and the start; not the real server.
package portal;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's data: one JSON object of sections (accounts, doctors, appointments, ...), each a
 * list of records, read from seed.json and changed by the requests. Records that belong to a
 * patient carry the account's user_id as patient_id. A seed text "today", "today+N" or
 * "today-N", with an optional " HH:mm:ss" after it, stands for that day, so the seed's dates
 * stay near the day it is loaded.
 */
public class PortalState {

	public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** The keys of a patient profile, as DataAccessManager.insertMyProfile reads them, and the e-mail that SignUp keeps. */
	static final String[] PROFILE_KEYS = {"last_name", "first_name", "DTS_person_id", "address1", "address2",
			"address3", "blood_type", "city", "company", "country_id", "country_name", "created_date", "dob",
			"driving_license", "emp_address", "emp_city", "emp_state_id", "emp_type", "emp_zip", "ethnicity",
			"gender", "guardians_name", "job_title", "latitude", "longitude", "marital_status", "middle_name",
			"mother_name", "occupation", "patient_id", "phone_biz", "phone_cell", "phone_contact", "phone_home",
			"pl_id", "postal_code", "practice_code", "profile_picture", "race", "role_id", "ss_number", "state_code",
			"state_id", "state_name", "street", "student_status", "suffix", "title", "updated_date", "user_id", "email"};

	private static final Pattern TODAY = Pattern.compile("today([+-]\\d+)?( \\d\\d:\\d\\d:\\d\\d)?");

	public JSONObject data;

	/** Reads seed.json from the class path, or from stubs/portal/ under the working folder. */
	void load() throws IOException {
		InputStream in = PortalState.class.getResourceAsStream("seed.json");
		byte[] seed = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs", "portal", "seed.json"));
		if (in != null) {
			in.close();
		}
		try {
			data = (JSONObject) resolveDates(new JSONObject(new String(seed, StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static Object resolveDates(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				object.put(key, resolveDates(object.get(key)));
			}
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				array.put(i, resolveDates(array.get(i)));
			}
		} else if (value instanceof String) {
			Matcher today = TODAY.matcher((String) value);
			if (today.matches()) {
				LocalDate day = LocalDate.now().plusDays(today.group(1) == null ? 0 : Integer.parseInt(today.group(1).replace("+", "")));
				return day + (today.group(2) == null ? "" : today.group(2));
			}
		}
		return value;
	}

	/** The records of a section; an absent section is created empty. */
	public JSONArray list(String section) throws JSONException {
		if (!data.has(section)) {
			data.put(section, new JSONArray());
		}
		return data.getJSONArray(section);
	}

	/** The records of a section whose key holds the value. */
	public List<JSONObject> all(String section, String key, String value) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray records = list(section);
		for (int i = 0; i < records.length(); i++) {
			if (records.getJSONObject(i).optString(key).equals(value)) {
				found.add(records.getJSONObject(i));
			}
		}
		return found;
	}

	/** The first record of a section whose key holds the value, or null. */
	public JSONObject find(String section, String key, String value) throws JSONException {
		List<JSONObject> found = all(section, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	public void remove(String section, JSONObject record) throws JSONException {
		JSONArray records = list(section);
		for (int i = 0; i < records.length(); i++) {
			if (records.get(i) == record) {
				records.remove(i);
				return;
			}
		}
	}

	/** One more than the highest number a key holds in a section, as text. */
	public String nextId(String section, String key) throws JSONException {
		long max = 0;
		JSONArray records = list(section);
		for (int i = 0; i < records.length(); i++) {
			max = Math.max(max, records.getJSONObject(i).optLong(key));
		}
		return String.valueOf(max + 1);
	}

	/** The record of a section whose key holds the id and that belongs to the account, or null. */
	public JSONObject own(String section, String key, String id, JSONObject account) throws JSONException {
		for (JSONObject record : all(section, "patient_id", account.optString("user_id"))) {
			if (!id.isEmpty() && record.optString(key).equals(id)) {
				return record;
			}
		}
		return null;
	}

	/** The patient's link (patient_doctors) to the doctor of this NPI, or null. */
	public JSONObject doctorLink(String patientId, String npi) throws JSONException {
		for (JSONObject link : all("patient_doctors", "patient_id", patientId)) {
			if (link.optString("NPI").equals(npi)) {
				return link;
			}
		}
		return null;
	}

	/** The patient's doctor whose key (doctor_id, user_id or NPI) holds the value, or null. */
	public JSONObject myDoctor(String patientId, String key, String value) throws JSONException {
		for (JSONObject doctor : all("doctors", key, value)) {
			if (!value.isEmpty() && doctorLink(patientId, doctor.optString("NPI")) != null) {
				return doctor;
			}
		}
		return null;
	}

	/** The name of an entry of a master data list, by its id; "" for none. */
	public String masterName(String list, String idKey, String id, String nameKey) throws JSONException {
		JSONArray entries = data.getJSONObject("master_data").getJSONArray(list);
		for (int i = 0; i < entries.length(); i++) {
			if (entries.getJSONObject(i).optString(idKey).equals(id)) {
				return entries.getJSONObject(i).optString(nameKey);
			}
		}
		return "";
	}

	public JSONObject accountByToken(String token) throws JSONException {
		return token.isEmpty() ? null : find("accounts", "auth_token", token);
	}

	public JSONObject accountByEmail(String email) throws JSONException {
		JSONArray accounts = list("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			if (!email.isEmpty() && accounts.getJSONObject(i).optString("email").equalsIgnoreCase(email.trim())) {
				return accounts.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The profile of an account, as get_patient_profile and the sign-ins return it: its own
	 * fields ("" where unset), its last past appointment, and its counts of documents and doctors.
	 */
	public JSONObject profile(JSONObject account) throws JSONException {
		JSONObject profile = new JSONObject();
		for (String key : PROFILE_KEYS) {
			profile.put(key, account.optString(key));
		}
		String patientId = account.optString("user_id");
		JSONObject last = null;
		String now = now();
		for (JSONObject appointment : all("appointments", "patient_id", patientId)) {
			String start = appointment.optString("start_time");
			if (!start.isEmpty() && start.compareTo(now) < 0 && (last == null || start.compareTo(last.optString("start_time")) > 0)) {
				last = appointment;
			}
		}
		profile.put("last_appointment", last == null ? new JSONArray() : new JSONArray().put(last));
		profile.put("no_of_documents", String.valueOf(all("documents", "patient_id", patientId).size()));
		profile.put("no_of_doctors", String.valueOf(all("patient_doctors", "patient_id", patientId).size()));
		profile.put("has_insurance", all("insurance", "patient_id", patientId).isEmpty() ? "0" : "1");
		return profile;
	}

	/**
	 * A doctor as the doctor search lists it: a portal doctor (is_hj_doc "true") with doctor_id,
	 * any other provider with the prov_ fields; is_associated tells whether the account has the
	 * doctor already.
	 */
	public JSONObject doctorRecord(JSONObject doctor, JSONObject account) throws JSONException {
		JSONObject record = new JSONObject();
		if (doctor.optString("is_hj_doc").equals("true")) {
			record.put("doctor_id", doctor.optString("doctor_id"));
			record.put("title", doctor.optString("title"));
			record.put("first_name", doctor.optString("first_name"));
			record.put("last_name", doctor.optString("last_name"));
			record.put("gender", doctor.optString("gender"));
			record.put("profile_picture", doctor.optString("profile_picture"));
		} else {
			record.put("prov_name_prefix", doctor.optString("title"));
			record.put("prov_first_name", doctor.optString("first_name"));
			record.put("prov_last_name", doctor.optString("last_name"));
			record.put("prov_gender_code", doctor.optString("gender").equals("1") ? "M" : "F");
		}
		record.put("specialty", doctor.optString("specialty"));
		record.put("NPI", doctor.optString("NPI"));
		boolean associated = account != null && doctorLink(account.optString("user_id"), doctor.optString("NPI")) != null;
		record.put("is_associated", associated ? "yes" : "no");
		return record;
	}

	/** A doctor as the replies name one: "Dr. First Last". */
	public static String doctorName(JSONObject doctor) {
		return doctor.optString("title") + " " + doctor.optString("first_name") + " " + doctor.optString("last_name");
	}

	/** A page of a list: count records from the index from on, fewer at its end. */
	public static <T> List<T> page(List<T> records, int from, int count) {
		int start = Math.min(Math.max(from, 0), records.size());
		return records.subList(start, Math.min(start + count, records.size()));
	}

	public static String now() {
		return LocalDateTime.now().format(DATE_TIME);
	}

	public static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
