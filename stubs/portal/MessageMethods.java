// The message methods of the patient portal's server replacement, for tests and the start; not the real server.
package portal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods of the message screens (MyMessageList, MyMessage, MessageCompose, AddFiles). A
 * message names its sender and recipient by user_id; a reply names the first message of its
 * thread as main_message_id, and the subject of a message is the title of its message type. The
 * inbox lists each thread in which the patient received a message, by its latest received
 * message; archiving a message archives its whole thread. A file is uploaded first
 * (save_attachment) and named by its attach_id when the message is sent; the message then lists
 * the file names, served under uploads/message_attachments/.
 */
class MessageMethods {

	static final String ATTACHMENTS = "message_attachments";

	static void register(final PortalServer server) {
		final PortalState state = server.state;

		server.add("get_all_messages", true, request -> {
			String patientId = request.account.optString("user_id");
			Map<String, JSONObject> latest = new LinkedHashMap<String, JSONObject>();
			for (JSONObject message : state.all("messages", "recipient_id", patientId)) {
				JSONObject last = latest.get(threadId(message));
				if (message.optString("archived").equals("0")
						&& (last == null || message.optString("created_date").compareTo(last.optString("created_date")) > 0)) {
					latest.put(threadId(message), message);
				}
			}
			List<JSONObject> entries = new ArrayList<JSONObject>(latest.values());
			entries.sort((a, b) -> b.optString("created_date").compareTo(a.optString("created_date")));
			JSONArray inbox = new JSONArray();
			for (JSONObject message : entries) {
				List<JSONObject> thread = thread(state, patientId, threadId(message));
				boolean unread = false;
				List<String> files = new ArrayList<String>();
				for (JSONObject each : thread) {
					unread |= each.optString("recipient_id").equals(patientId) && each.optString("read").equals("0");
					if (!each.optString("attachments").isEmpty()) {
						files.add(each.optString("attachments"));
					}
				}
				String subject = state.masterName("message_types", "message_type_id", message.optString("message_type_id"), "title");
				JSONObject entry = new JSONObject();
				entry.put("message_id", message.optString("message_id"));
				entry.put("main_message_id", message.optString("main_message_id"));
				entry.put("message_type_id", message.optString("message_type_id"));
				entry.put("title", subject);
				entry.put("message_subject", subject);
				entry.put("message_body", message.optString("message_body"));
				entry.put("message_sender_id", message.optString("sender_id"));
				entry.put("first_name", name(state, message.optString("sender_id")));
				entry.put("created_date", message.optString("created_date"));
				entry.put("message_date", message.optString("created_date").substring(0, 10));
				entry.put("message_recipient_status", unread ? "0" : "1");
				entry.put("message_status", unread ? "1" : "0");
				entry.put("file_name", String.join("/", files));
				entry.put("can_reply_message", message.optString("can_reply"));
				entry.put("total_messages", String.valueOf(thread.size()));
				entry.put("enc_id", "");
				inbox.put(entry);
			}
			return PortalServer.success(inbox);
		});

		// The whole thread of the message, oldest first; the patient has then read it.
		server.add("read_message", true, request -> {
			String patientId = request.account.optString("user_id");
			JSONObject message = own(state, patientId, request.params.optString("message_id"));
			if (message == null) {
				return PortalServer.error("This message is no longer available");
			}
			JSONArray messages = new JSONArray();
			for (JSONObject each : thread(state, patientId, threadId(message))) {
				if (each.optString("recipient_id").equals(patientId)) {
					each.put("read", "1");
				}
				messages.put(new JSONObject().put("sender_name", name(state, each.optString("sender_id")))
						.put("created_date", each.optString("created_date")).put("message_body", each.optString("message_body"))
						.put("attachments", each.optString("attachments")));
			}
			return PortalServer.success(new JSONObject().put("message", messages));
		});

		server.add("archive_message", true, request -> {
			String patientId = request.account.optString("user_id");
			for (String id : request.params.optString("message_list").split(",")) {
				JSONObject message = own(state, patientId, id.trim());
				if (message == null) {
					return PortalServer.error("This message is no longer available");
				}
				for (JSONObject each : thread(state, patientId, threadId(message))) {
					each.put("archived", "1");
				}
			}
			return PortalServer.success(new JSONObject().put("message", "The message has been deleted"));
		});

		server.add("send_message", true, request -> {
			JSONObject params = request.params;
			String patientId = request.account.optString("user_id");
			JSONObject doctor = state.myDoctor(patientId, "user_id", params.optString("message_recipient_id"));
			if (doctor == null || !state.doctorLink(patientId, doctor.optString("NPI")).optString("is_approved").equals("1")) {
				return PortalServer.error("Please select the doctor");
			}
			if (state.masterName("message_types", "message_type_id", params.optString("message_type_id"), "title").isEmpty()) {
				return PortalServer.error("Please enter subject");
			}
			String mainId = "";
			if (!params.optString("main_message_id").isEmpty()) {
				JSONObject main = own(state, patientId, params.optString("main_message_id"));
				if (main == null) {
					return PortalServer.error("This message is no longer available");
				}
				mainId = threadId(main);
			}
			String messageId = state.nextId("messages", "message_id");
			List<String> files = new ArrayList<String>();
			for (String id : params.optString("attachments").split(",")) {
				JSONObject attachment = state.own(ATTACHMENTS, "attach_id", id.trim(), request.account);
				if (attachment != null && attachment.optString("message_id").isEmpty()) {
					attachment.put("message_id", messageId);
					files.add(attachment.optString("file_name"));
				}
			}
			JSONObject message = new JSONObject().put("message_id", messageId).put("main_message_id", mainId).put("sender_id", patientId)
					.put("recipient_id", doctor.optString("user_id")).put("message_type_id", params.optString("message_type_id"))
					.put("message_body", params.optString("message_body")).put("attachments", String.join("/", files))
					.put("created_date", PortalState.now()).put("read", "0").put("archived", "0").put("can_reply", "true");
			state.list("messages").put(message);
			return PortalServer.success(new JSONObject().put("message", "Your message has been sent"));
		});

		// The multipart upload of MessageCompose: a photo as the part "file", or documents "[id,...]".
		server.add("save_attachment", true, request -> {
			String patientId = request.account.optString("user_id");
			JSONArray ids = new JSONArray();
			PortalServer.Upload file = request.files.get("file");
			if (file != null) {
				ids.put(attach(server, patientId, file.fileName, file.data));
			}
			for (String id : request.params.optString("documents").replaceAll("[\\[\\]\\s]", "").split(",")) {
				JSONObject document = state.own("documents", "document_id", id, request.account);
				String path = document == null ? "" : document.optString("document_path");
				byte[] data = document == null ? null : server.read(path);
				if (data != null) {
					ids.put(attach(server, patientId, document.optString("document_name") + path.substring(path.lastIndexOf('.')), data));
				}
			}
			return PortalServer.success(new JSONObject().put("attach_id", ids));
		});
	}

	/** The id of the first message of the thread. */
	private static String threadId(JSONObject message) {
		return message.optString("main_message_id").isEmpty() ? message.optString("message_id") : message.optString("main_message_id");
	}

	/** The message of this id that the patient sent or received and has not archived, or null. */
	private static JSONObject own(PortalState state, String patientId, String messageId) throws JSONException {
		JSONObject message = state.find("messages", "message_id", messageId);
		boolean party = message != null && (message.optString("sender_id").equals(patientId) || message.optString("recipient_id").equals(patientId));
		return party && message.optString("archived").equals("0") ? message : null;
	}

	/** The messages of a thread that the patient sent or received and has not archived, oldest first. */
	private static List<JSONObject> thread(PortalState state, String patientId, String threadId) throws JSONException {
		List<JSONObject> thread = new ArrayList<JSONObject>();
		JSONArray messages = state.list("messages");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			if (threadId(message).equals(threadId) && own(state, patientId, message.optString("message_id")) != null) {
				thread.add(message);
			}
		}
		thread.sort((a, b) -> a.optString("created_date").compareTo(b.optString("created_date")));
		return thread;
	}

	/** A doctor as "Dr. First Last", a patient as "First Last". */
	private static String name(PortalState state, String userId) throws JSONException {
		JSONObject person = state.find("doctors", "user_id", userId);
		if (person == null) {
			person = state.find("accounts", "user_id", userId);
			return person == null ? "" : (person.optString("first_name") + " " + person.optString("last_name")).trim();
		}
		return PortalState.doctorName(person);
	}

	/** Stores a file of the patient's under uploads/message_attachments/ and returns its new attach_id. */
	private static String attach(PortalServer server, String patientId, String fileName, byte[] data) throws Exception {
		String path = server.store(ATTACHMENTS, fileName, data);
		String id = server.state.nextId(ATTACHMENTS, "attach_id");
		server.state.list(ATTACHMENTS).put(new JSONObject().put("attach_id", id).put("patient_id", patientId)
				.put("file_name", path.substring(ATTACHMENTS.length() + 1)).put("message_id", ""));
		return id;
	}
}
