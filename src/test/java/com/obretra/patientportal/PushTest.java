/*
 * Robolectric tests of push messaging. The registration id the launch obtains must reach the
 * portal account and survive a relaunch. A pushed message must make the home list show a
 * notification added to the portal.
 */
package com.obretra.patientportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void theLaunchRegistersForPushAndTheSignInSendsTheId() throws Exception {
		Activity home = Phone.signIn("anna.weber@example.com", "Patient2024");
		String id = DataAccessManager.getGcmId(home);

		assertFalse(id.isEmpty());
		assertEquals(id, Phone.portal.state.accountByEmail("anna.weber@example.com").getString("push_token"));
		// A relaunch must keep the stored id, even though the stub GCMRegistrar makes a random one
		// on every register call.
		Phone.launchAgain();
		assertEquals(id, DataAccessManager.getGcmId(home));
	}

	@Test
	public void aPushedMessageRefreshesTheHomeScreen() throws Exception {
		Activity home = Phone.signIn("anna.weber@example.com", "Patient2024");
		ListView list = ((PullRefreshContainerView) home.findViewById(R.id.container_landing)).getList();
		Phone.waitFor(() -> Phone.texts(home).contains("Welcome to Obretra!"));
		int shown = list.getCount();
		// The edit holds the portal's monitor, so it does not interleave with other code that
		// synchronizes on the same server object.
		synchronized (Phone.portal) {
			Phone.portal.state.list("notifications").put(new JSONObject().put("manual_push_id", "962").put("patient_id", "101")
					.put("title", "Your lab results are in").put("subtitle", "").put("background_color", "Green")
					.put("notification_icon", "notifications_records").put("navigation_screen", "Documents").put("other_details", "").put("read", "0"));
		}

		// A RECEIVE intent sent straight to the app's service, as a push delivers it;
		// Phone.waitFor then runs the service.
		home.startService(new Intent(GCMBaseIntentService.INTENT_FROM_GCM_MESSAGE).setClassName(home, GCMIntentService.class.getName()));

		Phone.waitFor(() -> list.getCount() > shown);
		// Scrolls to the last row because texts() skips views that are not shown, such as rows
		// past the list's visible end.
		list.setSelection(list.getCount() - 1);
		Phone.waitFor(() -> Phone.texts(home).contains("Your lab results are in"));
	}
}
