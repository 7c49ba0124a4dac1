/*
 * Stand-in for the Facebook Android SDK 3 Request, written for this app; it is not that SDK and
 * reaches no Facebook server. The "/me" request answers with the account that the session signed
 * in, filled from the portal.social.* system properties (see Session).
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

public class Request {

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	// Answers later on the UI thread; a session that is not open gets no user.
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				GraphUser user = null;
				if (session.isOpened()) {
					String email = session.getAccount();
					Map<String, Object> fields = new HashMap<String, Object>();
					fields.put("id", System.getProperty("portal.social.id", email));
					fields.put("email", email);
					fields.put("first_name", System.getProperty("portal.social.first_name", ""));
					fields.put("last_name", System.getProperty("portal.social.last_name", ""));
					fields.put("birthday", System.getProperty("portal.social.birthday", ""));
					fields.put("gender", System.getProperty("portal.social.gender", ""));
					user = new GraphUser(fields);
				}
				// A closed session gets a null user and a Response with no error, where the SDK
				// reports the failure in the Response.
				callback.onCompleted(user, new Response());
			}
		});
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
