/*
 * Drives connecting with a doctor: lookup by e-mail from the start screen, search by name, zip and
 * specialty with paging, and adding doctors while signed out or signed in. then wraps each user
 * step. It drops any intent already recorded, runs the step, waits for the next screen and its
 * portal replies, and returns that screen. find, row and names build on it to fill the search form
 * and read a result list. Assertions on the portal state check what each add or cancel stored.
 */
package com.belrivia.obretra.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.obretra.patientportal.Phone;
import com.obretra.patientportal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindDoctorTest {

	@Test
	public void findMyDoctorByEmail() {
		Activity start = Phone.launch();
		Activity lookup = then(() -> start.findViewById(R.id.edt_Email).performClick());
		EditText email = (EditText) lookup.findViewById(R.id.connectwithdoctor_email_edt_Email);

		email.setText("anna.weber@");
		email.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertNotNull(email.getAnimation());
		assertEquals(R.drawable.edtgloworange, shadowOf(email.getBackground()).getCreatedFromResId());
		assertNull(Phone.started());

		Activity signIn = then(() -> done(email, "anna.weber@example.com"));
		assertEquals(SignUp.class, signIn.getClass());
		assertTrue(Phone.texts(signIn).contains("Sign in"));
		assertEquals("anna.weber@example.com", Phone.text(signIn, R.id.edt_signup_email));

		Activity none = then(() -> done(email, "nobody@example.com"));
		assertTrue(Phone.texts(none).contains("We found no doctor for this e-mail address."));
		none.findViewById(R.id.connect_btn_search).performClick();
		assertEquals(ConnectDoctorSearch.class.getName(), Phone.started().getComponent().getClassName());
		none.findViewById(R.id.connect_btn_tryAnotherEmail).performClick();
		assertTrue(none.isFinishing());

		Activity suggested = then(() -> done(email, "new.patient@example.com"));
		assertEquals(Arrays.asList("Dr. James Lee", "Dr. Robert Hill"), names(suggested, R.id.doctor_lst, R.id.txt_doctorName));
	}

	@Test
	public void addingADoctorSignedOutSignsUpFirst() throws Exception {
		Activity start = Phone.launch();
		Activity lookup = then(() -> start.findViewById(R.id.edt_Email).performClick());
		EditText email = (EditText) lookup.findViewById(R.id.connectwithdoctor_email_edt_Email);
		Activity suggested = then(() -> done(email, "new.patient@example.com"));

		Activity signUp = then(() -> row(suggested, R.id.doctor_lst, 0).findViewById(R.id.btn_add).performClick());
		assertTrue(Phone.texts(signUp).contains("Sign up"));
		assertEquals("new.patient@example.com", Phone.text(signUp, R.id.edt_signup_email));
		Phone.fill(signUp, R.id.edt_signup_pass, "Welcome2025");
		signUp.findViewById(R.id.connectdoctor_btn_start).performClick();
		Phone.waitFor(() -> signUp.isFinishing());
		// The sign-up screen's result is handed to the suggested-doctors screen through
		// receiveResult, so the add can go on and the request screen opens.
		Activity request = then(() -> shadowOf(suggested).receiveResult(signUp.getIntent(), shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent()));

		assertEquals(Arrays.asList("Dr. James Lee"), names(request, R.id.list_connectDoctorReqest, R.id.request_txt_doctorName));
		JSONObject account = Phone.portal.state.accountByEmail("new.patient@example.com");
		assertEquals("1234567891", Phone.portal.state.find("patient_doctors", "patient_id", account.getString("user_id")).getString("NPI"));
	}

	@Test
	public void searchDoctorsByNameZipAndSpecialty() {
		Activity home = Phone.signIn("anna.weber@example.com", "Patient2024");
		Activity search = then(() -> home.startActivity(new Intent(home, ConnectDoctorSearch.class)));
		Spinner specialty = (Spinner) search.findViewById(R.id.spr_speciality);
		List<String> specialties = new ArrayList<String>();
		for (int i = 0; i < specialty.getCount(); i++) {
			specialties.add((String) specialty.getItemAtPosition(i));
		}
		assertEquals(Arrays.asList("Speciality (optional)", "Primary Care Doctor", "Cardiologist", "Dermatologist", "Pediatrician"), specialties);

		Activity result = find(search, "", "627");
		assertEquals(10, names(result, R.id.doctor_lst, R.id.txt_doctorName).size());
		ListView list = (ListView) result.findViewById(R.id.doctor_lst);
		list.setSelection(9);
		Phone.waitFor(() -> list.getAdapter().getCount() == 11);
		Phone.answered();
		assertEquals("Dr. Olga Park", names(result, R.id.doctor_lst, R.id.txt_doctorName).get(10));
		// Anna has Dr. Santos already, not Dr. Brooks.
		assertEquals(View.GONE, row(result, R.id.doctor_lst, 0).findViewById(R.id.btn_add).getVisibility());
		assertEquals(View.VISIBLE, row(result, R.id.doctor_lst, 3).findViewById(R.id.btn_add).getVisibility());

		specialty.setSelection(2);
		// The screen keeps the chosen specialty in a static field, and searches are started only
		// once it has changed.
		Phone.waitFor(() -> ConnectDoctorSearch.speciality.equals("Cardiologist"));
		assertEquals(Arrays.asList("Dr. James Lee", "Dr. Alan Brooks", "Dr. Ivan Jones"), names(find(search, "", "627"), R.id.doctor_lst, R.id.txt_doctorName));
		// The lower-case name "lee" still finds the doctor.
		assertEquals(Arrays.asList("Dr. James Lee"), names(find(search, "lee", ""), R.id.doctor_lst, R.id.txt_doctorName));
		Activity nobody = find(search, "Nobody", "627");
		assertEquals("Sorry no doctor found for given search criteria", Phone.text(nobody, R.id.connectDoc_result_txt));

		// Pages that the portal does not answer say so, the next one and a first one.
		String notLoaded = "Sorry, the doctors could not be loaded, please try again";
		Phone.choose(specialty, 0);
		Activity paged = find(search, "", "627");
		Phone.portal.down = true;
		((ListView) paged.findViewById(R.id.doctor_lst)).setSelection(9);
		Phone.waitFor(() -> Phone.text(paged, R.id.connectDoc_result_txt).equals(notLoaded));
		// After a failed next page the load-more row is hidden. A new first search while the
		// portal is down shows the same message.
		assertEquals(View.GONE, paged.findViewById(R.id.lin_loadmore).getVisibility());
		assertEquals(notLoaded, Phone.text(find(search, "", "627"), R.id.connectDoc_result_txt));
		Phone.portal.down = false;
	}

	@Test
	public void addingDoctorsSignedInListsTheRequests() throws Exception {
		Activity home = Phone.signIn("ben.okafor@example.com", "Welcome123");
		Activity search = then(() -> home.startActivity(new Intent(home, ConnectDoctorSearch.class)));
		Activity result = find(search, "", "627");
		assertEquals("Dr. James Lee", names(result, R.id.doctor_lst, R.id.txt_doctorName).get(1));

		Activity request = then(() -> row(result, R.id.doctor_lst, 1).findViewById(R.id.btn_add).performClick());
		assertEquals(Arrays.asList("Dr. James Lee"), names(request, R.id.list_connectDoctorReqest, R.id.request_txt_doctorName));
		request.findViewById(R.id.img_left).performClick();
		request = then(() -> row(result, R.id.doctor_lst, 2).findViewById(R.id.btn_add).performClick());
		assertEquals(Arrays.asList("Dr. James Lee", "Dr. Robert Hill"), names(request, R.id.list_connectDoctorReqest, R.id.request_txt_doctorName));
		// Four links are stored for patient 102 after the two adds, and three after one is
		// cancelled.
		assertEquals(4, Phone.portal.state.all("patient_doctors", "patient_id", "102").size());

		row(request, R.id.list_connectDoctorReqest, 0).findViewById(R.id.request_img_cancel).performClick();
		Phone.answered();
		assertEquals(Arrays.asList("Dr. Robert Hill"), names(request, R.id.list_connectDoctorReqest, R.id.request_txt_doctorName));
		assertEquals(3, Phone.portal.state.all("patient_doctors", "patient_id", "102").size());

		request.findViewById(R.id.request_btn_finish).performClick();
		Intent landing = Phone.started();
		assertEquals(LandingScreen.class.getName(), landing.getComponent().getClassName());
		// Finish opens the landing screen with FLAG_ACTIVITY_CLEAR_TASK, so the search screens are
		// not left below it.
		assertTrue((landing.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	/** Does what the user does and opens the screen that it starts. */
	private static Activity then(Runnable step) {
		// This first call drops any intent started earlier, so the screen returned is the one this
		// step opens. The call at the end drops the intent that opened it, which is why a later
		// started() returns null when nothing new was started.
		Phone.started();
		step.run();
		Phone.waitForScreen();
		Activity next = Phone.next();
		Phone.answered();
		Phone.started();
		return next;
	}

	private static void done(EditText field, String text) {
		// The e-mail screen acts on the Done action, not on the text itself.
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private static Activity find(Activity search, String name, String zip) {
		Phone.fill(search, R.id.edt_search_doctorName, name);
		Phone.fill(search, R.id.edt_search_zip, zip);
		return then(() -> search.findViewById(R.id.btn_find_doctors).performClick());
	}

	private static View row(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> names(Activity screen, int listId, int nameId) {
		ListView list = (ListView) screen.findViewById(listId);
		List<String> names = new ArrayList<String>();
		// A list with no adapter yet gives an empty list of names.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(Phone.text(row(screen, listId, i), nameId));
		}
		return names;
	}
}
