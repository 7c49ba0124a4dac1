/*
 * Drives the home screen through sign-in, its notification list, pulls to refresh, taps on rows,
 * the user icon and Back, against a portal whose state each test edits to change what the app
 * fetches next. KINDS holds the expected look and target screen for every notification title.
 * rows() builds each adapter row, finds its entry with kind() and checks the row against it, so
 * every comparison of titles also checks colour, icon and subtitle. A title that KINDS lacks fails
 * the test inside kind(). After a tap leaves the home screen, a test builds a new LandingScreen to
 * go on.
 */
package com.belrivia.obretra.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivia.obretra.appointment.MakeAppoMyDoctors;
import com.belrivia.obretra.appointment.MyAppointments;
import com.belrivia.obretra.appointment.PastAppointmentHistory;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.message.MyMessageList;
import com.belrivia.obretra.profile.MyProfile;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.summary.SummaryHome;
import com.obretra.patientportal.MyDoctorBean;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.PullRefreshContainerView;
import com.obretra.patientportal.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LandingScreenTest {

	/** Each notification: title, background, icon (0: none), subtitle (null: none, "*": a time), the screen it opens. */
	private static final Object[][] KINDS = {
			{"Welcome to Obretra!", "#f5deca", R.drawable.notifications_welcome, null, MyMessageList.class},
			{"Appointment Requested", "#FFFFFF", R.drawable.notifications_appointment_gray_icon, "*", MyAppointments.class},
			{"Follow up call to be made for appointment", "#f5deca", R.drawable.notifications_followup_orange_icon, null, PastAppointmentHistory.class},
			{"Follow up call to be made for document", "#f5deca", R.drawable.notifications_followup_orange_icon, null, SummaryHome.class},
			{"Fill out home details", "#f5deca", R.drawable.notifications_edit_icon, null, MyProfile.class},
			{"Fill out insurance details", "#f5deca", R.drawable.notifications_edit_icon, null, MyProfile.class},
			{"New document posted", "#d7edd3", R.drawable.notifications_records, null, SummaryHome.class},
			{"New message received", "#d7edd3", R.drawable.footer_message_green, null, MyMessageList.class},
			{"Schedule your next appointment", "#f5deca", R.drawable.notifications_appointment_orange_icon, null, MakeAppoMyDoctors.class},
			{"Upcoming appointment", "#FFFFFF", R.drawable.notifications_appointment_gray_icon, "*", MyAppointments.class},
			{"Request a copy of your medical record", "#f5deca", R.drawable.notifications_records, null, MakeAppoMyDoctors.class},
			{"Appointment approved", "#d7edd3", R.drawable.notifications_appointment_orange_icon, null, MyAppointments.class},
			{"Flu shots are available", "#d7edd3", R.drawable.notifications_appointment_orange_icon, "Ask at your next visit", MyAppointments.class},
			{"Add an emergency contact", "#f5deca", R.drawable.notifications_edit_icon, "Who should we call?", MyProfile.class},
			{"Your test results are ready", "#d7edd3", 0, "From Dr. Santos", SummaryHome.class}};

	/**
	 * Compares the list right after sign-in, after a pull that gets new data, after a pull that
	 * gets no answer, and after a drag that starts from a scrolled list.
	 */
	@Test
	public void homeShowsTheNotificationsAndAPullReloadsThem() throws Exception {
		Activity home = Phone.signIn("ben.okafor@example.com", "Welcome123");

		// Six of the fifteen kinds are shown, and the order is part of the check.
		assertEquals(Arrays.asList("Welcome to Obretra!", "Appointment Requested", "Fill out home details", "Fill out insurance details",
				"New message received", "Schedule your next appointment"), rows(home));
		// The speciality list is loaded along with the home data, before any pull.
		assertEquals(Arrays.asList("Primary Care Doctor", "Cardiologist", "Dermatologist", "Pediatrician"), DataAccessManager.getSpecialityDoctor());
		assertFalse(DataAccessManager.getLastSyncTime().isEmpty());

		// Ben gives his address on the portal's web site, and the practice sends him a notice with
		// an icon that the app does not know. He pulls the list down, starting on its first row.
		Phone.portal.state.accountByEmail("ben.okafor@example.com").put("street", "3 Lake Road").put("city", "Springfield");
		// The notice's icon name has no matching drawable, so its KINDS entry expects icon 0 and
		// rows() checks that the image view holds no drawable. Its "Green" background is expected
		// as #d7edd3, and its "Documents" target as SummaryHome.
		Phone.portal.state.list("notifications").put(new JSONObject().put("manual_push_id", "963").put("patient_id", "102")
				.put("title", "Your test results are ready").put("subtitle", "From Dr. Santos").put("background_color", "Green")
				.put("notification_icon", "notifications_lab").put("navigation_screen", "Documents").put("other_details", "").put("read", "0"));
		// The list is read once here and is still used after the pulls, so it must be the same
		// ListView that the container keeps across reloads.
		View container = home.findViewById(R.id.container_landing);
		ListView list = ((PullRefreshContainerView) container).getList();
		Phone.pull(container);
		Phone.answered();

		// "Fill out home details" is gone now that the account has a street and a city, and the
		// new notice comes last.
		List<String> shown = Arrays.asList("Welcome to Obretra!", "Appointment Requested", "Fill out insurance details", "New message received",
				"Schedule your next appointment", "Your test results are ready");
		assertEquals(shown, rows(home));
		// The speciality list stays at four after the reload, so a pull replaces it rather than
		// appending to it.
		assertEquals(4, DataAccessManager.getSpecialityDoctor().size());
		// The pull began on the first row. After a second of main-looper time, that row must not
		// still be drawn as pressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(list.getChildAt(0).isPressed());

		// A pull that gets no answer ends, and the list stays.
		Phone.portal.down = true;
		// With the portal down, the test only waits for the header to show its idle text again,
		// then checks that the rows did not change.
		Phone.pull(container);
		Phone.waitFor(() -> Phone.texts(home).contains("Pull to refresh..."));
		Phone.portal.down = false;
		assertEquals(shown, rows(home));

		// Scrolled down, Ben drags the list back to its top and on a little: that is no pull to
		// refresh.
		list.setSelection(2);
		// setSelection is applied on a later layout pass, so the test waits until the list has
		// really scrolled before dragging.
		Phone.waitFor(() -> list.getFirstVisiblePosition() > 0);
		Phone.dragToTop(container, list);
		// The header still shows its idle text, so the drag back to the top did not count as a
		// pull.
		assertTrue(Phone.texts(home).contains("Pull to refresh..."));
	}

	/**
	 * Taps the first row until none are left. Each open must read the notification so that it
	 * leaves the list, and each must start the screen that KINDS gives for its title.
	 */
	@Test
	public void openingANotificationReadsItAndOpensItsScreen() throws Exception {
		Activity home = Phone.signIn("anna.weber@example.com", "Patient2024");
		List<String> opened = new ArrayList<String>();
		for (; rows(home).size() > 0; Phone.answered()) {
			// Stops the loop if a row keeps coming back: there can be no more opens than there are
			// kinds.
			assertTrue(opened.toString(), opened.size() < KINDS.length);
			String title = rows(home).get(0);
			opened.add(title);
			ListView list = ((PullRefreshContainerView) home.findViewById(R.id.container_landing)).getList();
			Phone.started();
			list.performItemClick(null, 0, 0);
			Phone.waitForScreen();
			Intent started = Phone.started();
			// The message names the titles opened so far, so a failure shows which tap went to the
			// wrong screen.
			assertEquals(opened.toString(), ((Class<?>) kind(title)[4]).getName(), started.getComponent().getClassName());
			// Only some targets carry a doctor. When one does, it must be the doctor whose last
			// name is checked here.
			if (started.hasExtra("doctor_bean")) {
				assertEquals("Lee", ((MyDoctorBean) started.getSerializableExtra("doctor_bean")).getLast_name());
			}
			// The tapped home screen has moved on, so a new one is built. The loop's update step
			// then runs before the next check of rows.
			home = Robolectric.buildActivity(LandingScreen.class).setup().get();
		}

		// Eleven notifications are opened, in list order, until the list is empty.
		assertEquals(Arrays.asList("Welcome to Obretra!", "Appointment Requested", "Follow up call to be made for appointment", "Follow up call to be made for document",
				"New document posted", "New message received", "Upcoming appointment", "Request a copy of your medical record",
				"Appointment approved", "Flu shots are available", "Add an emergency contact"), opened);
		// With every notification read, the empty view is shown.
		assertTrue(home.findViewById(R.id.landing_noNotification).isShown());
		JSONObject read = Phone.portal.state.accountByEmail("anna.weber@example.com").getJSONObject("read_notifications");
		// The stored value is matched by pattern: an id, any date and a fixed time, because the
		// date is not fixed.
		assertTrue(read.getString("upcoming_appointment"), read.getString("upcoming_appointment").matches("501 \\d{4}-\\d\\d-\\d\\d 10:30:00"));
		// The portal marks the manually pushed notice as read ("1").
		assertEquals("1", Phone.portal.state.find("notifications", "manual_push_id", "962").getString("read"));
	}

	@Test
	public void theUserIconOpensTheProfileAndBackAsksBeforeLeaving() {
		Activity home = Phone.signIn("ben.okafor@example.com", "Welcome123");
		home.findViewById(R.id.img_right).performClick();
		assertEquals(MyProfile.class.getName(), Phone.started().getComponent().getClassName());
		// Opening the profile from the user icon also finishes the home screen.
		assertTrue(home.isFinishing());

		home = Robolectric.buildActivity(LandingScreen.class).setup().get();
		Phone.answered();
		// The portal's answers are awaited first, so Back acts on a fully loaded screen.
		home.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("Exit application", ((TextView) exit.findViewById(R.id.dialog_header_yesno)).getText().toString());
		assertEquals("Are you sure you want to exit application?", ((TextView) exit.findViewById(R.id.dialog_body_yesno)).getText().toString());
		// "No" closes the dialog and leaves the activity running.
		exit.findViewById(R.id.dialog_No_btn).performClick();
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());

		home.onBackPressed();
		// "Yes" finishes the activity and clears the login flag.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Yes_btn).performClick();
		assertTrue(home.isFinishing());
		assertFalse(Const.isLogin);
	}

	/**
	 * Linear search by exact title. An unknown title throws AssertionError, so a notification the
	 * table lacks fails the test instead of being skipped.
	 */
	private static Object[] kind(String title) {
		for (Object[] kind : KINDS) {
			if (kind[0].equals(title)) {
				return kind;
			}
		}
		throw new AssertionError("unknown notification " + title);
	}

	/** The titles of the home screen's list, each row checked for the colour, icon and subtitle of its kind. */
	private static List<String> rows(Activity home) {
		// getView(i, null, list) builds every row from the adapter, including rows scrolled off
		// screen, and not just the visible children.
		ListView list = ((PullRefreshContainerView) home.findViewById(R.id.container_landing)).getList();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String title = Phone.text(row, R.id.txt_Item);
			Object[] kind = kind(title);
			// The cast requires the row background to be a plain ColorDrawable. Its colour must
			// equal the parsed hex value for the kind.
			assertEquals(title, Color.parseColor((String) kind[1]), ((ColorDrawable) row.findViewById(R.id.lin_main_landing).getBackground()).getColor());
			Drawable icon = ((ImageView) row.findViewById(R.id.img_notification)).getDrawable();
			// An icon value of 0 means the image view must hold no drawable. Otherwise the
			// drawable must have been created from exactly that resource id.
			assertEquals(title, (int) (Integer) kind[2], icon == null ? 0 : shadowOf(icon).getCreatedFromResId());
			TextView subtitle = (TextView) row.findViewById(R.id.txt_subitem);
			// The subtitle is visible exactly when the kind has one.
			assertEquals(title, kind[3] != null, subtitle.getVisibility() == View.VISIBLE);
			// "*" stands for a time, so only a length over three characters is required. Any other
			// subtitle must match exactly.
			assertTrue(title, kind[3] == null || (kind[3].equals("*") ? subtitle.length() > 3 : kind[3].equals(subtitle.getText().toString())));
			titles.add(title);
		}
		// The empty view is visible exactly when the adapter has no rows.
		assertEquals(titles.isEmpty(), home.findViewById(R.id.landing_noNotification).getVisibility() == View.VISIBLE);
		return titles;
	}
}
