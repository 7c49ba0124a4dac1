// The appointment methods of the patient portal's server replacement, for tests and the start; not the real server.
package portal;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods of the appointment screens. An appointment is kept with its doctor's NPI; the
 * replies add the doctor's fields. Appointments with a doctor who does not share availability
 * (is_hj_doc "false") are the fax requests. A doctor's free slots are the times of the slots
 * section on its weekdays, less the active appointments at those times. The document categories
 * of an appointment show the requests of document_requests and the documents of the documents
 * section that name the appointment.
 */
class AppointmentMethods {

	/** Appointments per get_appointments page. */
	static final int PAGE_SIZE = 4;

	private static final DateTimeFormatter SLOT_TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

	static void register(final PortalServer server) {
		final PortalState state = server.state;

		// A page of the patient's active appointments, newest first, and on the first page the
		// fax requests; with doctor_id, every active appointment with that doctor.
		server.add("get_appointments", true, request -> {
			String doctorId = request.params.optString("doctor_id", null);
			List<JSONObject> appointments = new ArrayList<JSONObject>();
			JSONArray faxRequests = new JSONArray();
			for (JSONObject appointment : state.all("appointments", "patient_id", request.account.optString("user_id"))) {
				JSONObject doctor = state.find("doctors", "NPI", appointment.optString("doctor_npi"));
				if (!appointment.optString("is_active").equals("1") || doctorId != null && !doctor.optString("doctor_id").equals(doctorId)) {
					continue;
				}
				if (doctorId == null && !doctor.optString("is_hj_doc").equals("true")) {
					faxRequests.put(record(server, appointment, doctor));
				} else {
					appointments.add(appointment);
				}
			}
			appointments.sort((a, b) -> b.optString("created_date").compareTo(a.optString("created_date")));
			int page = request.params.optInt("page_number", 1);
			JSONArray list = new JSONArray();
			for (JSONObject appointment : doctorId == null ? PortalState.page(appointments, (page - 1) * PAGE_SIZE, PAGE_SIZE) : appointments) {
				list.put(record(server, appointment, state.find("doctors", "NPI", appointment.optString("doctor_npi"))));
			}
			return PortalServer.success(new JSONObject().put("appointments", list).put("fax_request", page == 1 ? faxRequests : new JSONArray()));
		});

		server.add("appointment_action", true, request -> {
			JSONObject appointment = state.own("appointments", "appointment_id", request.params.optString("appointment_id"), request.account);
			if (appointment == null) {
				return PortalServer.error("There is no such appointment");
			}
			String doctor = PortalState.doctorName(state.find("doctors", "NPI", appointment.optString("doctor_npi")));
			String action = request.params.optString("action");
			String message;
			if (action.equals("check_in")) {
				appointment.put("appointment_status", "checked_in");
				message = "You are checked in for your appointment with " + doctor;
			} else if (action.equals("cancel")) {
				appointment.put("appointment_status", "cancelled").put("is_active", "0");
				message = "Your appointment with " + doctor + " is cancelled";
			} else if (action.equals("change")) {
				appointment.put("appointment_status", "pending");
				message = "The office of " + doctor + " will call you to change the appointment";
			} else {
				return PortalServer.error("Unknown action: " + action);
			}
			appointment.put("updated_date", PortalState.now());
			return PortalServer.success(new JSONObject().put("message", message));
		});

		// An appointment without a time is deleted, or gets the time the patient gives.
		server.add("without_time_appointment_action", true, request -> {
			JSONObject appointment = state.own("appointments", "appointment_id", request.params.optString("appointment_id"), request.account);
			if (appointment == null) {
				return PortalServer.error("There is no such appointment");
			}
			String action = request.params.optString("action");
			if (action.equals("delete")) {
				state.remove("appointments", appointment);
				return PortalServer.success(new JSONObject().put("message", "The appointment is deleted"));
			}
			String start = request.params.optString("start_time");
			if (!action.equals("move_past") || !isTime(start)) {
				return PortalServer.error("Please choose the date and time of the appointment");
			}
			appointment.put("start_time", start).put("appointment_status", "approved").put("updated_date", PortalState.now());
			appointment.put("appointment_area", start.compareTo(PortalState.now()) < 0 ? "past" : "future");
			return PortalServer.success(new JSONObject().put("message", "Appointment status set to past"));
		});

		server.add("get_appointment_slots", true, request -> {
			JSONObject days = new JSONObject();
			LocalDate day = LocalDate.parse(request.params.optString("week_start_date"));
			for (; !day.isAfter(LocalDate.parse(request.params.optString("week_end_date"))); day = day.plusDays(1)) {
				JSONArray times = freeTimes(state, request.params.optString("doctor_id"), day);
				if (times.length() > 0) {
					days.put(day.toString(), times);
				}
			}
			return PortalServer.success(new JSONObject().put("time_details", days));
		});

		server.add("get_appointment_questions", true, request -> {
			JSONArray questions = new JSONArray();
			for (JSONObject question : state.all("questions", "doctor_id", request.params.optString("doctor_id"))) {
				questions.put(new JSONObject(question, new String[] {"question_id", "question", "answer_type", "possible_answer"}));
			}
			return PortalServer.success(questions);
		});

		// A request to a doctor who shares availability: at a free slot, or without a time for the
		// practice to call back. The answers to the practice's questions are kept with it.
		server.add("book_appointment", true, request -> {
			JSONObject params = request.params;
			JSONObject doctor = state.find("doctors", "doctor_id", params.optString("doctor_id"));
			if (doctor == null || !doctor.optString("is_hj_doc").equals("true")) {
				return PortalServer.error("This doctor takes no appointments through the portal");
			}
			String start = params.optString("start_time");
			boolean withTime = params.optString("book_appointment").equals("with_time");
			if (withTime && (!isTime(start) || !contains(freeTimes(state, doctor.optString("doctor_id"), LocalDate.parse(start.substring(0, 10))),
					LocalTime.parse(start.substring(11)).format(SLOT_TIME)))) {
				return PortalServer.error("This time is no longer free, please choose another");
			}
			JSONObject answers = new JSONObject();
			for (Iterator<String> keys = params.keys(); keys.hasNext();) {
				String key = keys.next();
				if (key.startsWith("question_id_")) {
					answers.put(key.substring("question_id_".length()), params.optString(key));
				}
			}
			JSONObject appointment = newAppointment(state, request, doctor, withTime ? start : "", "pending");
			appointment.put("requested_date", withTime ? "" : start).put("contact_no", params.optString("contact_no")).put("answers", answers);
			appointment.put("obtain_medical_record", params.optString("obtain_medical_record")).put("send_health_summary", params.optString("send_health_summary"));
			return PortalServer.success(new JSONObject().put("appointment_id", appointment.optString("appointment_id")));
		});

		server.add("send_appointment_fax_nonhj_doctor", true, request -> {
			JSONObject doctor = state.find("doctors", "NPI", request.params.optString("npi"));
			if (doctor == null || doctor.optString("fax_number").isEmpty()) {
				return PortalServer.error("This office has no fax number, please call it");
			}
			newAppointment(state, request, doctor, "", "pending").put("source", "fax").put("is_sent", "1").put("sent_date", PortalState.now());
			return PortalServer.success(null);
		});

		// An appointment the patient made outside the portal, with one of the patient's doctors.
		server.add("direct_record_appointment", true, request -> {
			JSONObject doctor = state.myDoctor(request.account.optString("user_id"), "NPI", request.params.optString("doctor_npi"));
			String start = request.params.optString("start_time");
			if (doctor == null || !isTime(start)) {
				return PortalServer.error("Please choose one of your doctors, and the date and time");
			}
			newAppointment(state, request, doctor, start, "approved").put("source", "patient");
			return PortalServer.success(new JSONObject().put("message", "Your appointment is recorded"));
		});

		// The document categories, with what was requested and what was received for the
		// appointment; appointment_id "0" names none.
		server.add("get_appointment_doc_status", true, request -> {
			String patientId = request.account.optString("user_id");
			String appointmentId = request.params.optString("appointment_id");
			JSONArray categories = new JSONArray();
			JSONArray all = state.list("appointment_categories");
			for (int i = 0; i < all.length(); i++) {
				JSONObject category = new JSONObject(all.getJSONObject(i).toString()).put("request_sent", "0").put("document_received", "0");
				String categoryId = category.optString("category_id");
				for (JSONObject sent : state.all("document_requests", "appointment_id", appointmentId)) {
					if (sent.optString("patient_id").equals(patientId) && sent.optString("category_id").equals(categoryId)) {
						category.put("request_sent", "1").put("request_date", sent.optString("latest_request_date"));
					}
				}
				for (JSONObject document : state.all("documents", "appointment_id", appointmentId)) {
					if (document.optString("patient_id").equals(patientId) && document.optString("category_id").equals(categoryId)
							&& !document.optString("is_deleted").equals("1")) {
						category.put("document_received", "1").put("upload_date", document.optString("created_date"));
						category.put("document_type", document.optString("document_type")).put("download_link", server.url(document.optString("document_path")));
					}
				}
				categories.put(category);
			}
			return PortalServer.success(categories);
		});

		// A photo or file the patient adds to one category of an appointment.
		server.add("patient_upload_appointment_document", true, request -> {
			JSONObject appointment = state.own("appointments", "appointment_id", request.params.optString("appointment_id"), request.account);
			PortalServer.Upload file = request.files.get("file");
			if (appointment == null || file == null || file.data.length == 0) {
				return PortalServer.error("Please choose a file to upload");
			}
			server.addDocument(request, file).put("appointment_id", appointment.optString("appointment_id")).put("npi", appointment.optString("doctor_npi"));
			return PortalServer.success(null);
		});
	}

	private static JSONObject newAppointment(PortalState state, PortalServer.Request request, JSONObject doctor, String start, String status) throws JSONException {
		JSONObject appointment = new JSONObject().put("appointment_id", state.nextId("appointments", "appointment_id"));
		appointment.put("patient_id", request.account.optString("user_id")).put("doctor_npi", doctor.optString("NPI"));
		appointment.put("start_time", start).put("end_time", "").put("appointment_status", status).put("appointment_type_id", "1");
		appointment.put("appointment_area", !start.isEmpty() && start.compareTo(PortalState.now()) < 0 ? "past" : "future");
		appointment.put("source", "portal").put("is_active", "1").put("created_date", PortalState.now()).put("updated_date", PortalState.now());
		state.list("appointments").put(appointment);
		return appointment;
	}

	/**
	 * An appointment as get_appointments lists it. A fax request names its doctor's gender
	 * "gender" and carries the doctor's taxonomy code instead of a picture.
	 */
	private static JSONObject record(PortalServer server, JSONObject appointment, JSONObject doctor) throws JSONException {
		JSONObject record = new JSONObject();
		for (String key : new String[] {"appointment_id", "patient_id", "doctor_npi", "parent_appointment_id", "DTS_appt_id", "start_time", "end_time",
				"appointment_status", "appointment_type_id", "is_sent", "sent_date", "is_active", "source", "created_date", "updated_date", "appointment_area"}) {
			record.put(key, appointment.optString(key));
		}
		record.put("doctor_id", doctor.optString("doctor_id")).put("dr_fname", doctor.optString("first_name")).put("dr_lname", doctor.optString("last_name"));
		record.put("doctor_title", doctor.optString("title")).put("specialty", doctor.optString("specialty")).put("phone", doctor.optString("phone"));
		if (doctor.optString("is_hj_doc").equals("true")) {
			record.put("doctor_gender", doctor.optString("gender"));
			record.put("doctor_profile_pic", doctor.optString("profile_picture").isEmpty() ? "" : server.url(doctor.optString("profile_picture")));
		} else {
			record.put("gender", doctor.optString("gender")).put("hc_prov_tax_code_1", doctor.optString("taxonomy_code"));
		}
		return record;
	}

	/** The doctor's free times on a day, as "hh:mm a"; none before now. */
	private static JSONArray freeTimes(PortalState state, String doctorId, LocalDate day) throws JSONException {
		JSONArray free = new JSONArray();
		JSONObject doctor = state.find("doctors", "doctor_id", doctorId);
		JSONObject slots = doctor == null ? null : state.find("slots", "doctor_id", doctorId);
		if (slots == null || !contains(slots.getJSONArray("weekdays"), String.valueOf(day.getDayOfWeek().getValue()))) {
			return free;
		}
		JSONArray times = slots.getJSONArray("times");
		for (int i = 0; i < times.length(); i++) {
			LocalDateTime start = LocalDateTime.of(day, LocalTime.parse(times.getString(i), SLOT_TIME));
			boolean taken = start.isBefore(LocalDateTime.now());
			for (JSONObject appointment : state.all("appointments", "doctor_npi", doctor.optString("NPI"))) {
				taken |= appointment.optString("is_active").equals("1") && appointment.optString("start_time").equals(start.format(PortalState.DATE_TIME));
			}
			if (!taken) {
				free.put(times.getString(i));
			}
		}
		return free;
	}

	private static boolean contains(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isTime(String text) {
		try {
			LocalDateTime.parse(text, PortalState.DATE_TIME);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
