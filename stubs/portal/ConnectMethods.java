// The sign-in methods of the patient portal's server replacement, for tests and the start; not the real server.
package portal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods of the sign-in screens (SignUp, ConnectWithDoctorWithEmail, and MyProfile's log
 * out). A sign-in gives the account a new auth_token, which names it in later requests, and
 * keeps the push_token the app sent.
 */
class ConnectMethods {

	static void register(final PortalServer server) {
		final PortalState state = server.state;

		server.add("user_login", false, request -> {
			JSONObject account = state.accountByEmail(request.params.optString("email"));
			if (account == null) {
				return PortalServer.error("No account is registered with this e-mail address");
			}
			if (account.optString("password").isEmpty() || !account.optString("password").equals(request.params.optString("password"))) {
				return PortalServer.error("The password is incorrect");
			}
			return signIn(state, account, request.params);
		});

		server.add("registration", false, request -> {
			String email = request.params.optString("email").trim();
			if (email.isEmpty() || request.params.optString("password").isEmpty()) {
				return PortalServer.error("Please enter an e-mail address and a password");
			}
			if (state.accountByEmail(email) != null) {
				return PortalServer.error("This e-mail address is already registered");
			}
			JSONObject account = newAccount(state, email);
			account.put("password", request.params.optString("password"));
			account.put("first_name", request.params.optString("first_name"));
			account.put("last_name", request.params.optString("last_name"));
			account.put("dob", request.params.optString("dob"));
			return signIn(state, account, request.params);
		});

		server.add("social_login", false, request -> {
			String network = request.params.optString("login_type");
			String id = request.params.optString("id");
			JSONObject account = id.isEmpty() ? null : state.find("accounts", network + "_id", id);
			if (account == null) {
				account = state.accountByEmail(request.params.optString("email"));
			}
			if (account == null) {
				if (request.params.optString("email").trim().isEmpty()) {
					return PortalServer.error("Your " + network + " account gives no e-mail address");
				}
				account = newAccount(state, request.params.optString("email").trim());
				account.put("first_name", request.params.optString("first_name"));
				account.put("last_name", request.params.optString("last_name"));
				account.put("dob", request.params.optString("birthday"));
				String gender = request.params.optString("gender");
				account.put("gender", gender.equals("male") ? "1" : gender.equals("female") ? "0" : "");
				account.put("profile_picture", request.params.optString("picture"));
			}
			if (!id.isEmpty()) {
				account.put(network + "_id", id);
			}
			return signIn(state, account, request.params);
		});

		server.add("logout", true, request -> {
			request.account.put("auth_token", "");
			request.account.put("push_token", "");
			return PortalServer.success(null);
		});

		// Which doctors know a patient by this e-mail, and whether the patient has an account.
		server.add("get_suggested_doctors", false, request -> {
			String email = request.params.optString("patient_email").trim();
			JSONObject account = state.accountByEmail(email);
			JSONArray doctors = new JSONArray();
			JSONArray invitations = state.list("invitations");
			for (int i = 0; i < invitations.length(); i++) {
				JSONObject invitation = invitations.getJSONObject(i);
				JSONObject doctor = state.find("doctors", "NPI", invitation.optString("NPI"));
				if (doctor != null && invitation.optString("email").equalsIgnoreCase(email)) {
					doctors.put(state.doctorRecord(doctor, account));
				}
			}
			return PortalServer.success(new JSONObject().put("is_registered", account == null ? "0" : "1").put("doctors", doctors));
		});
	}

	private static JSONObject newAccount(PortalState state, String email) throws JSONException {
		String userId = state.nextId("accounts", "user_id");
		JSONObject account = new JSONObject().put("user_id", userId).put("patient_id", userId).put("email", email);
		account.put("created_date", PortalState.now()).put("updated_date", PortalState.now());
		state.list("accounts").put(account);
		return account;
	}

	/** The reply of every sign-in: a new auth_token and the account's profile. */
	private static JSONObject signIn(PortalState state, JSONObject account, JSONObject params) throws JSONException {
		account.put("auth_token", PortalState.newToken());
		account.put("push_token", params.optString("push_token"));
		return PortalServer.success(new JSONObject().put("auth_token", account.getString("auth_token")).put("profile_details", state.profile(account)));
	}
}
