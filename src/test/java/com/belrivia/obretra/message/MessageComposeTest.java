/*
 * Composes new messages and replies and attaches files, then checks what the portal stored for the
 * message. Robolectric does not run the gallery, the camera or the documents screen for a result,
 * so each result is delivered back by hand with receiveResult. The attachment badge reads " n" for
 * n attachments. latest() reads the last entry of the portal's messages, which is the one just
 * sent.
 */
package com.belrivia.obretra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.obretra.patientportal.Gallery;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.PhotoCamera;
import com.obretra.patientportal.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageComposeTest {

	static List<String> items(Spinner spinner) {
		List<String> items = new ArrayList<String>();
		// A spinner with no adapter gives an empty list; the null check sits in the loop
		// condition.
		for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
			items.add(spinner.getAdapter().getItem(i).toString());
		}
		return items;
	}

	/** The portal's record of the latest message. */
	static JSONObject latest() throws Exception {
		JSONArray messages = Phone.portal.state.list("messages");
		// Takes the last element. With no messages, getJSONObject(-1) throws JSONException.
		return messages.getJSONObject(messages.length() - 1);
	}

	@Test
	public void aNewMessageGoesToTheChosenDoctorWithASubjectTheDoctorTakes() throws Exception {
		MyMessageList inbox = Inbox.open(Inbox.ANNA, Inbox.ANNA_PASSWORD);
		inbox.findViewById(R.id.img_right).performClick();
		MessageCompose compose = (MessageCompose) Phone.next();
		Spinner to = (Spinner) compose.findViewById(R.id.spr_To);
		Spinner subject = (Spinner) compose.findViewById(R.id.spr_Subject);

		// Sending with nothing chosen reports the missing doctor first.
		compose.findViewById(R.id.img_right).performClick();
		assertEquals("Please select the doctor", ShadowToast.getTextOfLatestToast());

		// Item 0 is the "Select" prompt, so index 2 chooses the second doctor.
		assertEquals(List.of("Select", "Dr. Maria Santos", "Dr. James Lee"), items(to));
		Phone.choose(to, 2);
		// Subjects are fetched for the chosen doctor, so the test waits for the three items to
		// arrive.
		Phone.waitFor(() -> items(subject).size() == 3);
		assertEquals(List.of("Select", "General Question", "Prescription Refill"), items(subject));
		compose.findViewById(R.id.img_right).performClick();
		assertEquals("Please enter subject", ShadowToast.getTextOfLatestToast());

		Phone.choose(subject, 2);
		Phone.fill(compose, R.id.edt_message_body, "My refill ran out, could you renew it?");
		compose.findViewById(R.id.img_right).performClick();
		Phone.waitFor(() -> compose.isFinishing());

		assertEquals("Your message has been sent", ShadowToast.getTextOfLatestToast());
		JSONObject sent = latest();
		assertEquals("101", sent.getString("sender_id"));
		assertEquals("202", sent.getString("recipient_id"));
		assertEquals("2", sent.getString("message_type_id"));
		// An empty main_message_id marks a new thread and not a reply.
		assertEquals("", sent.getString("main_message_id"));
		assertEquals("My refill ran out, could you renew it?", sent.getString("message_body"));
	}

	@Test
	public void aReplyGoesToTheSenderInTheThread() throws Exception {
		MyMessageList inbox = Inbox.open(Inbox.ANNA, Inbox.ANNA_PASSWORD);
		MyMessage message = Inbox.read(inbox, 0);
		message.findViewById(R.id.img_right).performClick();
		MessageCompose reply = (MessageCompose) Phone.next();

		// A reply offers only the sender and the thread's subject, with no "Select" prompt.
		assertEquals(List.of("Dr. Maria Santos"), items((Spinner) reply.findViewById(R.id.spr_To)));
		assertEquals(List.of("Test Results"), items((Spinner) reply.findViewById(R.id.spr_Subject)));
		Phone.fill(reply, R.id.edt_message_body, "Thank you, good to hear.");
		reply.findViewById(R.id.img_right).performClick();
		Phone.waitFor(() -> reply.isFinishing());

		JSONObject sent = latest();
		// The reply goes to the thread's sender, with type 3, filed under message 701.
		assertEquals("201", sent.getString("recipient_id"));
		assertEquals("3", sent.getString("message_type_id"));
		assertEquals("701", sent.getString("main_message_id"));
		// onResume is called by hand to make the thread reload, after which it shows two bodies.
		message.onResume();
		Phone.waitFor(() -> MyMessageTest.bodies(message).size() == 2);
		assertTrue(MyMessageTest.bodies(message).get(1).contains("Thank you, good to hear."));
	}

	/** What the compose screen has just started for a result: the gallery, the camera or my documents. */
	static Intent requested(MessageCompose compose) {
		// Peeks without removing, so the started activity can still be taken with Phone.next().
		return shadowOf(compose).peekNextStartedActivityForResult().intent;
	}

	static void waitForBadge(MessageCompose compose, int attachments) {
		// The badge text has a leading space before the count.
		Phone.waitFor(() -> Phone.text(compose, R.id.txt_badge).equals(" " + attachments));
	}

	/** Picks the gallery's picture from the compose screen's photo dialog. */
	static void pickFromGallery(MessageCompose compose) {
		Intent album = Phone.choose(compose, R.id.img_addImg, R.id.dialog_Album_btn);
		// A content URI in external images with id 7 serves as the picked photo.
		Intent photo = new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7));
		shadowOf(compose).receiveResult(album, Activity.RESULT_OK, photo);
	}

	@Test
	@Config(shadows = PhotoCamera.class)
	public void photosFromTheGalleryAndTheCameraAndADocumentGoWithTheMessage() throws Exception {
		Gallery.holds(Gallery.photo("rash.jpg", 8));
		MyMessageList inbox = Inbox.open(Inbox.ANNA, Inbox.ANNA_PASSWORD);
		inbox.findViewById(R.id.img_right).performClick();
		MessageCompose compose = (MessageCompose) Phone.next();

		// My documents, left by the back arrow: nothing is attached.
		compose.findViewById(R.id.img_addfile).performClick();
		Intent request = requested(compose);
		AddFiles documents = (AddFiles) Phone.next();
		documents.findViewById(R.id.img_left).performClick();
		// Back from the documents screen returns its own result, and nothing is attached from it.
		shadowOf(compose).receiveResult(request, shadowOf(documents).getResultCode(), shadowOf(documents).getResultIntent());

		pickFromGallery(compose);
		waitForBadge(compose, 1);

		request = Phone.choose(compose, R.id.img_addImg, R.id.dialog_Camera_btn);
		Activity camera = PhotoCamera.shoot(request);
		shadowOf(compose).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		waitForBadge(compose, 2);

		compose.findViewById(R.id.img_addfile).performClick();
		request = requested(compose);
		AddFiles chosen = (AddFiles) Phone.next();
		ListView list = (ListView) chosen.findViewById(R.id.lst_doc_list);
		// Waits until all three documents are listed before reading the first one.
		Phone.waitFor(() -> list.getChildCount() == 3);
		assertEquals("Blood test", Phone.text(list.getChildAt(0), R.id.txt_documentName));
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(compose).receiveResult(request, shadowOf(chosen).getResultCode(), shadowOf(chosen).getResultIntent());
		waitForBadge(compose, 3);

		Phone.choose((Spinner) compose.findViewById(R.id.spr_To), 1);
		Phone.choose((Spinner) compose.findViewById(R.id.spr_Subject), 3);
		compose.findViewById(R.id.img_right).performClick();
		Phone.waitFor(() -> compose.isFinishing());

		// Attachments are stored as one "/"-joined string in the order they were picked: gallery,
		// camera, document.
		String[] files = latest().getString("attachments").split("/");
		assertEquals(3, files.length);
		assertTrue(files[0], files[0].endsWith("rash.jpg"));
		assertTrue(files[1], files[1].endsWith(".jpg"));
		assertTrue(files[2], files[2].endsWith("Blood_test.rtf"));
		for (String file : files) {
			// Every named file must also have been uploaded with some content.
			assertTrue(file, Phone.portal.read("message_attachments/" + file).length > 0);
		}
	}

	@Test
	@Config(shadows = PhotoCamera.class)
	public void aPhotoThatDoesNotGoUpIsNotAttachedAndTheNextPickIs() throws Exception {
		MyMessageList inbox = Inbox.open(Inbox.ANNA, Inbox.ANNA_PASSWORD);
		inbox.findViewById(R.id.img_right).performClick();
		MessageCompose compose = (MessageCompose) Phone.next();
		// The file is never written, so the upload of this pick fails.
		File gone = new File(compose.getCacheDir(), "gone.jpg");

		// The gallery lists a picture whose file is gone: its upload fails.
		Gallery.holds(gone);
		pickFromGallery(compose);
		Phone.answered();
		// A failed upload leaves the badge hidden.
		assertEquals(View.GONE, compose.findViewById(R.id.ril_main_badge).getVisibility());

		// A photo taken while offline is not sent, and the gallery's pick goes up in its place.
		ConnectivityManager network = (ConnectivityManager) compose.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network info is saved so it can be restored after the offline step.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		Intent request = Phone.choose(compose, R.id.img_addImg, R.id.dialog_Camera_btn);
		Activity camera = PhotoCamera.shoot(request);
		shadowOf(compose).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertEquals("Your internet service is not available.", ShadowToast.getTextOfLatestToast());
		shadowOf(network).setActiveNetworkInfo(online);
		Gallery.holds(Gallery.photo("rash.jpg", 8));
		pickFromGallery(compose);
		waitForBadge(compose, 1);

		Gallery.holds(gone);
		pickFromGallery(compose);
		Phone.answered();
		// The second failed pick leaves the count at one.
		assertEquals(" 1", Phone.text(compose, R.id.txt_badge));

		Phone.choose((Spinner) compose.findViewById(R.id.spr_To), 1);
		Phone.choose((Spinner) compose.findViewById(R.id.spr_Subject), 3);
		compose.findViewById(R.id.img_right).performClick();
		Phone.waitFor(() -> compose.isFinishing());
		String files = latest().getString("attachments");
		// Only the gallery photo was sent: there is no separator and the name ends with rash.jpg.
		assertTrue(files, !files.contains("/") && files.endsWith("rash.jpg"));
	}
}
