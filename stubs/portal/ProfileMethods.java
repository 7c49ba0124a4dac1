// The profile methods of the patient portal's server replacement, for tests and the start; not the real server.
package portal;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods of the profile screens: the profile with its insurance policies, its edits, the
 * password, and the family. A family member is an account whose parent_id is the user_id of the
 * parent's account. While the parent acts for a member, the app sends the member's auth_token
 * with the parent's in the Parenttoken header.
 */
class ProfileMethods {

	/** The keys of a policy, as DataAccessManager.insertInsurenceDetail reads them. */
	static final String[] INSURANCE_KEYS = {"copay", "created_date", "effective_date", "expiration_date", "first_name", "group_id",
			"group_name", "insurance_name", "insurance_status", "last_name", "middle_name", "patient_id", "patient_insurance_id",
			"policy_number", "policy_type", "relation_insured", "source", "updated_date"};

	/** The fields that EditMyProfile sends and the patient may change. */
	static final String[] EDITABLE_KEYS = {"title", "ss_number", "driving_license", "first_name", "middle_name", "last_name", "suffix",
			"mother_name", "guardians_name", "gender", "dob", "race", "company", "phone_cell", "marital_status", "blood_type", "ethnicity",
			"pl_id", "address1", "city", "country_name", "state_name", "postal_code", "phone_home"};

	static void register(final PortalServer server) {
		final PortalState state = server.state;

		server.add("get_patient_profile", true, request -> {
			JSONObject profile = state.profile(request.account);
			JSONArray insurance = new JSONArray();
			for (JSONObject policy : state.all("insurance", "patient_id", request.account.optString("user_id"))) {
				JSONObject record = new JSONObject();
				for (String key : INSURANCE_KEYS) {
					record.put(key, policy.optString(key));
				}
				insurance.put(record);
			}
			profile.put("insurance", insurance);
			// As many as the rows of the home screen.
			JSONObject notifications = server.reply("get_notifications", request).getJSONObject("response");
			int count = 0;
			for (Iterator<String> keys = notifications.keys(); keys.hasNext();) {
				Object value = notifications.get(keys.next());
				count += value instanceof JSONArray ? ((JSONArray) value).length() : "0".equals(String.valueOf(value)) ? 0 : 1;
			}
			profile.put("no_of_notifications", String.valueOf(count));
			return PortalServer.success(profile);
		});

		// A multipart form: the fields, and the new photo as the part "file".
		server.add("edit_patient_profile", true, request -> {
			if (request.params.has("first_name") && request.params.optString("first_name").trim().isEmpty()) {
				return PortalServer.error("Please enter your first name");
			}
			JSONObject account = request.account;
			for (String key : EDITABLE_KEYS) {
				if (request.params.has(key)) {
					account.put(key, request.params.getString(key));
				}
			}
			account.put("street", account.optString("address1"));
			PortalServer.Upload photo = request.files.get("file");
			if (photo != null) {
				account.put("profile_picture", server.url(server.store("profile_pictures", photo.fileName, photo.data)));
			}
			account.put("updated_date", PortalState.now());
			return PortalServer.success(null);
		});

		server.add("change_password", true, request -> {
			String password = request.account.optString("password");
			if (password.isEmpty() || !password.equals(request.params.optString("current_password"))) {
				return PortalServer.error("Your current password is not correct");
			}
			String newPassword = request.params.optString("new_password");
			if (newPassword.length() < 8 || newPassword.equals(newPassword.toLowerCase())) {
				return PortalServer.error("The new password needs 8 characters or more, one of them a capital");
			}
			request.account.put("password", newPassword);
			return PortalServer.success(new JSONObject().put("message", "Your password has been changed"));
		});

		// Adds a policy, or changes the one that patient_insurance_id names.
		server.add("edit_patient_insurance", true, request -> {
			JSONObject account = request.account;
			if (request.params.optString("insurance_name").trim().isEmpty()) {
				return PortalServer.error("Please enter the name of the insurance");
			}
			JSONObject policy = state.own("insurance", "patient_insurance_id", request.params.optString("patient_insurance_id"), account);
			if (policy == null) {
				policy = new JSONObject();
				for (String key : INSURANCE_KEYS) {
					policy.put(key, "");
				}
				policy.put("patient_insurance_id", state.nextId("insurance", "patient_insurance_id"));
				policy.put("patient_id", account.optString("user_id")).put("created_date", PortalState.now());
				policy.put("first_name", account.optString("first_name")).put("middle_name", account.optString("middle_name"));
				policy.put("last_name", account.optString("last_name")).put("insurance_status", "active").put("source", "portal");
				state.list("insurance").put(policy);
			}
			for (String key : new String[] {"policy_number", "insurance_name", "policy_type", "copay", "effective_date", "expiration_date", "relation_insured"}) {
				if (request.params.has(key)) {
					policy.put(key, request.params.getString(key));
				}
			}
			policy.put("updated_date", PortalState.now());
			return PortalServer.success(null);
		});

		server.add("delete_patient_insurance", true, request -> {
			JSONObject policy = state.own("insurance", "patient_insurance_id", request.params.optString("patient_insurance_id"), request.account);
			if (policy == null) {
				return PortalServer.error("There is no such policy");
			}
			state.remove("insurance", policy);
			return PortalServer.success(null);
		});

		// The others of the family: the parent's members, and the parent while acting for one.
		server.add("get_family_members", true, request -> {
			JSONObject parent = parent(state, request);
			JSONArray members = new JSONArray();
			if (parent != request.account) {
				members.put(member(parent));
			}
			for (JSONObject account : state.all("accounts", "parent_id", parent.optString("user_id"))) {
				if (account != request.account) {
					members.put(member(account));
				}
			}
			return PortalServer.success(members);
		});

		// To a member: its own auth_token, and the parent's to send along. To the parent: its own.
		server.add("switch_user", true, request -> {
			JSONObject parent = parent(state, request);
			JSONObject account = state.find("accounts", "user_id", request.params.optString("user_id"));
			if (account != parent && (account == null || !account.optString("parent_id").equals(parent.optString("user_id")))) {
				return PortalServer.error("This account is not one of your family");
			}
			if (account.optString("auth_token").isEmpty()) {
				account.put("auth_token", PortalState.newToken());
			}
			account.put("push_token", request.params.optString("push_token"));
			return PortalServer.success(new JSONObject().put("auth_token", account.getString("auth_token"))
					.put("parent_token", account == parent ? "" : parent.getString("auth_token")));
		});
	}

	/** The account of the Parenttoken header when it is the parent of the requesting one, else that one. */
	private static JSONObject parent(PortalState state, PortalServer.Request request) throws JSONException {
		JSONObject parent = state.accountByToken(request.parentToken);
		return parent != null && request.account.optString("parent_id").equals(parent.optString("user_id")) ? parent : request.account;
	}

	private static JSONObject member(JSONObject account) throws JSONException {
		JSONObject member = new JSONObject();
		for (String key : new String[] {"user_id", "first_name", "last_name", "profile_picture", "gender"}) {
			member.put(key, account.optString(key));
		}
		return member;
	}
}
