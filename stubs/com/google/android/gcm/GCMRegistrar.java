/*
 * Stand-in for the GCM client library's GCMRegistrar (gcm.jar), written for this app; it is not
 * that library and reaches no push server. register() makes a new registration id and hands it to
 * the app's <package>.GCMIntentService in a REGISTRATION intent, as the push service's answer does.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	/**
	 * The sender ids are ignored, unlike the library, which sends them to the push service.
	 */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.startService(intent);
	}
}
