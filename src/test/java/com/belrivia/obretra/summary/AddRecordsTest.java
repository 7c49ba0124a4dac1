/*
 * Adds and edits health record entries (medications, illnesses, surgeries, immunizations and
 * allergies) through their screens, checking each refusal toast and then the record the portal
 * stores. Screens are reached from SummaryHome, either through Summary.add by section position or
 * by tapping rows of the summary list. save taps a button, waits for any reply and returns the
 * latest toast. Dates are picked with zero-based months and checked as shown, month/day/year, and
 * as stored, padded year-month-day. The last test rebuilds an activity while its date picker is
 * open and checks that the picked date still reaches the new instance.
 */
package com.belrivia.obretra.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.obretra.patientportal.Phone;
import com.obretra.patientportal.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddRecordsTest {

	/** Taps a save button and returns the toast it gives, after the reply if it sends one. */
	private static String save(Activity screen, int button) {
		screen.findViewById(button).performClick();
		// A refused save sends no request, so the toast is read at once; otherwise it is read
		// after the reply.
		Phone.answered();
		return ShadowToast.getTextOfLatestToast();
	}

	private static JSONObject stored(String section, String name) throws Exception {
		// Records are matched by their name field within one section of the portal state.
		return Phone.portal.state.find(section, "name", name);
	}

	@Test
	public void aMedicationIsAddedWithTheMasterDataLookupsAndOneIsRefilled() throws Exception {
		SummaryHome health = HealthTest.health();
		Activity add = Summary.add(health, 0);
		assertEquals("Please Enter Medication Name", save(add, R.id.btn_save_madication));
		// Position 1 of the strength unit spinner holds "mg", checked before filling to show the
		// lookups arrived with the screen.
		assertEquals("mg", ((Spinner) add.findViewById(R.id.spnr_medication_strength)).getItemAtPosition(1));
		Phone.fill(add, R.id.et_medication_name, "Lisinopril");
		Phone.fill(add, R.id.et_medication_strength, "10");
		Phone.fill(add, R.id.et_medication_how_often_taken, "Once a day");
		Phone.choose((Spinner) add.findViewById(R.id.spnr_medication_strength), 1);
		Phone.choose((Spinner) add.findViewById(R.id.spnr_medication_how_taken), 1);
		// A successful save also finishes the add screen.
		assertEquals("Medication added successfully", save(add, R.id.btn_save_madication));
		assertTrue(add.isFinishing());
		assertEquals("mg", stored("medications", "Lisinopril").getString("strength_unit"));
		assertEquals("By mouth", stored("medications", "Lisinopril").getString("how_taken"));
		assertEquals("Once a day", stored("medications", "Lisinopril").getString("period_time"));
		// onResume followed by Phone.answered reloads the summary list with the new medication.
		health.onResume();
		Phone.answered();
		assertTrue(Phone.texts(health).contains("Lisinopril"));

		// Row (0, 1) of the summary list opens an existing medication, whose save button reads
		// Request Refill.
		Phone.tap(Summary.list(health, true), 0, 1);
		Activity edit = Phone.next();
		assertEquals("Request Refill", Phone.text(edit, R.id.btn_save_madication));
		Phone.fill(edit, R.id.et_medication_dose, "2");
		// Only the stored dose is checked here, not the toast.
		save(edit, R.id.btn_save_madication);
		assertEquals("2", stored("medications", "Atorvastatin").getString("dose"));
	}

	@Test
	public void anIllnessNeedsANameAndDatesInOrder() throws Exception {
		Activity add = Summary.add(HealthTest.health(), 1);
		assertEquals("Please enter illness name", save(add, R.id.btn_save_illness));
		Phone.fill(add, R.id.et_illness_name, "Asthma");
		Phone.pickDate(add, R.id.txt_illness_start_date, 2026, 2, 10);
		// Month 2 is March, so the field shows 3/10/2026.
		assertEquals("3/10/2026", Phone.text(add, R.id.txt_illness_start_date));
		assertEquals("Please enter end date", save(add, R.id.btn_save_illness));
		Phone.pickDate(add, R.id.txt_illness_end_date, 2026, 2, 1);
		// An end date of March 1 before the March 10 start is refused.
		assertEquals("Start date not greater than end date", save(add, R.id.btn_save_illness));
		Phone.pickDate(add, R.id.txt_illness_end_date, 2026, 2, 20);
		Phone.choose((Spinner) add.findViewById(R.id.spnr_status), 2);
		assertEquals("Illness added successfully", save(add, R.id.btn_save_illness));
		JSONObject asthma = stored("illnesses", "Asthma");
		// Status position 2 is saved as "Inactive", and the dates as padded year-month-day.
		assertEquals("2026-03-10 2026-03-20 Inactive", asthma.getString("start_date") + " " + asthma.getString("end_date") + " " + asthma.getString("status"));
	}

	@Test
	public void aSurgeryStartFillsOnlyAnEndNotChosenAndAnImmunizationNeedsNoDates() throws Exception {
		SummaryHome health = HealthTest.health();
		Activity surgery = Summary.add(health, 2);
		Phone.fill(surgery, R.id.et_surgery_name, "Knee arthroscopy");
		// The end date is picked first, and picking the start afterwards must leave it as it is.
		Phone.pickDate(surgery, R.id.txt_surgery_end_date, 2020, 4, 2);
		Phone.pickDate(surgery, R.id.txt_surgery_start_date, 2020, 4, 1);
		assertEquals("5/2/2020", Phone.text(surgery, R.id.txt_surgery_end_date));
		assertEquals("Surgery added successfully", save(surgery, R.id.btn_save_surgery));
		assertEquals("2020-05-02", stored("surgeries", "Knee arthroscopy").getString("end_date"));

		Activity immunization = Summary.add(health, 3);
		assertEquals("Please enter immunization name", save(immunization, R.id.btn_save_immunization));
		Phone.fill(immunization, R.id.et_immunization_name, "Tetanus");
		assertEquals("Immunization added successfully", save(immunization, R.id.btn_save_immunization));
		// optString returns "" both for an empty value and for a missing key, so either passes.
		assertEquals("", stored("immunizations", "Tetanus").optString("start_date"));
	}

	@Test
	public void aSurgeryIsEditedInOneOfItsTwoDates() throws Exception {
		SummaryHome health = HealthTest.health();
		// The server gets an end date first, and Summary.pull reloads the list so the edit screen
		// starts with it.
		Phone.portal.state.find("surgeries", "name", "Appendectomy").put("end_date", "2003-08-20");
		Summary.pull(health, true);
		// Tapping position 2 with -1 and then with 1 opens the surgery edit screen that Phone.next
		// returns.
		Phone.tap(Summary.list(health, true), 2, -1);
		Phone.tap(Summary.list(health, true), 2, 1);
		Activity edit = Phone.next();
		Phone.pickDate(edit, R.id.txt_surgery_end_date, 2003, 7, 21);
		assertEquals("Surgery added successfully", save(edit, R.id.btn_save_surgery));
		JSONObject appendectomy = stored("surgeries", "Appendectomy");
		// Only the end date changes, from 20 to 21 (month 7 is August), and the start date is
		// kept.
		assertEquals("2003-08-14 2003-08-21", appendectomy.getString("start_date") + " " + appendectomy.getString("end_date"));
	}

	@Test
	public void anAllergyIsEditedWithItsReactionsAndObservedDate() throws Exception {
		SummaryHome health = HealthTest.health();
		Phone.tap(Summary.list(health, true), 4, -1);
		Phone.tap(Summary.list(health, true), 4, 1);
		Activity edit = Phone.next();
		// The saved reaction comes preselected in the spinner.
		assertEquals("Rash", ((Spinner) edit.findViewById(R.id.spnr_addallergy_reaction)).getSelectedItem());
		// A name of one space is refused like an empty one.
		Phone.fill(edit, R.id.et_allergy_name, " ");
		assertEquals("Please enter allergy name", save(edit, R.id.btn_save_allergy));
		Phone.fill(edit, R.id.et_allergy_name, "Penicillin");
		Phone.choose((Spinner) edit.findViewById(R.id.spnr_addallergy_reactiontype), 2);
		Phone.pickDate(edit, R.id.txt_allergy_observed_date, 2011, 0, 15);
		assertEquals("Allergy added successfully", save(edit, R.id.btn_save_allergy));
		JSONObject penicillin = stored("allergies", "Penicillin");
		// The stored key is spelled observerd_date, and the date is padded: month 0 becomes 01.
		assertEquals("Rash Severe 2011-01-15", penicillin.getString("reaction") + " " + penicillin.getString("reaction_type") + " " + penicillin.getString("observerd_date"));
	}

	@Test
	public void aDatePickerOpenWhileTheScreenIsMadeAgainStillSetsItsField() {
		// setup takes the activity through creation to resumed.
		ActivityController<AddIllness> add = Robolectric.buildActivity(AddIllness.class).setup();
		add.get().findViewById(R.id.txt_illness_start_date).performClick();
		Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		// recreate destroys the activity and builds a new one while the dialog is open; the dialog
		// read after it is the latest one.
		add.recreate();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2026, 2, 10);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.waitFor(() -> !picker.isShowing());
		// The field is read from add.get(), the rebuilt instance, which must show the date set
		// through the picker.
		assertEquals("3/10/2026", Phone.text(add.get(), R.id.txt_illness_start_date));
	}
}
