/*
 * Drives the appointment document screens under Robolectric and checks both what the screens do
 * and the records kept in Phone.portal's server state. The first test opens a received document
 * and follows the request path for an office on the portal. The second requests records from an
 * office off the portal and reaches the signature step. The third uploads a picked photo under one
 * category and compares the stored bytes with the file. Navigation goes through Appointments, so
 * every step asserts the type of the screen that follows before using it.
 */
package com.belrivia.obretra.appointment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belrivia.obretra.summary.SignatureDraw;
import com.belrivia.obretra.summary.SummaryDocumentDetail;
import com.obretra.patientportal.Gallery;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.PhotoCamera;
import com.obretra.patientportal.R;

import com.belrivia.obretra.reusables.Const;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs the activities on the JVM, so each screen the app starts is picked up through
 * Phone and driven from the test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentDocumentsTest {

	@Test
	public void aReceivedDocumentOpensAndRecordsAreRequestedFromTheOffice() throws Exception {
		MyAppointmentDocumentType documents = documents();
		// Row 0 is the one received document that documents() waited for.
		Phone.tap((ListView) documents.findViewById(R.id.lst_uploaddoc_list), 0);
		Intent open = Phone.started();
		assertEquals(SummaryDocumentDetail.class.getName(), open.getComponent().getClassName());
		assertEquals("xml", open.getStringExtra("fileType"));
		// The greedy .* removes everything up to the last "/uploads/". For example, a link ending
		// ".../uploads/p/a.xml" leaves "p/a.xml", which must equal the stored document_path.
		assertEquals(Phone.portal.state.find("documents", "document_id", "802").getString("document_path"), open.getStringExtra("url").replaceFirst(".*/uploads/", ""));

		// A portal doctor's office: each record shows its status and opens its own request.
		documents.findViewById(R.id.appointment_Document_Request).performClick();
		PastAppointment status = Appointments.next(PastAppointment.class);
		ListView records = (ListView) status.findViewById(R.id.pastapp_lst_doc_list);
		// The record list loads asynchronously, so the test waits for rows before tapping index 1.
		Phone.waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() > 0);
		// For an office on the portal, the send button of the off-portal flow stays hidden.
		assertFalse(status.findViewById(R.id.doc_btn_send_req_nonhj).isShown());
		Phone.tap(records, 1);
		Appointments.next(DocumentRequest.class);
	}

	@Test
	public void recordsAreRequestedFromAnOfficeOffThePortal() throws Exception {
		MyAppointments list = Appointments.open().get();
		// Appointment 508 is with an office off the portal, so the same request button leads to a
		// selectable list with a send button.
		Appointments.row(list, "508").findViewById(R.id.myapp_lin_childtop).performClick();
		MyAppointmentDocumentType documents = Appointments.next(MyAppointmentDocumentType.class);
		documents.findViewById(R.id.appointment_Document_Request).performClick();
		PastAppointment request = Appointments.next(PastAppointment.class);
		ListView categories = (ListView) request.findViewById(R.id.pastapp_lst_doc_list);
		// More than two rows are needed because row 2 is ticked below.
		Phone.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 2);
		request.findViewById(R.id.doc_btn_send_req_nonhj).performClick();
		// Sending with nothing ticked only shows a toast, and the screen stays open.
		assertEquals("Please select record", ShadowToast.getTextOfLatestToast());
		// getView with a null convertView builds a fresh row, so the tick must be held in the
		// adapter's data, not in the clicked view.
		categories.getAdapter().getView(2, null, categories).findViewById(R.id.summary_chk_past).performClick();
		// The row, made again as when it is scrolled back, shows its tick.
		assertTrue(((CheckBox) categories.getAdapter().getView(2, null, categories).findViewById(R.id.summary_chk_past)).isChecked());
		request.findViewById(R.id.doc_btn_send_req_nonhj).performClick();
		// The office is not on the portal, so the patient signs the request.
		SignatureDraw sign = Appointments.next(SignatureDraw.class);
		// The signature screen receives the appointment id, so the request stays tied to 508.
		assertEquals("508", sign.getIntent().getStringExtra("appointment_id"));
	}

	@Test
	@Config(shadows = PhotoCamera.class)
	public void aPhotoIsUploadedForOneCategoryOfAPastAppointment() throws Exception {
		MyAppointmentDocumentType documents = documents();
		// A photo taken first and left unsent, by backing out of its upload screen.
		Intent camera = Phone.choose(documents, R.id.appointment_Doucment_Upload, R.id.dialog_Camera_btn);
		Activity shot = PhotoCamera.shoot(camera);
		// Hands the shot's result code and intent back to the documents screen as the camera's
		// answer.
		shadowOf(documents).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
		// The camera path ends at the upload screen; the test goes no further there and starts a
		// second upload from the album.
		assertEquals(AppointmentDocumentUpload.class.getName(), Phone.started().getComponent().getClassName());

		Intent pick = Phone.choose(documents, R.id.appointment_Doucment_Upload, R.id.dialog_Album_btn);
		// The album choice must start a pick action.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = Gallery.photo("xray.jpg", 16);
		Gallery.holds(photo);
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		// The pick returns RESULT_OK with a media Uri, and the documents screen answers by opening
		// the upload screen awaited next.
		shadowOf(documents).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		AppointmentDocumentUpload upload = Appointments.next(AppointmentDocumentUpload.class);
		ListView categories = (ListView) upload.findViewById(R.id.upload_doc_request_list);
		// Exactly five categories, so rows 3 and 4 exist for the single- and multiple-selection
		// checks.
		Phone.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 5);
		upload.findViewById(R.id.doc_btn_upload_nonhj_Docuemnt).performClick();
		assertEquals("Please select atleast one record", ShadowToast.getTextOfLatestToast());
		categories.getAdapter().getView(3, null, categories).findViewById(R.id.upload_doc_request).performClick();
		assertTrue(((CheckBox) categories.getAdapter().getView(3, null, categories).findViewById(R.id.upload_doc_request)).isChecked());
		// The same view is clicked twice, ticking and then unticking row 4, which shows that a
		// click toggles the selection.
		View other = categories.getAdapter().getView(4, null, categories).findViewById(R.id.upload_doc_request);
		other.performClick();
		upload.findViewById(R.id.doc_btn_upload_nonhj_Docuemnt).performClick();
		// Two ticked categories are refused with a toast; unticking row 4 then leaves only row 3
		// for the upload.
		assertEquals("You can't select multiple record", ShadowToast.getTextOfLatestToast());
		other.performClick();
		upload.findViewById(R.id.doc_btn_upload_nonhj_Docuemnt).performClick();
		// The screen finishes once the upload is done, so the toast and the server record are
		// checked afterwards.
		Phone.waitFor(() -> upload.isFinishing());

		assertEquals("Document uploaded sucessfully", ShadowToast.getTextOfLatestToast());
		JSONObject document = last(Phone.portal.state.list("documents"));
		// Joined into one string so a failure shows all three values at once; the upload must land
		// on appointment 502 under category 6.
		assertEquals("502 6 jpg", document.getString("appointment_id") + " " + document.getString("category_id") + " " + document.getString("document_type"));
		// Downloads the stored file from the image base URL plus its path and compares it byte for
		// byte with the picked photo; InputStream.readAllBytes needs Java 9 or later.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), new URL(Const.imageurl + document.getString("document_path")).openStream().readAllBytes());
	}

	/** The documents of the past appointment with Dr. Lee, once its received one is listed. */
	private static MyAppointmentDocumentType documents() {
		MyAppointments list = Appointments.open().get();
		Appointments.row(list, "502").findViewById(R.id.myapp_lin_childtop).performClick();
		MyAppointmentDocumentType documents = Appointments.next(MyAppointmentDocumentType.class);
		ListView received = (ListView) documents.findViewById(R.id.lst_uploaddoc_list);
		// Waiting for exactly one row makes row 0 the received document in the tests that use this
		// helper.
		Phone.waitFor(() -> received.getAdapter().getCount() == 1);
		return documents;
	}

	private static JSONObject last(JSONArray records) throws Exception {
		// Takes the newest record as the last one in the array; an empty array makes
		// getJSONObject(-1) throw.
		return records.getJSONObject(records.length() - 1);
	}
}
