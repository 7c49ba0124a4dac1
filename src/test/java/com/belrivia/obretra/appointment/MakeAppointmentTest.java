/*
 * Drives the request-appointment flow through Robolectric, from the appointments list's
 * new-appointment icon through the type and my-doctors screens to a doctor's date screen, then the
 * questions screen and the booked screen. dateSelect carries each test to the date screen for a
 * chosen group and child of the doctor list. Each test then acts as the user and checks the record
 * the portal state holds afterwards, through Appointments.appointment or Phone.portal.state.
 * Pausing and resuming the list controller is how two tests see the new appointment reach the
 * list.
 */
package com.belrivia.obretra.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.obretra.patientportal.CaldroidActivity;
import com.obretra.patientportal.MyDoctorBean;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MakeAppointmentTest {

	/**
	 * Books a free slot with the first doctor of group 0 and follows the record from the questions
	 * screen to the portal and back into the list.
	 */
	@Test
	public void aFreeSlotIsBookedWithTheAnswersAndTheListShowsIt() throws Exception {
		ActivityController<MyAppointments> list = Appointments.open();
		MakeAppointmentDateSelect dates = dateSelect(list.get(), 0, 0);
		GridView slots = (GridView) dates.findViewById(R.id.makeappdate_grd_dateselector);
		// Each click on the right arrow moves one day ahead, so this stops at the first day whose
		// grid of free slots is shown.
		while (slots.getVisibility() != View.VISIBLE) {
			dates.findViewById(R.id.makeappdate_btn_date_select_right).performClick();
		}
		dates.findViewById(R.id.makeappdate_book_it).performClick();
		// Book is refused while no slot is picked, so the date screen stays open and the second
		// click on book is the one that moves on.
		assertEquals("Please select time slot", ShadowToast.getTextOfLatestToast());
		slots.getAdapter().getView(0, null, slots).performClick();
		dates.findViewById(R.id.makeappdate_book_it).performClick();

		MakeAppointmet book;
		// While the test holds the portal (its requests wait on it), the questions are not in yet
		// when a short number is booked.
		synchronized (Phone.portal) {
			book = Appointments.next(MakeAppointmet.class);
			Phone.fill(book, R.id.edit_et_answer, "");
			// "(555)201" holds only six digits, so book is refused with the ten-digit toast.
			Phone.fill(book, R.id.edit_et_answer, "(555)201");
			book.findViewById(R.id.btn_appointment_book).performClick();
			assertEquals("Please Enter 10 Digit Number", ShadowToast.getTextOfLatestToast());
		}
		LinearLayout questions = (LinearLayout) book.findViewById(R.id.makeapp_lin_question);
		// Read with the one-question test below, the first term counts the question rows, which
		// come first, and the phone field follows them: child 3 here, child 1 there.
		Phone.waitFor(() -> questions.getChildCount() == 3 + 3);
		// The screen started from the doctor image receives the doctor bean as the serializable
		// extra "doctor", and its NPI identifies the doctor picked in dateSelect.
		book.findViewById(R.id.img_Doctor).performClick();
		assertEquals("1234567890", ((MyDoctorBean) Phone.started().getSerializableExtra("doctor")).getNPI());
		((Spinner) questions.findViewById(R.id.question_spinner)).setSelection(2);
		EditText phone = (EditText) questions.getChildAt(3).findViewById(R.id.edit_et_answer);
		phone.setText("");
		// Appending one digit at a time runs the field's formatting on each change, which leaves
		// "(555)201-9" before the delete below, so index 9 is that last digit.
		for (char digit : "5552019".toCharArray()) {
			phone.append(String.valueOf(digit));
		}
		// The digit after the dash is deleted, and the dash with it.
		phone.getText().delete(9, 10);
		assertEquals("(555)201", phone.getText().toString());
		// The full number is set in one step so the ten-digit check passes.
		phone.setText("(555)201-9999");
		book.findViewById(R.id.btn_appointment_book).performClick();

		YouBooked booked = Appointments.next(YouBooked.class);
		// The booked screen's intent carries the new appointment's id, which is how the stored
		// record is found.
		JSONObject appointment = Appointments.appointment(booked.getIntent().getStringExtra("appointmentId"));
		String time = book.getIntent().getStringExtra("time");
		// Only the first ten characters are compared: the day the chosen slot falls on, not the
		// full time string.
		assertEquals(time.substring(0, 10), appointment.getString("start_time").substring(0, 10));
		assertEquals("{\"1\":\"Yes\",\"2\":\"Illness\",\"4\":\"Phone call\"}", appointment.getJSONObject("answers").toString());
		assertEquals("(555)201-9999", appointment.getString("contact_no"));
		assertTrue(Phone.texts(booked).contains("Dr. Maria Santos"));
		// Pause and resume make the list load again; 4 + 1 is the four upcoming appointments it
		// opens with plus this one.
		list.pause().resume();
		Phone.waitFor(() -> list.get().upcoming.size() == 4 + 1);
	}

	/**
	 * Steps through the next 16 days. A weekday must show at least one slot and a weekend day
	 * none, since getValue gives 1 to 5 for Monday to Friday; for example a Saturday gives 6, so
	 * its list must be empty. No slot may appear twice on the same day.
	 */
	@Test
	public void eachWeekdayListsItsFreeSlotsOnceOverTheWeeksLoaded() throws Exception {
		MakeAppointmentDateSelect dates = dateSelect(Appointments.open().get(), 0, 0);
		GridView slots = (GridView) dates.findViewById(R.id.makeappdate_grd_dateselector);
		for (int day = 1; day <= 16; day++) {
			dates.findViewById(R.id.makeappdate_btn_date_select_right).performClick();
			Phone.answered();
			List<Object> times = new ArrayList<Object>();
			// Visibility is tested first, so a hidden grid gives an empty list and its adapter is
			// never read.
			for (int i = 0; slots.getVisibility() == View.VISIBLE && i < slots.getAdapter().getCount(); i++) {
				times.add(slots.getAdapter().getItem(i));
			}
			assertEquals(LocalDate.now().plusDays(day).getDayOfWeek().getValue() <= 5, !times.isEmpty());
			assertEquals(new HashSet<Object>(times).size(), times.size());
		}
	}

	/**
	 * With the first doctor of group 1, steps ahead to a day that shows the error layout with no
	 * sub-error, then books without a slot. The record then has an empty start_time, and the date
	 * the user asked for is kept in requested_date.
	 */
	@Test
	public void aDayWithoutFreeSlotsIsRequestedWithoutATime() throws Exception {
		ActivityController<MyAppointments> list = Appointments.open();
		MakeAppointmentDateSelect dates = dateSelect(list.get(), 1, 0);
		while (dates.findViewById(R.id.makeappdate_lin_error).getVisibility() != View.VISIBLE) {
			dates.findViewById(R.id.makeappdate_btn_date_select_right).performClick();
		}
		assertEquals(View.GONE, dates.findViewById(R.id.makeappdate_lin_suberror).getVisibility());
		dates.findViewById(R.id.makeappdate_book_it).performClick();

		MakeAppointmet book = Appointments.next(MakeAppointmet.class);
		LinearLayout questions = (LinearLayout) book.findViewById(R.id.makeapp_lin_question);
		// One question row plus three, so the phone field is child 1.
		Phone.waitFor(() -> questions.getChildCount() == 1 + 3);
		((EditText) questions.getChildAt(0).findViewById(R.id.edit_et_answer)).setText("Short of breath");
		EditText phone = (EditText) questions.getChildAt(1).findViewById(R.id.edit_et_answer);
		phone.setText("");
		phone.setText("(555)201-3344");
		book.findViewById(R.id.btn_appointment_book).performClick();

		YouBooked booked = Appointments.next(YouBooked.class);
		JSONObject appointment = Appointments.appointment(booked.getIntent().getStringExtra("appointmentId"));
		assertEquals("", appointment.getString("start_time"));
		assertEquals(book.getIntent().getStringExtra("time"), appointment.getString("requested_date"));
		assertEquals("Short of breath", appointment.getJSONObject("answers").getString("3"));
	}

	/**
	 * The second doctor of group 0 shows no slots. Call starts ACTION_CALL to the office number,
	 * and fax, once its dialog is confirmed, finishes the date screen, sets
	 * Const.isAppointmentBooked and adds one record with source "fax".
	 */
	@Test
	public void aDoctorWhoDoesNotShareAvailabilityIsCalledOrFaxed() throws Exception {
		MakeAppointmentDateSelect dates = dateSelect(Appointments.open().get(), 0, 1);
		assertTrue(Phone.texts(dates).contains("This doctor does not share their availability, would you like to call or fax your request to the office?"));
		dates.findViewById(R.id.makeappdate_btn_call).performClick();
		Intent call = Phone.started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:(555)200-1000", call.getDataString());

		// The count is taken before the fax, so it is the index of the record the fax appends at
		// the end.
		int appointments = Phone.portal.state.list("appointments").length();
		dates.findViewById(R.id.makeappdate_btn_fax).performClick();
		Phone.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Yes_btn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Yes_btn).performClick();
		assertTrue(dates.isFinishing() && Const.isAppointmentBooked);
		assertEquals("fax", Phone.portal.state.list("appointments").getJSONObject(appointments).getString("source"));
	}

	/**
	 * Records an appointment that was made outside the portal: the type screen's record option,
	 * then the single specialist, then a calendar pick two days ahead at 08:05.
	 */
	@Test
	public void anAppointmentMadeElsewhereIsRecordedWithItsDayAndTime() throws Exception {
		ActivityController<MyAppointments> list = Appointments.open();
		list.get().findViewById(R.id.img_right).performClick();
		Appointments.next(MakeAppointmentType.class).findViewById(R.id.appointment_record).performClick();
		// No doctor is stored on the phone yet: the portal's list takes the place of the no-doctor line.
		DataAccessManager.deleteMyDoctor();
		MakeAppoMyDoctors doctors = Appointments.next(MakeAppoMyDoctors.class);
		Phone.waitFor(() -> doctors.specialist.size() == 1);
		// The portal's doctor list fills the screen even though nothing is stored locally, so the
		// no-doctor line must stay hidden.
		assertFalse(doctors.findViewById(R.id.doctor_nodoctor).isShown());
		Phone.tap((ExpandableListView) doctors.findViewById(R.id.makeappodr_exp_drlist), 1, 0);

		LocalDate day = LocalDate.now().plusDays(2);
		Appointments.pick(Appointments.next(CaldroidActivity.class), day, 8, 5);
		// LocalDate prints in its ISO day form, so the pick is looked up as that day followed by "
		// 08:05:00".
		JSONObject recorded = Phone.portal.state.find("appointments", "start_time", day + " 08:05:00");
		assertEquals("1234567891", recorded.getString("doctor_npi"));
		list.pause().resume();
		Phone.waitFor(() -> list.get().upcoming.size() == 4 + 1);
	}

	/** From the list's new-appointment icon to the date screen of a doctor in a group of my doctors. */
	private static MakeAppointmentDateSelect dateSelect(MyAppointments list, int group, int child) {
		list.findViewById(R.id.img_right).performClick();
		Appointments.next(MakeAppointmentType.class).findViewById(R.id.appointment_request).performClick();
		MakeAppoMyDoctors doctors = Appointments.next(MakeAppoMyDoctors.class);
		// Two primary care doctors and one specialist, so callers pass group 0 with child 0 or 1,
		// or group 1 with child 0.
		Phone.waitFor(() -> doctors.primarycare.size() == 2 && doctors.specialist.size() == 1);
		Phone.tap((ExpandableListView) doctors.findViewById(R.id.makeappodr_exp_drlist), group, child);
		MakeAppointmentDateSelect dates = Appointments.next(MakeAppointmentDateSelect.class);
		GridView slots = (GridView) dates.findViewById(R.id.makeappdate_grd_dateselector);
		// The date screen ends in one of two states, a slot grid with an adapter or the error
		// layout, and the callers go on from either.
		Phone.waitFor(() -> slots.getAdapter() != null || dates.findViewById(R.id.makeappdate_lin_error).getVisibility() == View.VISIBLE);
		return dates;
	}
}
