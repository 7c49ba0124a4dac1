/*
 * Follows the doctor-history screens, reached from My Profile's doctors icon and from a follow-up
 * notification. It covers a doctor's appointment history, a past appointment's record categories
 * and their status icons, resending a document request, and asking for the records of a doctor off
 * the portal, which leads to the signature screen. myProfileDoctors signs in and opens the doctor
 * list, then waits for two primary care doctors and one specialist. icon reads which drawable
 * resource a category row's status image was built from.
 */
package com.belrivia.obretra.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrivia.obretra.profile.MyProfile;
import com.belrivia.obretra.summary.SignatureDraw;
import com.belrivia.obretra.reusables.Const;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.PullRefreshContainerView;
import com.obretra.patientportal.R;

import portal.PortalState;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PastAppointmentHistoryTest {

	@Test
	public void aSpecialistsHistoryLeadsToThePastAppointmentsRecordsAndARequestForOne() throws Exception {
		ExpandableListView doctors = myProfileDoctors();
		Phone.tap(doctors, 1, 0);
		PastAppointmentHistory history = Appointments.next(PastAppointmentHistory.class);
		ListView rows = (ListView) history.findViewById(R.id.pastapp_lst_history);
		Phone.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		View pending = rows.getAdapter().getView(0, null, rows);
		assertEquals("Pending", Phone.text(pending, R.id.myappointments_txt_status));
		pending.findViewById(R.id.myappointments_img_status).performClick();
		Intent call = Phone.started();
		assertEquals(Intent.ACTION_CALL + " tel:(555)100-3000", call.getAction() + " " + call.getDataString());
		assertEquals("Past", Phone.text(rows.getAdapter().getView(1, null, rows), R.id.myappointments_txt_status));

		Phone.tap(rows, 1);
		PastAppointment records = Appointments.next(PastAppointment.class);
		ListView categories = (ListView) records.findViewById(R.id.pastapp_lst_doc_list);
		Phone.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 4);
		// The first three categories show green, orange and gray icons, and the orange one,
		// position 1, is the one whose request is sent again.
		assertEquals(R.drawable.btn_select_green, icon(categories.getAdapter().getView(0, null, categories)));
		assertEquals(R.drawable.btn_select_orange, icon(categories.getAdapter().getView(1, null, categories)));
		assertEquals(R.drawable.btn_select_gray, icon(categories.getAdapter().getView(2, null, categories)));

		Phone.tap(categories, 1);
		DocumentRequest request = Appointments.next(DocumentRequest.class);
		Button send = (Button) request.findViewById(R.id.docureq_btn_send_req);
		assertEquals("Resend request", send.getText().toString());
		// The time is taken just before the click, and the comparison below is a string compareTo,
		// so it needs PortalState.now() and the stored dates to share a format that sorts in time
		// order.
		String before = PortalState.now();
		send.performClick();
		Phone.waitFor(() -> "Request sent!".equals(send.getText().toString()));
		assertEquals("Your request is sent to the office of Dr. Lee", ShadowToast.getTextOfLatestToast());
		// The office's request is sent again: its latest request date is now.
		JSONArray requests = Phone.portal.state.list("document_requests");
		boolean resent = false;
		for (int i = 0; i < requests.length(); i++) {
			// One updated request is enough: the flag is ORed over every stored request.
			resent |= requests.getJSONObject(i).optString("latest_request_date").compareTo(before) >= 0;
		}
		assertTrue(resent);
	}

	@Test
	public void recordsOfADoctorOffThePortalAreRequestedWithASignature() {
		ExpandableListView doctors = myProfileDoctors();
		Phone.tap(doctors, 0, 1);
		PastAppointment records = Appointments.next(PastAppointment.class);
		ListView categories = (ListView) records.findViewById(R.id.pastapp_lst_doc_list);
		Phone.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 4);
		categories.getAdapter().getView(0, null, categories).findViewById(R.id.summary_chk_past).performClick();
		categories.getAdapter().getView(2, null, categories).findViewById(R.id.summary_chk_past).performClick();
		records.findViewById(R.id.doc_btn_send_req_nonhj).performClick();

		Intent sign = Phone.started();
		assertEquals(SignatureDraw.class.getName(), sign.getComponent().getClassName());
		assertEquals("3,5 1987654320 Doctor", sign.getStringExtra("category_id") + " " + sign.getStringExtra("appointment_id") + " " + sign.getStringExtra("From"));
	}

	@Test
	public void aFollowUpNotificationOpensTheDoctorsHistory() {
		Activity home = Phone.signIn("anna.weber@example.com", "Patient2024");
		int row = 0;
		while (!Const.lstNotification.get(row).get("Title").equals("Follow up call to be made for appointment")) {
			row++;
		}
		((PullRefreshContainerView) home.findViewById(R.id.container_landing)).getList().performItemClick(null, row, 0);
		// The notification opens the same two-row history as the profile path.
		PastAppointmentHistory history = Appointments.next(PastAppointmentHistory.class);
		ListView rows = (ListView) history.findViewById(R.id.pastapp_lst_history);
		Phone.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		assertEquals("Past", Phone.text(rows.getAdapter().getView(1, null, rows), R.id.myappointments_txt_status));
	}

	/** My doctors as My Profile's doctors icon opens them, once listed. */
	private static ExpandableListView myProfileDoctors() {
		Activity home = Phone.signIn("anna.weber@example.com", "Patient2024");
		MyProfile profile = (MyProfile) Phone.open(home, R.id.img_right);
		profile.findViewById(R.id.myprofiletop_img_doctors).performClick();
		MakeAppoMyDoctors doctors = Appointments.next(MakeAppoMyDoctors.class);
		Phone.waitFor(() -> doctors.primarycare.size() == 2 && doctors.specialist.size() == 1);
		return (ExpandableListView) doctors.findViewById(R.id.makeappodr_exp_drlist);
	}

	/**
	 * Compares by the resource id the drawable was created from, so the check depends on which
	 * drawable the adapter sets and not on its pixels.
	 */
	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.pastapp_doc_req_doc_status_img)).getDrawable()).getCreatedFromResId();
	}
}
