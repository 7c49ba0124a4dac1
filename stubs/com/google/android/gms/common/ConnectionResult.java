/*
 * Stand-in for Google Play services' ConnectionResult, written for this app; it is not that
 * library. The stand-in PlusClient hands it on a failed sign-in (see PlusClient).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

	// No sign-in screen exists here, so a failure has nothing the user could resolve.
	public boolean hasResolution() {
		return false;
	}

	/**
	 * Does nothing, where Play services starts the resolution's activity.
	 */
	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
	}
}
