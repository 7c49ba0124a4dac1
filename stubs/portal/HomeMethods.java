// The home-screen methods of the patient portal's server replacement, for tests and the start; not the real server.
package portal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods of the home screen and of finding and adding doctors. The home screen's
 * notifications are worked out from the account's state each time; a notification the patient
 * has read stays away until read_notification's record of it is cleared.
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

		server.add("all_master_data", true, request -> {
			JSONObject masterData = new JSONObject(state.data.getJSONObject("master_data").toString());
			masterData.put("sync_time", PortalState.now());
			return PortalServer.success(masterData);
		});

		server.add("get_notifications", true, request -> {
			JSONObject account = request.account;
			String patientId = account.optString("user_id");
			String now = PortalState.now();
			JSONObject requested = null;
			JSONObject upcoming = null;
			for (JSONObject appointment : state.all("appointments", "patient_id", patientId)) {
				String start = appointment.optString("start_time");
				if (start.isEmpty() && (requested == null || appointment.optString("created_date").compareTo(requested.optString("created_date")) > 0)) {
					requested = appointment;
				} else if (start.compareTo(now) > 0 && (upcoming == null || start.compareTo(upcoming.optString("start_time")) < 0)) {
					upcoming = appointment;
				}
			}
			int unreadMessages = 0;
			for (JSONObject message : state.all("messages", "recipient_id", patientId)) {
				unreadMessages += message.optString("read").equals("0") && message.optString("archived").equals("0") ? 1 : 0;
			}
			int unreadDocuments = 0;
			for (JSONObject document : state.all("documents", "patient_id", patientId)) {
				unreadDocuments += document.optString("is_unread").equals("1") ? 1 : 0;
			}
			JSONObject notifications = new JSONObject();
			notifications.put("welcome_message", flag(account, "welcome_message", true));
			notifications.put("appointment_made", requested == null || read(account, "appointment_made") ? 0 : new JSONObject().put("created_date", requested.optString("created_date")));
			notifications.put("follow_up_appointment", 0);
			notifications.put("follow_up_document", 0);
			notifications.put("home_details", flag(account, "home_details", account.optString("street").isEmpty() || account.optString("city").isEmpty()));
			notifications.put("insurance", flag(account, "insurance", state.all("insurance", "patient_id", patientId).isEmpty()));
			notifications.put("new_documents", read(account, "new_documents") ? 0 : unreadDocuments);
			notifications.put("unread_message", read(account, "unread_message") ? 0 : unreadMessages);
			notifications.put("next_appointment", flag(account, "next_appointment", upcoming == null));
			notifications.put("profile", flag(account, "profile", account.optString("dob").isEmpty() || account.optString("gender").isEmpty()));
			notifications.put("upcoming_appointment", upcoming == null || read(account, "upcoming_appointment") ? 0
					: new JSONObject().put("appointment_id", upcoming.optString("appointment_id")).put("start_time", upcoming.optString("start_time")));
			JSONArray manual = new JSONArray();
			for (JSONObject notification : state.all("notifications", "patient_id", patientId)) {
				if (notification.optString("read").equals("0")) {
					manual.put(notification);
				}
			}
			notifications.put("manual", manual);
			return PortalServer.success(notifications);
		});
	}

	/** 1 while the condition holds and the patient has not read the notification, else 0. */
	private static int flag(JSONObject account, String key, boolean condition) throws JSONException {
		return condition && !read(account, key) ? 1 : 0;
	}

	/** Whether the patient has read the notification of this key (read_notification records it). */
	static boolean read(JSONObject account, String key) throws JSONException {
		return account.optJSONObject("read_notifications") != null && account.getJSONObject("read_notifications").has(key);
	}
}
