/*
 * Stand-in for the GCM client library's GCMBaseIntentService (gcm.jar), written for this app; it is
 * not that library and reaches no push server. It hands a REGISTRATION intent (the id in extra
 * "registration_id") to onRegistered and a RECEIVE intent (a pushed message) to onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	// Runs on the service's worker thread
	@Override
	protected final void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		// Any other action, and an error in a REGISTRATION intent, is not told apart here; the
		// library calls onError or onUnregistered for those.
		if (INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			onRegistered(getApplicationContext(),
					intent.getStringExtra(EXTRA_REGISTRATION_ID));
		} else if (INTENT_FROM_GCM_MESSAGE.equals(action)) {
			onMessage(getApplicationContext(), intent);
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);
}
