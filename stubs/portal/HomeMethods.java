// The home-screen methods of the patient portal's server replacement, for tests and the start; not the real server.
package portal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods of the home screen and of finding and adding doctors. The home screen's
 * notifications are worked out from the account's state each time. read_notification records on
 * the account when (or, for an upcoming appointment, which one) the patient read a notification;
 * one that stands for dated events comes back when a newer event arrives.
 */
class HomeMethods {

	static void register(final PortalServer server) {
		final PortalState state = server.state;

		server.add("my_doctor", true, request -> {
			JSONArray doctors = new JSONArray();
			for (JSONObject link : state.all("patient_doctors", "patient_id", request.account.optString("user_id"))) {
				JSONObject doctor = new JSONObject(state.find("doctors", "NPI", link.optString("NPI")).toString());
				doctor.put("is_approved", link.optString("is_approved"));
				doctors.put(doctor);
			}
			return PortalServer.success(doctors);
		});

		// The lookup lists whole, or empty ones when they have not changed since last_sync.
		server.add("all_master_data", true, request -> {
			JSONObject masterData = new JSONObject(state.data.getJSONObject("master_data").toString());
			boolean changed = masterData.optString("updated_date").compareTo(request.params.optString("last_sync")) > 0;
			masterData.remove("updated_date");
			JSONArray lists = masterData.names();
			for (int i = 0; i < lists.length() && !changed; i++) {
				masterData.put(lists.getString(i), new JSONArray());
			}
			masterData.put("sync_time", PortalState.now());
			return PortalServer.success(masterData);
		});

		server.add("get_notifications", true, request -> {
			JSONObject account = request.account;
			String patientId = account.optString("user_id");
			String now = PortalState.now();
			JSONObject requested = null;
			JSONObject upcoming = null;
			JSONObject approved = null;
			for (JSONObject appointment : state.all("appointments", "patient_id", patientId)) {
				String start = appointment.optString("start_time");
				if (start.isEmpty() && appointment.optString("created_date").compareTo(read(account, "appointment_made")) > 0
						&& (requested == null || appointment.optString("created_date").compareTo(requested.optString("created_date")) > 0)) {
					requested = appointment;
				} else if (start.compareTo(now) > 0 && (upcoming == null || start.compareTo(upcoming.optString("start_time")) < 0)) {
					upcoming = appointment;
				}
				if (start.compareTo(now) > 0 && appointment.optString("appointment_status").equals("approved")
						&& appointment.optString("updated_date").compareTo(read(account, "appointment_approved")) > 0) {
					approved = appointment;
				}
			}
			JSONObject followUpAppointment = null;
			JSONObject followUpDocument = null;
			for (JSONObject followUp : state.all("follow_ups", "patient_id", patientId)) {
				if (followUp.has("appointment_id") && followUp.optString("created_date").compareTo(read(account, "follow_up_appointment")) > 0) {
					followUpAppointment = state.find("appointments", "appointment_id", followUp.optString("appointment_id"));
				} else if (followUp.has("document_id") && followUp.optString("created_date").compareTo(read(account, "follow_up_document")) > 0) {
					followUpDocument = state.find("documents", "document_id", followUp.optString("document_id"));
				}
			}
			int unreadMessages = 0;
			for (JSONObject message : state.all("messages", "recipient_id", patientId)) {
				unreadMessages += message.optString("read").equals("0") && message.optString("archived").equals("0")
						&& message.optString("created_date").compareTo(read(account, "unread_message")) > 0 ? 1 : 0;
			}
			int unreadDocuments = 0;
			for (JSONObject document : state.all("documents", "patient_id", patientId)) {
				unreadDocuments += document.optString("is_unread").equals("1")
						&& document.optString("created_date").compareTo(read(account, "new_documents")) > 0 ? 1 : 0;
			}
			boolean otherDoctor = false;
			for (JSONObject link : state.all("patient_doctors", "patient_id", patientId)) {
				otherDoctor |= state.find("doctors", "NPI", link.optString("NPI")).optString("is_hj_doc").equals("false");
			}
			JSONObject notifications = new JSONObject();
			notifications.put("welcome_message", flag(account, "welcome_message", true));
			notifications.put("appointment_made", requested == null ? 0 : new JSONObject().put("appointment_id", requested.optString("appointment_id"))
					.put("created_date", requested.optString("created_date")));
			notifications.put("follow_up_appointment", followUpAppointment == null ? 0 : followUpDoctor(state, followUpAppointment));
			// The screen takes an empty list for "none" here.
			notifications.put("follow_up_document", followUpDocument == null ? new JSONArray()
					: new JSONObject().put("document_id", followUpDocument.optString("document_id")).put("document_name", followUpDocument.optString("document_name")));
			notifications.put("home_details", flag(account, "home_details", account.optString("street").isEmpty() || account.optString("city").isEmpty()));
			notifications.put("insurance", flag(account, "insurance", state.all("insurance", "patient_id", patientId).isEmpty()));
			notifications.put("new_documents", unreadDocuments);
			notifications.put("unread_message", unreadMessages);
			notifications.put("next_appointment", flag(account, "next_appointment", upcoming == null));
			notifications.put("profile", flag(account, "profile", account.optString("dob").isEmpty() || account.optString("gender").isEmpty()));
			notifications.put("upcoming_appointment", upcoming == null
					|| read(account, "upcoming_appointment").equals(upcoming.optString("appointment_id") + " " + upcoming.optString("start_time")) ? 0
					: new JSONObject().put("appointment_id", upcoming.optString("appointment_id")).put("start_time", upcoming.optString("start_time")));
			notifications.put("nonhj_medical_record_request", flag(account, "nonhj_medical_record_request", otherDoctor));
			notifications.put("appointment_approved", approved == null ? 0 : new JSONObject().put("appointment_id", approved.optString("appointment_id")));
			JSONArray manual = new JSONArray();
			for (JSONObject notification : state.all("notifications", "patient_id", patientId)) {
				if (notification.optString("read").equals("0")) {
					manual.put(notification);
				}
			}
			notifications.put("manual", manual);
			return PortalServer.success(notifications);
		});

		// notification_type alone, or with appointment_id and read_time (its start), or with manual_push_id.
		server.add("read_notification", true, request -> {
			String type = request.params.optString("notification_type");
			if (!request.account.has("read_notifications")) {
				request.account.put("read_notifications", new JSONObject());
			}
			JSONObject read = request.account.getJSONObject("read_notifications");
			if (type.equals("manual")) {
				JSONObject notification = state.own("notifications", "manual_push_id", request.params.optString("manual_push_id"), request.account);
				if (notification == null) {
					return PortalServer.error("No such notification");
				}
				notification.put("read", "1");
			} else if (type.equals("upcoming_appointment")) {
				JSONObject appointment = state.own("appointments", "appointment_id", request.params.optString("appointment_id"), request.account);
				if (appointment == null) {
					return PortalServer.error("No such appointment");
				}
				read.put(type, appointment.optString("appointment_id") + " " + request.params.optString("read_time"));
			} else {
				read.put(type, PortalState.now());
			}
			return PortalServer.success(null);
		});

		// Doctors by part of the name, the start of the ZIP code and the specialty, doc_limit from doc_from.
		server.add("search_doctor", false, request -> {
			String name = request.params.optString("doctor_name").trim().toLowerCase();
			String zip = request.params.optString("doctor_zip").trim();
			String specialty = request.params.optString("doctor_specialty");
			int from = Integer.parseInt(request.params.optString("doc_from", "0"));
			int limit = Integer.parseInt(request.params.optString("doc_limit", "10"));
			JSONArray found = new JSONArray();
			JSONArray doctors = state.list("doctors");
			for (int i = 0, matches = 0; i < doctors.length() && found.length() < limit; i++) {
				JSONObject doctor = doctors.getJSONObject(i);
				if ((doctor.optString("first_name") + " " + doctor.optString("last_name")).toLowerCase().contains(name)
						&& doctor.optString("postal_code").startsWith(zip)
						&& (specialty.isEmpty() || doctor.optString("specialty").equalsIgnoreCase(specialty)) && matches++ >= from) {
					found.put(state.doctorRecord(doctor, request.account));
				}
			}
			return PortalServer.success(new JSONObject().put("doc_list", found));
		});

		// A portal doctor approves the patient's request later; another provider is added at once.
		server.add("add_doctor", true, request -> {
			JSONObject doctor = state.find("doctors", "NPI", request.params.optString("NPI"));
			if (doctor == null) {
				return PortalServer.error("No doctor has this NPI");
			}
			if (state.doctorLink(request.account.optString("user_id"), doctor.optString("NPI")) != null) {
				return PortalServer.error("This doctor is already one of your doctors");
			}
			state.list("patient_doctors").put(new JSONObject().put("patient_id", request.account.optString("user_id"))
					.put("NPI", doctor.optString("NPI")).put("is_approved", doctor.optString("is_hj_doc").equals("true") ? "0" : "1"));
			return PortalServer.success(null);
		});

		server.add("delete_doctor", true, request -> {
			JSONObject link = state.doctorLink(request.account.optString("user_id"), request.params.optString("NPI"));
			if (link == null) {
				return PortalServer.error("This doctor is not one of your doctors");
			}
			state.remove("patient_doctors", link);
			return PortalServer.success(null);
		});
	}

	/** The doctor of the appointment, as the follow-up notification names it. */
	private static JSONObject followUpDoctor(PortalState state, JSONObject appointment) throws JSONException {
		JSONObject doctor = state.find("doctors", "NPI", appointment.optString("doctor_npi"));
		return new JSONObject().put("appointment_id", appointment.optString("appointment_id")).put("doctor_id", doctor.optString("doctor_id"))
				.put("doctor_title", doctor.optString("title")).put("doctor_first_name", doctor.optString("first_name"))
				.put("doctor_last_name", doctor.optString("last_name")).put("doctor_gender", doctor.optString("gender"))
				.put("specialty", doctor.optString("specialty")).put("doctor_profile_pic", doctor.optString("profile_picture"));
	}

	/** 1 while the condition holds and the patient has not read the notification, else 0. */
	private static int flag(JSONObject account, String key, boolean condition) throws JSONException {
		return condition && read(account, key).isEmpty() ? 1 : 0;
	}

	/** What read_notification recorded for the key: the time it was read, or "" if never. */
	private static String read(JSONObject account, String key) throws JSONException {
		JSONObject read = account.optJSONObject("read_notifications");
		return read == null ? "" : read.optString(key);
	}
}
