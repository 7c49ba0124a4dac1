/*
 * Tests sending chosen records to chosen doctors: the left footer button starts the flow on the
 * records list, next leads to the doctors list and then to a confirmation screen. The portal
 * stores one share per document and doctor, and Const.isSummarySendSuccesfully is set once the
 * send succeeds. A second test shows that a refresh drops what was checked.
 */
package com.belrivia.obretra.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.belrivia.obretra.reusables.Const;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendDocumentsTest {

	@Test
	public void chosenDocumentsGoToChosenDoctors() throws Exception {
		SummaryHome home = Summary.open();
		home.findViewById(R.id.footer_img_two_left).performClick();
		home.findViewById(R.id.btn_right_next).performClick();
		// Next with nothing checked is refused with a toast and stays on the same screen.
		assertEquals("Please select document to send", ShadowToast.getTextOfLatestToast());

		// Checks the first recent document, group 1 child 0.
		Summary.row(Summary.list(home, false), 1, 0).findViewById(R.id.summary_chk).performClick();
		home.findViewById(R.id.btn_right_next).performClick();
		Activity doctors = Phone.next();
		Phone.answered();
		ExpandableListView list = (ExpandableListView) doctors.findViewById(R.id.list);
		// The first two doctors of group 0 are checked.
		Summary.row(list, 0, 0).findViewById(R.id.summary_chk_doc).performClick();
		Summary.row(list, 0, 1).findViewById(R.id.summary_chk_doc).performClick();
		doctors.findViewById(R.id.btn_right_next).performClick();

		Activity confirm = Phone.next();
		assertTrue(Phone.texts(confirm).containsAll(java.util.Arrays.asList("DOCUMENT", "Blood test", "DOCTOR", "Dr. Maria Santos")));
		confirm.findViewById(R.id.btn_right_next).performClick();
		Phone.answered();
		// The dialog's Yes closes the confirmation screen after the send.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Yes_btn).performClick();
		assertTrue(confirm.isFinishing() && Const.isSummarySendSuccesfully);

		JSONArray shares = Phone.portal.state.list("document_shares");
		// One document sent to two doctors gives two shares.
		assertEquals(2, shares.length());
		assertEquals("801", shares.getJSONObject(0).getString("document_id"));
		assertEquals("1987654320", shares.getJSONObject(1).getString("NPI"));
	}

	@Test
	public void documentsReplacedByARefreshAreNoLongerChosen() {
		SummaryHome home = Summary.open();
		home.findViewById(R.id.footer_img_two_left).performClick();
		Summary.row(Summary.list(home, false), 1, 0).findViewById(R.id.summary_chk).performClick();
		// The refresh replaces the cached documents, so the earlier check is lost and next is
		// refused again.
		Summary.pull(home, false);
		home.findViewById(R.id.btn_right_next).performClick();
		assertEquals("Please select document to send", ShadowToast.getTextOfLatestToast());
	}
}
