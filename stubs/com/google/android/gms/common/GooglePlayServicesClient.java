/*
 * Stand-in for Google Play services' GooglePlayServicesClient, written for this app; it is not
 * that library. It holds only the callbacks that the stand-in PlusClient calls.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}
}
