/*
 * Tests the overdue document request reached from the first group of the records tab: calling its
 * doctor, and resending the request. A resend goes through a signature pad when the doctor has a
 * doctor id and straight to the portal when it has none. request() reads that request from the
 * portal data, so each test checks what the portal stored after a send.
 */
package com.belrivia.obretra.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obretra.patientportal.Phone;
import com.obretra.patientportal.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OverdueTest {

	private static JSONObject request() throws Exception {
		// Reads the request again on every call, so a value read after a send shows what that send
		// changed.
		return Phone.portal.state.find("document_requests", "appointment_id", "502");
	}

	@Test
	public void theOverdueRequestCallsTheDoctorOrAsksAgainSigned() throws Exception {
		SummaryHome home = Summary.open();
		// Group 0, child 0 of the records list is the overdue request row.
		Phone.tap(Summary.list(home, false), 0, 0);
		Activity overdue = Phone.next();
		assertEquals("Dr. James Lee - Lab Results", Phone.text(overdue, R.id.summary_txt_title_overviewdetail));
		assertTrue(Phone.text(overdue, R.id.summary_txt_message_overviewdetail)
				.startsWith("Request for visit summary\nsent to Dr. James Lee on "));

		overdue.findViewById(R.id.summary_btn_callnow).performClick();
		Intent call = Phone.started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Call now starts an ACTION_CALL intent with the doctor's number as a tel: URI.
		assertEquals("tel:(555)100-3000", call.getDataString());

		// Dr. Lee has a doctor id: the request is signed first.
		overdue.findViewById(R.id.summary_btn_resend).performClick();
		Activity signature = Phone.next();
		signature.findViewById(R.id.signature_btn_confirm).performClick();
		// Confirming while the pad is blank is refused with a toast.
		assertEquals("Please draw signature", ShadowToast.getTextOfLatestToast());
		View pad = signature.findViewById(R.id.signature_draw_sign);
		// Down, move and up at three points form one stroke, which is enough for the pad to count
		// as signed.
		long down = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 90, 20, 0));
		// With the portal down the signed request fails; the signature screen stays open, and the
		// later confirm works without redrawing, so the stroke is kept.
		Phone.portal.down = true;
		signature.findViewById(R.id.signature_btn_confirm).performClick();
		Phone.answered();
		assertEquals("Document request not sent, please try again", ShadowToast.getTextOfLatestToast());
		assertFalse(signature.isFinishing());
		Phone.portal.down = false;
		signature.findViewById(R.id.signature_btn_confirm).performClick();
		Phone.answered();

		assertTrue(signature.isFinishing());
		// The portal stores the uploaded signature under a path that starts with signatures/.
		assertTrue(request().getString("signature").startsWith("signatures/"));
	}

	@Test
	public void aRequestWithoutADoctorIdIsSentStraightAway() throws Exception {
		SummaryHome home = Summary.open();
		// The old date is kept so the resend can be shown to set a later request date.
		String before = request().getString("latest_request_date");
		// Without a doctor id the signature step is skipped; the pull makes the app load the
		// changed doctor.
		Phone.portal.state.find("doctors", "NPI", "1234567891").remove("doctor_id");
		Summary.pull(home, false);
		Phone.tap(Summary.list(home, false), 0, 0);
		Activity overdue = Phone.next();
		overdue.findViewById(R.id.summary_btn_resend).performClick();
		Phone.answered();
		// The resend button's own text turns into the confirmation.
		assertEquals("Request sent!", Phone.text(overdue, R.id.summary_btn_resend));
		assertTrue(request().getString("latest_request_date").compareTo(before) > 0);
		Summary.pull(home, false);
		// After another refresh the request no longer counts as overdue.
		assertFalse(Phone.texts(home).contains("OVERDUE"));
	}
}
