/*
 * Stand-in for Google Play services' GoogleApiClient, written for this app; it is not that
 * library. It holds only the listener that the stand-in PlusClient calls on a failed sign-in.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface GoogleApiClient {

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
