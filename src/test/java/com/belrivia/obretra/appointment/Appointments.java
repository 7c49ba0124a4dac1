/*
 * Gives the tests one path through the appointment screens. A sign-in and the footer's tab lead to
 * a list activity built from the started intent. Rows are then looked up by appointment id across
 * the list's groups, and each later screen is taken from Phone and asserted by type. Helpers wait
 * through Phone until data or a screen is ready, and server records are read from Phone.portal's
 * state, so tests can compare what screens show with what the server holds.
 */
package com.belrivia.obretra.appointment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ExpandableListView;

import com.belrivia.obretra.reusables.Const;
import com.obretra.patientportal.AppointmentBean;
import com.obretra.patientportal.CaldroidActivity;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.PullRefreshContainerViewExpandable;
import com.obretra.patientportal.R;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the appointment screens: Anna signs in and opens the footer's appointments tab.
 */
final class Appointments {

	/**
	 * The class has no instances; it offers only static helpers.
	 */
	private Appointments() {
	}

	/**
	 * Signs in as Anna and opens the appointments tab; returns the list's controller, to bring the
	 * list back as a phone does, once its first page is shown.
	 */
	static ActivityController<MyAppointments> open() {
		// The flags the booking screens leave set outlive a test.
		Const.isAppointmentBooked = Const.isRecordAppointment = Const.isAppointmentMovetopast = Const.isUserDocumentUpload = false;
		Activity home = Phone.signIn("anna.weber@example.com", "Patient2024");
		home.findViewById(R.id.footer_img_center).performClick();
		Intent tab = Phone.started();
		// The tab's intent is only recorded, so the list activity is built from it here; setup
		// takes it through create, start and resume.
		ActivityController<MyAppointments> list = Robolectric.buildActivity(MyAppointments.class, tab).setup();
		// Waits until upcoming appointments arrive, so that row can find them.
		Phone.waitFor(() -> !list.get().upcoming.isEmpty());
		return list;
	}

	/** The next screen, which must be of the given type. */
	static <T extends Activity> T next(Class<T> type) {
		Phone.waitForScreen();
		Activity screen = Phone.next();
		// The screen's class must match exactly; a subclass fails this check.
		assertEquals(type, screen.getClass());
		return type.cast(screen);
	}

	/** The list's row of an appointment, as its adapter makes it. */
	static View row(MyAppointments list, String appointmentId) {
		for (int group = 0; group < list.parentItems.size(); group++) {
			// A group named "UPCOMING" reads from upcoming and any other group reads from past.
			// For example, if the past group is second, an id at its child 0 yields
			// getChildView(1, 0, ...).
			List<AppointmentBean> beans = list.parentItems.get(group).equals("UPCOMING") ? list.upcoming : list.past;
			for (int child = 0; child < beans.size(); child++) {
				if (beans.get(child).getAppointment_id().equals(appointmentId)) {
					// With a null convertView and parent, the adapter makes a fresh row that
					// callers click directly.
					return list(list).getExpandableListAdapter().getChildView(group, child, false, null, null);
				}
			}
		}
		// Fails the calling test when no group holds the id.
		throw new AssertionError("no row of appointment " + appointmentId);
	}

	static ExpandableListView list(MyAppointments list) {
		return ((PullRefreshContainerViewExpandable) list.findViewById(R.id.container_myappointment)).getList();
	}

	/** Taps a day on the calendar screen and sets the time; returns once the screen is done. */
	static void pick(CaldroidActivity calendar, LocalDate day, int hour, int minute) {
		// CalendarView counts months from 0, so March, month 3, is passed as 2.
		calendar.onSelectedDayChange((CalendarView) calendar.findViewById(R.id.calendar1), day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		// Confirming the dialog lets the calendar screen finish, which the next line waits for.
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.waitFor(() -> calendar.isFinishing());
	}

	/** The server's record of an appointment. */
	static JSONObject appointment(String id) {
		try {
			return Phone.portal.state.find("appointments", "appointment_id", id);
		} catch (JSONException e) {
			// Wrapped so callers need not declare JSONException; a missing record fails the test.
			throw new AssertionError(e);
		}
	}
}
