/*
 * Tests the health tab of the summary screen and the sending of the health summary to doctors,
 * driving the app only through taps and the Phone helpers against the portal data in
 * Phone.portal.state. Each test signs in, switches tab or presses a header button, then calls
 * Phone.answered so the app's portal replies are handled before it checks visible texts,
 * DataAccessManager's cached lists or what the portal stored. Sending runs from the doctors list
 * built by healthSummaryDoctors, through a fax-number screen for doctors off the portal, to a
 * confirmation dialog. Tests that set Phone.portal.down set it back before their next step, so a
 * later send reaches a working portal.
 */
package com.belrivia.obretra.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ExpandableListView;

import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.obretra.patientportal.AlertDialogActivity;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalState;

@RunWith(RobolectricTestRunner.class)
public class HealthTest {

	/** Opens the health tab of the health summary. */
	static SummaryHome health() {
		// Summary.open lands on the records tab, so button_three must be clicked to switch tabs,
		// and Phone.answered waits for the health reply so callers find the groups already drawn.
		SummaryHome home = Summary.open();
		home.findViewById(R.id.button_three).performClick();
		Phone.answered();
		return home;
	}

	@Test
	public void theHealthRecordComesInFiveGroupsAndIsStored() {
		SummaryHome home = health();
		// containsAll ignores order and any extra texts, so this only proves that all five group
		// headers are on screen.
		assertTrue(Phone.texts(home).containsAll(Arrays.asList("MEDICATIONS", "ILLNESS", "SURGERY/PROCEDURES", "IMMUNIZATION", "ALLERGIES")));
		// The counts come from DataAccessManager's cache, which shows that the reply was stored
		// and not merely drawn; the seed holds two medications.
		assertEquals(2, DataAccessManager.getMedicationList().size());
		assertEquals("Penicillin", DataAccessManager.getAllergiesList().get(0).get(2));

		// true picks the health tab's list inside containerhealth rather than the records list.
		ExpandableListView list = Summary.list(home, true);
		// Group 0 is medications; after the tap with child -1 its add row and the seeded
		// medications, with their reasons, are listed.
		Phone.tap(list, 0, -1);
		assertTrue(Phone.texts(home).containsAll(Arrays.asList("ADD MEDICATIONS", "Atorvastatin", "Cholesterol", "Amoxicillin")));
	}

	@Test
	public void aDocumentsReplyReadAfterTheSwitchToHealthLeavesTheHealthTab() throws Exception {
		SummaryHome home = Summary.open();
		// Renaming document 801 in the portal data lets the loop below tell when the refreshed
		// reply has reached the cache.
		Phone.portal.state.find("documents", "document_id", "801").put("document_name", "Blood test, corrected");
		Phone.pull(home.findViewById(R.id.container));
		// The reply is stored, but not yet drawn, when the health tab is chosen.
		for (int i = 0; i < 500 && !DataAccessManager.getDocument().toString().contains("Blood test, corrected"); i++) {
			// Polls every 20 ms at most 500 times, about 10 seconds, and then goes on either way,
			// so the assertion below decides the outcome.
			Thread.sleep(20);
		}
		home.findViewById(R.id.button_three).performClick();
		Phone.answered();
		// The late documents reply must not redraw the records list over the health tab, so the
		// five health groups are still shown.
		assertTrue(Phone.texts(home).containsAll(Arrays.asList("MEDICATIONS", "ILLNESS", "SURGERY/PROCEDURES", "IMMUNIZATION", "ALLERGIES")));
	}

	@Test
	public void aMedicationIsDeletedFromItsLongPressMenu() throws Exception {
		SummaryHome home = health();
		ExpandableListView list = Summary.list(home, true);
		Phone.tap(list, 0, -1);
		// Child 0 of the medications group is the add row, so child 1 is the first medication.
		Summary.row(list, 0, 1).performLongClick();
		// Item 0 of the long-press menu is the delete action.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Phone.answered();

		// Deletion is checked in all three places: the portal no longer holds medication 901, the
		// cache drops from two entries to one, and only the other medication is still drawn.
		assertEquals(null, Phone.portal.state.find("medications", "patient_medication_id", "901"));
		assertEquals(1, DataAccessManager.getMedicationList().size());
		assertTrue(Phone.texts(home).contains("Amoxicillin") && !Phone.texts(home).contains("Atorvastatin"));
	}

	@Test
	public void theHealthSummaryGoesToMyDoctorsWithTheFaxNumbersOfThoseOffThePortal() throws Exception {
		Activity doctors = healthSummaryDoctors();
		ListView list = (ListView) doctors.findViewById(R.id.summary_health_lst);
		// Rows 0 and 2 are chosen; row 2 is the doctor off the portal, which is why the fax-number
		// screen follows.
		list.getChildAt(0).performClick();
		list.getChildAt(2).performClick();
		doctors.findViewById(R.id.summary_btn_sendhealth).performClick();

		Activity faxes = Phone.next();
		ListView rows = (ListView) faxes.findViewById(R.id.alert_lst);
		// The fax screen fills its rows later, so the test waits until both exist before reading
		// the field in row 1.
		Phone.waitFor(() -> rows.getChildCount() == 2);
		EditText fax = (EditText) rows.getChildAt(1).findViewById(R.id.alert_txt_detail);
		// An empty fax number must be refused with a toast and nothing sent, which the next two
		// lines check.
		fax.setText("");
		faxes.findViewById(R.id.dialog_Yes_btn).performClick();
		assertEquals("Please enter the FAX Number", ShadowToast.getTextOfLatestToast());
		fax.setText("(555)200-1099");
		faxes.findViewById(R.id.dialog_Yes_btn).performClick();
		Phone.answered();
		// The latest dialog is the app's confirmation after a successful send; its Yes button
		// closes the fax screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Yes_btn).performClick();
		assertTrue(faxes.isFinishing());

		// The portal keeps one entry per chosen doctor in the order chosen: the doctor on the
		// portal by id "1", then the doctor off it by the typed fax number.
		JSONArray sent = Phone.portal.state.list("health_summaries");
		assertEquals("1", sent.getJSONObject(0).getString("doctor_id"));
		assertEquals("(555)200-1099", sent.getJSONObject(1).getString("fax_number"));
	}

	@Test
	public void aSummaryThatDoesNotReachThePortalOrThatItRefusesIsNotSentAndSaysWhy() throws Exception {
		Activity doctors = healthSummaryDoctors();
		((ListView) doctors.findViewById(R.id.summary_health_lst)).getChildAt(2).performClick();
		doctors.findViewById(R.id.summary_btn_sendhealth).performClick();
		Activity faxes = Phone.next();
		View ok = faxes.findViewById(R.id.dialog_Yes_btn);
		// The Yes button's background is kept so the test can check that it returns to this ready
		// look after each failed send.
		Drawable ready = ok.getBackground();
		// With the portal down, the send must fail with the retry toast.
		Phone.portal.down = true;
		ok.performClick();
		Phone.waitFor(() -> "The summary was not sent, please try again".equals(ShadowToast.getTextOfLatestToast()));
		assertSame(ready, ok.getBackground());
		Phone.portal.down = false;
		// Signed in elsewhere: this phone's token is no longer valid.
		Phone.portal.state.accountByEmail("anna.weber@example.com").put("auth_token", PortalState.newToken());

		// Here the portal is up but this phone's token is stale, so the reply is refused and the
		// expired-session toast is shown.
		ok.performClick();
		Phone.waitFor(() -> "Your session has expired, please sign in again".equals(ShadowToast.getTextOfLatestToast()));
		assertSame(ready, ok.getBackground());
		// After both failures the fax screen stays open for another try.
		assertFalse(faxes.isFinishing());
	}

	@Test
	public void eachSendLooksAtTheDoctorsChosenThen() throws Exception {
		Activity doctors = healthSummaryDoctors();
		ListView list = (ListView) doctors.findViewById(R.id.summary_health_lst);
		list.getChildAt(2).performClick();
		doctors.findViewById(R.id.summary_btn_sendhealth).performClick();
		// With the doctor off the portal chosen, send first opens the fax-number screen.
		assertEquals(AlertDialogActivity.class, Phone.next().getClass());

		// Back from the fax numbers, the doctor off the portal is swapped for one on it.
		list.getChildAt(2).performClick();
		// Row 2 is clicked again to unselect it and row 1 is chosen, so the next send needs no fax
		// number and goes straight to the portal, stored for doctor "2".
		list.getChildAt(1).performClick();
		doctors.findViewById(R.id.summary_btn_sendhealth).performClick();
		Phone.answered();
		assertEquals("2", Phone.portal.state.list("health_summaries").getJSONObject(0).getString("doctor_id"));
	}

	@Test
	public void aMedicationPageShowsItsTitleAndText() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SummaryMedicationDetail.class)
				.putExtra("Title", "Atorvastatin").putExtra("Text", "Lowers cholesterol").putExtra("Time", "2026-12-01 08:00:00");
		// The detail page is built directly from its intent extras, with no sign-in or portal
		// reply needed.
		Activity page = Robolectric.buildActivity(SummaryMedicationDetail.class, intent).setup().get();
		assertTrue(Phone.texts(page).containsAll(Arrays.asList("Medication", "Atorvastatin", "Lowers cholesterol", "Request refill")));
	}

	/** The doctors the health summary can go to, as the health tab's header button lists them. */
	private static Activity healthSummaryDoctors() {
		// The header's right image opens the doctors list; after the reply the test waits for the
		// three seeded doctors to be drawn, because callers click rows 0 to 2.
		health().findViewById(R.id.img_right).performClick();
		Activity doctors = Phone.next();
		Phone.answered();
		ListView list = (ListView) doctors.findViewById(R.id.summary_health_lst);
		Phone.waitFor(() -> list.getChildCount() == 3);
		return doctors;
	}
}
