/*
 * Checks the appointments list screen: how its upcoming and past groups fill from the portal,
 * paging when the last row is shown, pull to refresh while the portal is down and after it is
 * back, and the actions each row offers. status opens a row and reads its status title, and ids
 * turns a group into sorted ids so that the order shown does not matter. The portal's records are
 * changed between loads to check that the list follows them.
 */
package com.belrivia.obretra.appointment;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;

import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.obretra.patientportal.AppointmentBean;
import com.obretra.patientportal.CaldroidActivity;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAppointmentsTest {

	@Test
	public void theListGroupsUpcomingAndPastWithTheirStatusesAndLoadsMoreOnScrollAndOnPull() throws Exception {
		MyAppointments list = Appointments.open().get();
		// Four appointments a page and the fax request to a doctor off the portal; the fifth
		// appointment comes once the end of the list is shown, and again after the portal was down.
		ExpandableListView view = Appointments.list(list);
		// With the portal down, scrolling to the end loads nothing. Once it is back, the same
		// scroll loads the fifth appointment, and the past group reaches three.
		Phone.portal.down = true;
		view.setSelection(view.getCount() - 1);
		Phone.answered();
		Phone.portal.down = false;
		view.setSelection(view.getCount() - 1);
		Phone.waitFor(() -> list.past.size() == 3);
		// Seven rows are stored on the phone: the four upcoming and the three past ones.
		assertEquals(7, DataAccessManager.getMyAppointment().size());

		assertEquals(Arrays.asList("UPCOMING", "PAST APPOINTMENTS"), list.parentItems);
		assertEquals(Arrays.asList("501", "504", "505", "507"), ids(list.upcoming));
		assertEquals(Arrays.asList("502", "506", "508"), ids(list.past));
		assertEquals("Check-In your appointment", status(list, "501"));
		assertEquals("Pending Appointment", status(list, "505"));
		assertEquals("Confirm Appointment", status(list, "504"));
		// A row whose time is still unconfirmed shows this label where its date would be.
		assertEquals("Confirmation Pending", Phone.text(Appointments.row(list, "504"), R.id.myappointments_txt_today_date));

		// 506 is removed from the portal and 504 loses its time. After a failed pull and then a
		// good one, the past group drops to two and 504 still counts as upcoming.
		Phone.portal.state.remove("appointments", Appointments.appointment("506"));
		Appointments.appointment("504").put("start_time", "(null)");
		view.setSelection(0);
		// The list is returned to its top first.
		Phone.waitFor(() -> view.getFirstVisiblePosition() == 0);
		Phone.portal.down = true;
		Phone.pull(list.findViewById(R.id.container_myappointment));
		Phone.answered();
		Phone.portal.down = false;
		Phone.pull(list.findViewById(R.id.container_myappointment));
		Phone.waitFor(() -> list.past.size() == 2);
		assertEquals(Arrays.asList("501", "504", "505", "507"), ids(list.upcoming));
	}

	/**
	 * Works through one action per row. Check-in sets 501 to "checked_in". Cancel sets 505's
	 * is_active to "0". A confirmed long press removes 504 from both the portal and the list. 507
	 * gets a time from the calendar.
	 */
	@Test
	public void anAppointmentIsCheckedInCancelledDeletedOrGivenItsTime() throws Exception {
		ActivityController<MyAppointments> controller = Appointments.open();
		MyAppointments list = controller.get();

		View row = Appointments.row(list, "501");
		assertEquals("Check-In your appointment", status(row));
		row.findViewById(R.id.myappointment_lin_app_status).performClick();
		Phone.waitFor(() -> "You are checked in for your appointment with Dr. Maria Santos".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("checked_in", Appointments.appointment("501").getString("appointment_status"));

		Appointments.row(list, "505").findViewById(R.id.myappointment_btn_cancelapp).performClick();
		Phone.waitFor(() -> "Your appointment with Dr. James Lee is cancelled".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", Appointments.appointment("505").getString("is_active"));

		Appointments.row(list, "504").findViewById(R.id.myapp_lin_childtop).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.waitFor(() -> Appointments.appointment("504") == null && list.upcoming.size() == 3);

		// The fax request has no time: the user sets the day and time it took place.
		row = Appointments.row(list, "507");
		assertEquals("Confirm Appointment", status(row));
		row.findViewById(R.id.myappointment_lin_app_status).performClick();
		CaldroidActivity calendar = Appointments.next(CaldroidActivity.class);
		assertEquals("Dr. Robert Hill", calendar.getIntent().getStringExtra("doctor_name"));
		LocalDate day = LocalDate.now().minusDays(3);
		// The time is set three days back at 16:45, so after the reload 507 is counted with the
		// past appointments.
		Appointments.pick(calendar, day, 16, 45);
		assertEquals(day + " 16:45:00", Appointments.appointment("507").getString("start_time"));
		controller.pause().resume();
		Phone.waitFor(() -> list.past.size() == 1 + 3);
	}

	/** Opens a row and returns the label of its status bar. */
	static String status(MyAppointments list, String appointmentId) {
		return status(Appointments.row(list, appointmentId));
	}

	/**
	 * The row is clicked open first, and the title is read only after that click.
	 */
	static String status(View row) {
		row.findViewById(R.id.myapp_lin_childtop).performClick();
		return Phone.text(row, R.id.myappointment_txt_title);
	}

	/** The appointments' ids, in order of their numbers. */
	private static List<String> ids(List<AppointmentBean> appointments) {
		List<String> ids = new ArrayList<String>();
		for (AppointmentBean appointment : appointments) {
			ids.add(appointment.getAppointment_id());
		}
		Collections.sort(ids);
		return ids;
	}
}
