/*
 * Stand-in for Google Play services' PlusClient, written for this app; it is not that library and
 * reaches no Google server. connect() signs in the account that the system property
 * portal.social.account (an e-mail) names and calls onConnected; without it onConnectionFailed
 * gets a result with no resolution. The person comes from portal.social.id (default: the e-mail),
 * portal.social.first_name, portal.social.last_name, portal.social.birthday, portal.social.gender
 * ("male" or "female") and portal.social.picture (an image URL), each "" when unset.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public class PlusClient {

	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final GoogleApiClient.OnConnectionFailedListener failedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String accountName;
	private Person currentPerson;

	private PlusClient(GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GoogleApiClient.OnConnectionFailedListener failedListener) {
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	public boolean isConnected() {
		return currentPerson != null;
	}

	// Answers later on the UI thread, as the real connection does.
	public void connect() {
		final String account = System.getProperty("portal.social.account", "");
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (account.length() == 0) {
					// Every failure looks the same here: the result has no error code, where Play
					// services tells SIGN_IN_REQUIRED and others apart.
					failedListener.onConnectionFailed(new ConnectionResult());
					return;
				}
				// Gender 0 is male, 1 female, 2 other
				String gender = System.getProperty("portal.social.gender", "");
				accountName = account;
				currentPerson = new Person(
						System.getProperty("portal.social.id", account),
						new Person.Name(System.getProperty("portal.social.first_name", ""),
								System.getProperty("portal.social.last_name", "")),
						gender.equalsIgnoreCase("male") ? 0
								: gender.equalsIgnoreCase("female") ? 1 : 2,
						new Person.Image(System.getProperty("portal.social.picture", "")),
						System.getProperty("portal.social.birthday", ""));
				callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		accountName = null;
		currentPerson = null;
	}

	public String getAccountName() {
		return accountName;
	}

	public Person getCurrentPerson() {
		return currentPerson;
	}

	public static class Builder {

		private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
		private final GoogleApiClient.OnConnectionFailedListener failedListener;

		/**
		 * The context is ignored, where the library's builder binds the client to Play services
		 * through it.
		 */
		public Builder(Context context,
				GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GoogleApiClient.OnConnectionFailedListener failedListener) {
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		// Every signed in account grants what is asked.
		public Builder setActions(String... actions) {
			return this;
		}

		public Builder setScopes(String... scopes) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(callbacks, failedListener);
		}
	}
}
