/*
 * Stand-in for the Facebook Android SDK 3 Session, written for this app from its calls; it is not
 * that SDK and reaches no Facebook server. Opening a session signs in the account that the system
 * property portal.social.account (an e-mail) names; without it the log in fails. Request answers
 * "/me" for that account, with portal.social.id (default: the e-mail), portal.social.first_name,
 * portal.social.last_name, portal.social.birthday and portal.social.gender (default "").
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {

	private static Session activeSession;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private SessionState state = SessionState.CREATED;
	private String account;

	/**
	 * The context is ignored; the SDK's constructor reads the application id from the manifest
	 * through it.
	 */
	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED
				|| state == SessionState.CLOSED_LOGIN_FAILED;
	}

	// The signed in e-mail, null unless opened
	String getAccount() {
		return account;
	}

	public void closeAndClearTokenInformation() {
		account = null;
		// Only the fields change: no status callback hears of the close, unlike the SDK, which
		// tells its callbacks.
		state = SessionState.CLOSED;
	}

	// Signs in the account of the setting and tells the callback later on the UI thread, as the
	// real log in does when its screen returns.
	public void openForRead(final OpenRequest request) {
		final String name = System.getProperty("portal.social.account", "");
		handler.post(new Runnable() {

			@Override
			public void run() {
				Exception exception = null;
				if (name.length() == 0) {
					state = SessionState.CLOSED_LOGIN_FAILED;
					exception = new Exception("Log in attempt failed: no account is set");
				} else {
					account = name;
					state = SessionState.OPENED;
				}
				if (request.callback != null) {
					request.callback.call(Session.this, state, exception);
				}
			}
		});
	}

	// No log in screen is started here, so no activity result belongs to a session.
	public boolean onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		return false;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {

		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		// Every signed in account grants what is asked.
		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}
}
