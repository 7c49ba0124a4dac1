/*
 * Connects the push library's callbacks to the app. A registration stores the device id through
 * DataAccessManager, and an incoming message only triggers a refresh; the message's contents are
 * never read.
 */
package com.obretra.patientportal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.connect.LandingScreen;

/**
 * Receives the push registration id and pushed messages. The stored id is reused by the next launch
 * and sent as push_token by the sign-in requests.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Each new id replaces the one stored before.
		DataAccessManager.setGcmId(context, registrationId);
	}

	// Reloads the notification list when the home screen is open
	@Override
	protected void onMessage(Context context, Intent intent) {
		// The call is static, so it needs no reference to an open screen.
		LandingScreen.updateUI();
	}
}
