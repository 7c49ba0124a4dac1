// The health summary methods of the patient portal's server replacement, for tests and the start; not the real server.
package portal;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods of the health summary and document screens: the patient's documents (listed by
 * page, uploaded, sent to doctors), the overdue document requests, the health record (PHR) and
 * the health summary sent to doctors. Each works on the state and records what was sent.
 */
class SummaryMethods {

	/** Documents per page; small, so that the seed's documents fill more than one page. */
	static final int PAGE_SIZE = 3;

	/** Days after its latest request that a document request still unanswered is overdue. */
	static final int OVERDUE_DAYS = 7;

	private static final String[] DOCUMENT_KEYS = {"document_id", "category_id", "doctor_id", "patient_id", "owner_id", "mpi_id",
			"document_name", "description", "document_type", "document_size", "npi", "is_deleted", "is_unread", "created_date", "updated_date"};

	/** A kind of health record: its section, its id key, the keys get_phr sends, and the request keys add_phr_data reads. */
	private static class Phr {
		final String section;
		final String idKey;
		final String[] keys;
		/** Pairs of request key and record key; the first pair is the name. */
		final String[] fields;

		Phr(String section, String idKey, String[] keys, String... fields) {
			this.section = section;
			this.idKey = idKey;
			this.keys = keys;
			this.fields = fields;
		}
	}

	private static final String[] EVENT_KEYS = {"patient_id", "name", "start_date", "center_date", "end_date", "period_time", "source",
			"created_on", "updated_date"};

	private static final Map<String, Phr> PHR = new HashMap<String, Phr>();

	static {
		PHR.put("medication", new Phr("medications", "patient_medication_id", new String[] {"patient_medication_id", "patient_id", "name",
				"status", "strength", "strength_unit", "dose", "dose_unit", "prescribed_by", "how_taken", "reason", "patient_note", "instruction",
				"prescribed_date", "prescription_quantity", "refills", "medication_is", "prescription_exp_date", "start_date", "center_date",
				"end_date", "period_time", "created_on", "source", "updated_date"},
				"medication_name", "name", "strength", "strength", "strength_drop", "strength_unit", "dose", "dose", "dose_drop", "dose_unit",
				"how_taken_drop", "how_taken", "period_time", "period_time", "reason", "reason", "note", "patient_note", "status", "status"));
		PHR.put("illness", new Phr("illnesses", "patient_illness_id", with(EVENT_KEYS, "patient_illness_id", "status"),
				"illness_name", "name", "status", "status", "illness_start_date", "start_date", "illness_end_date", "end_date"));
		PHR.put("surgery", new Phr("surgeries", "patient_surgery_id", with(EVENT_KEYS, "patient_surgery_id"),
				"surgery_name", "name", "surgery_start_date", "start_date", "surgery_end_date", "end_date"));
		PHR.put("immunization", new Phr("immunizations", "patient_immunization_id", with(EVENT_KEYS, "patient_immunization_id"),
				"immunization_name", "name", "immunization_start_date", "start_date", "immunization_end_date", "end_date"));
		PHR.put("allergy", new Phr("allergies", "patient_allergy_id", new String[] {"allergen_code", "created_on", "name", "note",
				"observerd_date", "patient_allergy_id", "patient_id", "reaction", "reaction_type", "source", "status", "treatment",
				"treatment_provider", "treatment_result", "updated_date"},
				"allergies_name", "name", "note", "note", "reaction", "reaction", "reaction_type", "reaction_type", "observerd_date", "observerd_date"));
	}

	private static String[] with(String[] keys, String... more) {
		String[] all = new String[keys.length + more.length];
		System.arraycopy(keys, 0, all, 0, keys.length);
		System.arraycopy(more, 0, all, keys.length, more.length);
		return all;
	}

	static void register(final PortalServer server) {
		final PortalState state = server.state;

		server.add("get_patient_documents", true, request -> {
			List<JSONObject> documents = new ArrayList<JSONObject>();
			for (JSONObject document : state.all("documents", "patient_id", request.account.optString("user_id"))) {
				if (!document.optString("is_deleted").equals("1")) {
					documents.add(document);
				}
			}
			documents.sort((a, b) -> b.optString("created_date").compareTo(a.optString("created_date")));
			JSONArray page = new JSONArray();
			for (JSONObject document : PortalState.page(documents, (request.params.optInt("page_number", 1) - 1) * PAGE_SIZE, PAGE_SIZE)) {
				page.put(documentRecord(server, document));
			}
			JSONObject response = new JSONObject().put("documents", page);
			response.putOpt("call_over_due", overdue(state, request.account.optString("user_id")));
			return PortalServer.success(response);
		});

		server.add("save_document", true, request -> {
			PortalServer.Upload file = request.files.get("file");
			if (file == null || file.data.length == 0) {
				return PortalServer.error("Please choose a file to upload");
			}
			server.addDocument(request, file);
			return PortalServer.success(null);
		});

		// hj_doctors are the patient's portal doctors by doctor_id, nhj_doctors the others by NPI.
		server.add("send_multiple_documents_to_doctors", true, request -> {
			String patientId = request.account.optString("user_id");
			JSONArray documents = request.params.optJSONArray("documents");
			List<JSONObject> doctors = new ArrayList<JSONObject>();
			for (String[] kind : new String[][] {{"hj_doctors", "doctor_id"}, {"nhj_doctors", "NPI"}}) {
				JSONArray ids = request.params.optJSONArray(kind[0]);
				for (int i = 0; ids != null && i < ids.length(); i++) {
					JSONObject doctor = state.myDoctor(patientId, kind[1], ids.optString(i));
					if (doctor == null) {
						return PortalServer.error("This doctor is not one of your doctors");
					}
					doctors.add(doctor);
				}
			}
			if (documents == null || documents.length() == 0 || doctors.isEmpty()) {
				return PortalServer.error("Please choose documents and doctors");
			}
			for (int i = 0; i < documents.length(); i++) {
				if (state.own("documents", "document_id", documents.optString(i), request.account) == null) {
					return PortalServer.error("This document was not found");
				}
			}
			for (int i = 0; i < documents.length(); i++) {
				for (JSONObject doctor : doctors) {
					state.list("document_shares").put(new JSONObject().put("patient_id", patientId).put("document_id", documents.optString(i))
							.put("NPI", doctor.optString("NPI")).put("created_date", PortalState.now()));
				}
			}
			return PortalServer.success(null);
		});

		// Asks a doctor's office again for documents of an appointment (or of a doctor, by
		// doctor_npi); category is "[id,id]". A doctor not on the portal needs the signed file.
		server.add("send_appointment_document_request", true, request -> {
			String patientId = request.account.optString("user_id");
			String appointmentId = request.params.optString("appointment_id");
			boolean none = appointmentId.isEmpty() || appointmentId.equals("0");
			JSONObject appointment = none ? null : state.own("appointments", "appointment_id", appointmentId, request.account);
			if (appointment == null && !none) {
				return PortalServer.error("This appointment was not found");
			}
			String npi = appointment != null ? appointment.optString("doctor_npi") : request.params.optString("doctor_npi");
			JSONObject doctor = state.find("doctors", "NPI", npi);
			if (doctor == null) {
				return PortalServer.error("This doctor was not found");
			}
			PortalServer.Upload signature = request.files.get("file");
			if (!doctor.optString("is_hj_doc").equals("true") && (signature == null || signature.data.length == 0)) {
				return PortalServer.error("Please sign the request");
			}
			String signed = signature == null ? "" : server.store("signatures", signature.fileName, signature.data);
			for (String categoryId : request.params.optString("category").replaceAll("[\\[\\] ]", "").split(",")) {
				if (categoryId.isEmpty()) {
					continue;
				}
				JSONObject found = null;
				for (JSONObject old : state.all("document_requests", "patient_id", patientId)) {
					if (old.optString("appointment_id").equals(appointmentId) && (appointment != null || old.optString("doctor_npi").equals(npi))
							&& old.optString("category_id").equals(categoryId)) {
						found = old;
					}
				}
				if (found == null) {
					found = new JSONObject().put("patient_id", patientId).put("appointment_id", appointmentId).put("doctor_npi", npi)
							.put("category_id", categoryId).put("created_date", PortalState.now()).put("received", "0");
					state.list("document_requests").put(found);
				}
				found.put("latest_request_date", PortalState.now()).put("signature", signed);
			}
			return PortalServer.success(new JSONObject().put("message", "Your request is sent to the office of " + doctor.optString("title") + " " + doctor.optString("last_name")));
		});

		server.add("get_phr", true, request -> {
			String patientId = request.account.optString("user_id");
			JSONObject response = new JSONObject();
			for (Phr phr : PHR.values()) {
				// Medications and illnesses come as current (active) and previous; the others as one list.
				boolean split = phr.section.equals("medications") || phr.section.equals("illnesses");
				JSONArray current = new JSONArray();
				JSONArray previous = new JSONArray();
				for (JSONObject record : state.all(phr.section, "patient_id", patientId)) {
					JSONObject sent = new JSONObject();
					for (String key : phr.keys) {
						sent.put(key, record.optString(key));
					}
					(split && !record.optString("status").equalsIgnoreCase("active") ? previous : current).put(sent);
				}
				response.put(phr.section, split ? new JSONObject().put("current", current).put("previous", previous) : current);
			}
			return PortalServer.success(response);
		});

		// An empty update_id adds a record; another names the record to change. A medication
		// changed with a doctor_id asks that doctor for a refill.
		server.add("add_phr_data", true, request -> {
			Phr phr = PHR.get(request.params.optString("phr_data_type"));
			if (phr == null) {
				return PortalServer.error("Unknown health record type");
			}
			String patientId = request.account.optString("user_id");
			String updateId = request.params.optString("update_id");
			JSONObject record;
			if (updateId.isEmpty()) {
				record = new JSONObject().put(phr.idKey, state.nextId(phr.section, phr.idKey)).put("patient_id", patientId);
				record.put("source", "portal").put("created_on", PortalState.now());
				if (Arrays.asList(phr.keys).contains("status")) {
					record.put("status", "active");
				}
			} else {
				record = state.own(phr.section, phr.idKey, updateId, request.account);
				if (record == null) {
					return PortalServer.error("This record was not found");
				}
				if (record.optString("source").equalsIgnoreCase("ccd")) {
					return PortalServer.error("Records from your doctor's office can't be changed");
				}
			}
			if (request.params.optString(phr.fields[0]).trim().isEmpty()) {
				return PortalServer.error("Please enter a name");
			}
			String doctorId = request.params.optString("doctor_id");
			JSONObject doctor = state.myDoctor(patientId, "doctor_id", doctorId);
			if (!doctorId.isEmpty() && (doctor == null || updateId.isEmpty())) {
				return PortalServer.error("A refill can only be asked of one of your doctors for a saved medication");
			}
			for (int i = 0; i < phr.fields.length; i += 2) {
				if (request.params.has(phr.fields[i]) && !(phr.fields[i + 1].equals("status") && request.params.optString("status").isEmpty())) {
					String value = request.params.optString(phr.fields[i]);
					record.put(phr.fields[i + 1], phr.fields[i + 1].endsWith("_date") ? day(value) : value);
				}
			}
			record.put("updated_date", PortalState.now());
			if (updateId.isEmpty()) {
				state.list(phr.section).put(record);
			}
			if (doctor != null) {
				state.list("refill_requests").put(new JSONObject().put("patient_id", patientId).put("patient_medication_id", updateId)
						.put("doctor_id", doctorId).put("created_date", PortalState.now()));
			}
			return PortalServer.success(null);
		});

		server.add("delete_phr_data", true, request -> {
			Phr phr = PHR.get(request.params.optString("phr_data_type"));
			JSONObject record = phr == null ? null : state.own(phr.section, phr.idKey, request.params.optString("phr_data_id"), request.account);
			if (record == null) {
				return PortalServer.error("This record was not found");
			}
			if (record.optString("source").equalsIgnoreCase("ccd")) {
				return PortalServer.error("Records from your doctor's office can't be deleted");
			}
			state.remove(phr.section, record);
			return PortalServer.success(null);
		});

		// doctors: [{doctor_id, fax_number}]; doctor_id "0" is a doctor not on the portal, who
		// gets the summary by fax.
		server.add("send_health_summary", true, request -> {
			String patientId = request.account.optString("user_id");
			JSONArray doctors = request.params.optJSONArray("doctors");
			if (doctors == null || doctors.length() == 0) {
				return PortalServer.error("Please select at least one doctor");
			}
			List<JSONObject> sent = new ArrayList<JSONObject>();
			for (int i = 0; i < doctors.length(); i++) {
				String doctorId = doctors.getJSONObject(i).optString("doctor_id");
				String fax = doctors.getJSONObject(i).optString("fax_number").trim();
				JSONObject doctor = doctorId.equals("0") ? null : state.myDoctor(patientId, "doctor_id", doctorId);
				if (doctorId.equals("0") ? fax.isEmpty() : doctor == null) {
					return PortalServer.error(doctorId.equals("0") ? "Please enter the fax number of each doctor not on the portal"
							: "This doctor is not one of your doctors");
				}
				sent.add(new JSONObject().put("patient_id", patientId).put("doctor_id", doctorId).put("fax_number", doctor == null ? fax : "")
						.put("created_date", PortalState.now()));
			}
			for (JSONObject summary : sent) {
				state.list("health_summaries").put(summary);
			}
			return PortalServer.success(null);
		});
	}

	/** A document as the screens read it, with its file's address and its category's name. */
	private static JSONObject documentRecord(PortalServer server, JSONObject document) throws JSONException {
		JSONObject record = new JSONObject();
		for (String key : DOCUMENT_KEYS) {
			record.put(key, document.optString(key));
		}
		String url = server.url(document.optString("document_path"));
		record.put("document_path", url).put("download_link", url);
		record.put("category_name", server.state.masterName("categories", "category_id", document.optString("category_id"), "category_name"));
		return record;
	}

	/**
	 * The oldest document request of the patient that the office has not answered within
	 * OVERDUE_DAYS of its latest request, as get_patient_documents' call_over_due; or null.
	 */
	private static JSONObject overdue(PortalState state, String patientId) throws JSONException {
		String limit = LocalDateTime.now().minusDays(OVERDUE_DAYS).format(PortalState.DATE_TIME);
		JSONObject oldest = null;
		for (JSONObject request : state.all("document_requests", "patient_id", patientId)) {
			String latest = request.optString("latest_request_date");
			if (request.optString("received").equals("0") && latest.compareTo(limit) < 0
					&& (oldest == null || latest.compareTo(oldest.optString("latest_request_date")) < 0)) {
				oldest = request;
			}
		}
		if (oldest == null) {
			return null;
		}
		JSONObject appointment = state.find("appointments", "appointment_id", oldest.optString("appointment_id"));
		JSONObject doctor = state.find("doctors", "NPI", appointment == null ? oldest.optString("doctor_npi") : appointment.optString("doctor_npi"));
		JSONObject overdue = new JSONObject();
		overdue.put("doctor_name", PortalState.doctorName(doctor));
		overdue.put("doctor_phone", doctor.optString("phone")).put("doctor_id", doctor.optString("doctor_id"));
		overdue.put("category_id", oldest.optString("category_id")).put("category_name", state.masterName("categories", "category_id", oldest.optString("category_id"), "category_name"));
		overdue.put("created_date", oldest.optString("created_date")).put("latest_request_date", oldest.optString("latest_request_date"));
		overdue.put("appointment_id", oldest.optString("appointment_id"));
		overdue.put("appointment_date", appointment == null ? "" : appointment.optString("start_time"));
		overdue.put("appointment_created_date", appointment == null ? "" : appointment.optString("created_date"));
		return overdue;
	}

	/** The app's "M/d/yyyy" as "yyyy-MM-dd"; other text stays as it is. */
	private static String day(String date) {
		try {
			return LocalDate.parse(date, DateTimeFormatter.ofPattern("M/d/yyyy")).toString();
		} catch (RuntimeException e) {
			return date;
		}
	}
}
