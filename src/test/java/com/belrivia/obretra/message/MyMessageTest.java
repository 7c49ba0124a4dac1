/*
 * Reads messages through the inbox helpers against the portal's test state, then inspects the
 * rendered views and the stored rows. Each test signs in, opens an inbox row by position and
 * checks what the message screen shows: sender names, one web view per message body, the delete
 * button and the attachment viewer. The bodies helper reads the HTML back from the Robolectric
 * shadow of each web view, because message text is never laid out as a TextView. Changes are
 * confirmed on the server side through the read and archived flags, and for deletion also in
 * DataAccessManager's local message list.
 */
package com.belrivia.obretra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import portal.PortalState;

@RunWith(RobolectricTestRunner.class)
public class MyMessageTest {

	/** The HTML that each web view of the message screen was given. */
	static List<String> bodies(MyMessage message) {
		List<String> bodies = new ArrayList<String>();
		for (int i = 0; i < message.lin_webview.getChildCount(); i++) {
			View view = message.lin_webview.getChildAt(i);
			if (view instanceof WebView) {
				// The shadow records loadDataWithBaseURL and loadData separately, so the base-URL
				// load is read first and the plain load is used when that returns null.
				ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
				bodies.add(loaded == null ? shadowOf((WebView) view).getLastLoadData().data : loaded.data);
			}
		}
		return bodies;
	}

	@Test
	public void readingAMessageMarksItReadShowsItsBodyAndOpensItsAttachment() throws Exception {
		// Row 0 of the seeded inbox is message 701, which the assertions below read back by id.
		MyMessageList inbox = Inbox.open(Inbox.ANNA, Inbox.ANNA_PASSWORD);
		MyMessage message = Inbox.read(inbox, 0);

		// Opening the message must have sent the read update, so the flag is checked in the portal
		// state rather than in the view.
		assertEquals("1", Inbox.message("701").getString("read"));
		assertTrue(Phone.texts(message).toString(), Phone.texts(message).contains("Dr. Maria Santos"));
		List<String> bodies = bodies(message);
		// A lone message, not a thread, yields exactly one web view.
		assertEquals(1, bodies.size());
		assertTrue(bodies.get(0), bodies.get(0).contains("Your blood test results are in"));
		assertEquals(View.VISIBLE, message.findViewById(R.id.img_right).getVisibility());
		assertEquals(View.VISIBLE, message.findViewById(R.id.btn_delete_msg).getVisibility());

		// The attachment row is the parent of its name label, and the click goes to that row
		// rather than to the label.
		View attachment = (View) message.findViewById(R.id.mymessage_txt_attach_name).getParent();
		assertEquals("lab_report.html", Phone.text(attachment, R.id.mymessage_txt_attach_name));
		attachment.performClick();
		MyMessageViewer viewer = (MyMessageViewer) Phone.next();
		// The attachment click must have started MyMessageViewer, whose web view loads
		// Const.attachmenturl followed by the file name.
		String address = shadowOf((WebView) viewer.findViewById(R.id.mymessageviewer_web_viewer)).getLastLoadedUrl();
		assertEquals(Const.attachmenturl + "/lab_report.html", address);
		// The address is actually fetched, so the test shows that the server serves the file and
		// not only that the URL was formed.
		try (InputStream file = new URL(address).openStream()) {
			assertTrue(new String(file.readAllBytes(), StandardCharsets.UTF_8).contains("Lab report"));
		}

		// Back in the inbox the message no longer shows as unread.
		inbox.onResume();
		// waitFor polls the condition instead of asserting once, because the refreshed row may
		// appear after onResume returns; the unread indicator becomes INVISIBLE, not GONE.
		Phone.waitFor(() -> Inbox.list(inbox).getChildAt(0).findViewById(R.id.img_msg_indicator).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void aThreadShowsEachMessageOldestFirst() throws Exception {
		MyMessageList inbox = Inbox.open(Inbox.ANNA, Inbox.ANNA_PASSWORD);
		MyMessage thread = Inbox.read(inbox, 1);

		List<String> texts = Phone.texts(thread);
		// indexOf gives -1 for a text that is not shown, so without the contains check a missing
		// first sender would still sort before the second.
		assertTrue(texts.toString(), texts.indexOf("Anna Weber") < texts.indexOf("Dr. James Lee") && texts.contains("Anna Weber"));
		List<String> bodies = bodies(thread);
		// Two messages in the thread give two web views, with the older body first.
		assertEquals(2, bodies.size());
		assertTrue(bodies.get(0), bodies.get(0).contains("Could you renew my prescription"));
		assertTrue(bodies.get(1), bodies.get(1).contains("the pharmacy has it ready"));
		// In a thread the delete button is GONE, unlike the single message in the first test,
		// where it is VISIBLE.
		assertEquals(View.GONE, thread.findViewById(R.id.btn_delete_msg).getVisibility());
	}

	@Test
	public void aThreadWhoseLastMessageIsAFileAloneShowsTheOtherBodies() throws Exception {
		// Signing in without Inbox.open lets a new reply be added to the portal state before the
		// inbox loads.
		Activity home = Phone.signIn(Inbox.ANNA, Inbox.ANNA_PASSWORD);
		// Dr. Lee answers in the refill thread with a file and no text.
		Phone.portal.state.list("messages").put(new JSONObject().put("message_id", "705").put("main_message_id", "702")
				.put("sender_id", "202").put("recipient_id", "101").put("message_type_id", "2").put("message_body", "")
				.put("attachments", "lab_report.html").put("created_date", PortalState.now()).put("read", "0").put("archived", "0").put("can_reply", "true"));
		MyMessage thread = Inbox.read(Inbox.open(home), 0);

		List<String> bodies = bodies(thread);
		// The reply with an empty body and only a file adds no web view, so two bodies remain and
		// the last one shown is still the earlier text reply.
		assertEquals(2, bodies.size());
		assertTrue(bodies.get(1), bodies.get(1).contains("the pharmacy has it ready"));
	}

	@Test
	public void deletingFromTheMessageScreenRemovesItFromTheInboxAndTheLocalTable() throws Exception {
		MyMessageList inbox = Inbox.open(Inbox.ANNA, Inbox.ANNA_PASSWORD);
		MyMessage message = Inbox.read(inbox, 0);

		message.findViewById(R.id.btn_delete_msg).performClick();
		// The delete tap finishes the screen; waitFor polls until it does.
		Phone.waitFor(() -> message.isFinishing());

		assertEquals("The message has been deleted", ShadowToast.getTextOfLatestToast());
		// Deleting sets the archived flag on the server to "1".
		assertEquals("1", Inbox.message("701").getString("archived"));
		inbox.onResume();
		ListView list = Inbox.list(inbox);
		Phone.waitFor(() -> list.getChildCount() == 1);
		assertEquals("Prescription Refill", Phone.text(list.getChildAt(0), R.id.txt_Item_message));
		// The local table drops the deleted row too, leaving one row whose value at index 9 is
		// 703.
		assertEquals(1, DataAccessManager.getMessageList().size());
		assertEquals("703", DataAccessManager.getMessageList().get(0).get(9));
	}
}
