/*
 * Checks the inbox list against the portal's messages: its order and row markers, a pull that
 * fetches a new thread, a pull the server refuses, and deleting from the long-press menu. Each
 * test edits the portal's state or the account's token and then checks both the list and the
 * cached list from DataAccessManager.
 */
package com.belrivia.obretra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.R;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalState;

@RunWith(RobolectricTestRunner.class)
public class MyMessageListTest {

	@Test
	public void theInboxListsMyThreadsNewestFirstAndAPullFetchesNewOnes() throws Exception {
		MyMessageList inbox = Inbox.open(Inbox.ANNA, Inbox.ANNA_PASSWORD);
		ListView list = Inbox.list(inbox);

		// The cached list held by DataAccessManager matches the rows.
		assertEquals(2, list.getCount());
		assertEquals(2, DataAccessManager.getMessageList().size());
		View labResults = list.getChildAt(0);
		assertEquals("Test Results", Phone.text(labResults, R.id.txt_Item_message));
		// Dates are shown as relative text.
		assertEquals("2 DAYS AGO", Phone.text(labResults, R.id.txt_Item_detail));
		// Both markers are shown on the first row. On the second they are INVISIBLE, which keeps
		// their space.
		assertEquals(View.VISIBLE, labResults.findViewById(R.id.img_msg_indicator).getVisibility());
		assertEquals(View.VISIBLE, labResults.findViewById(R.id.img_msg_clip).getVisibility());
		View refill = list.getChildAt(1);
		assertEquals("Prescription Refill", Phone.text(refill, R.id.txt_Item_message));
		assertEquals(View.INVISIBLE, refill.findViewById(R.id.img_msg_indicator).getVisibility());
		assertEquals(View.INVISIBLE, refill.findViewById(R.id.img_msg_clip).getVisibility());
		// GONE keeps the "no messages" view out of the layout.
		assertEquals(View.GONE, inbox.findViewById(R.id.message_nomessage).getVisibility());

		// Dr. Lee writes again; a pull brings it to the top.
		Phone.portal.state.list("messages").put(new JSONObject().put("message_id", "705").put("main_message_id", "")
				.put("sender_id", "202").put("recipient_id", "101").put("message_type_id", "4")
				.put("message_body", "<p>Please come in next week.</p>").put("attachments", "")
				.put("created_date", PortalState.now()).put("read", "0").put("archived", "0").put("can_reply", "true"));
		// The new message's empty main_message_id makes it a new thread, and its created_date of
		// now puts it first. Its row title is the type's name, not its body.
		Phone.pull(inbox.findViewById(R.id.container_messageList));
		Phone.waitFor(() -> list.getCount() == 3);

		assertEquals("Appointment Request", Phone.text(list.getChildAt(0), R.id.txt_Item_message));
		assertEquals(3, DataAccessManager.getMessageList().size());
		// Once done, the header is back to its idle text.
		assertTrue(Phone.texts(inbox).contains("Pull to refresh..."));
	}

	@Test
	public void aPullThatTheServerRefusesEndsAndKeepsTheList() throws Exception {
		MyMessageList inbox = Inbox.open(Inbox.ANNA, Inbox.ANNA_PASSWORD);
		// Signed in elsewhere: this phone's token is no longer valid.
		Phone.portal.state.accountByEmail(Inbox.ANNA).put("auth_token", PortalState.newToken());

		// The account's token was replaced, so the server refuses this pull.
		Phone.pull(inbox.findViewById(R.id.container_messageList));
		// "Loading..." is shown as soon as the pull starts.
		assertTrue(Phone.texts(inbox).contains("Loading..."));
		Phone.waitFor(() -> Phone.texts(inbox).contains("Pull to refresh..."));

		// The refused pull keeps the two rows it had.
		assertEquals(2, Inbox.list(inbox).getCount());
	}

	@Test
	public void deletingTheOnlyMessageFromTheLongPressMenuLeavesNoMessages() throws Exception {
		MyMessageList inbox = Inbox.open("ben.okafor@example.com", "Welcome123");
		ListView list = Inbox.list(inbox);

		// The account has a single message, the one in row 0.
		list.getChildAt(0).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		// Waits until the row is gone, since the delete goes through the server.
		Phone.waitFor(() -> list.getCount() == 0);

		assertEquals("The message has been deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.message_nomessage).getVisibility());
		assertEquals(0, DataAccessManager.getMessageList().size());
		// Deleting archives the message on the portal instead of removing its record.
		assertEquals("1", Inbox.message("704").getString("archived"));
	}
}
