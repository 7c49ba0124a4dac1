/*
 * Drives the profile area end to end under Robolectric: showing the stored profile, editing
 * details and the photo, changing the password, adding and deleting insurance policies, switching
 * to a family member and back, signing in another family account, and signing out. Each test
 * begins with openProfile and moves between screens with open and back. These two helpers run the
 * lifecycle calls a phone makes when one screen covers or uncovers another, and settle, called
 * after each step, waits for replies and idles the main looper. Results are checked in three
 * places: the views, the values DataAccessManager stores, and the account and insurance records in
 * Phone.portal.state.
 */
package com.belrivia.obretra.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrivia.obretra.appointment.MakeAppoMyDoctors;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.connect.ConnectWithDoctor;
import com.belrivia.obretra.connect.LandingScreen;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.summary.CameraPreview;
import com.belrivia.obretra.summary.SummaryHome;
import com.obretra.patientportal.Gallery;
import com.obretra.patientportal.PassCode;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.PhotoCamera;
import com.obretra.patientportal.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void profileShowsTheStoredProfileAndItsCountsOpenTheirScreens() throws Exception {
		Activity profile = openProfile();

		// After sign-in exactly one stored profile row exists, and the header counts come from the
		// seeded portal data.
		assertEquals(1, DataAccessManager.getMyProfileData().size());
		assertEquals("Anna", Phone.text(profile, R.id.myprofiletop_txt_firsrname));
		assertEquals("3", Phone.text(profile, R.id.myprofiletop_txt_total_doctor));
		// As many as the home screen listed.
		assertEquals(String.valueOf(Const.lstNotification.size()), Phone.text(profile, R.id.myprofiletop_txt_total_nitifications));
		assertEquals("4", Phone.text(profile, R.id.myprofiletop_txt_total_records));
		assertTrue(Phone.text(profile, R.id.myprofiletop_txt_last_app).startsWith("LAST APPT - "));
		// A group must be expanded before its fields exist as views: group 0 holds the personal
		// details, 1 the insurance and 2 the home address.
		expand(profile, R.id.myprofile_expMyprofile, 0, 0);
		assertEquals("04-12-1985", Phone.text(profile, R.id.mydetails_txt_dob));
		assertEquals("(555)201-3344", Phone.text(profile, R.id.mydetails_txt_mobile));
		expand(profile, R.id.myprofile_expMyprofile, 1, 0);
		assertEquals("Prairie Health Plan", Phone.text(profile, R.id.insurancedetail_txt_insu_name));
		expand(profile, R.id.myprofile_expMyprofile, 2, 0);
		assertEquals("Springfield", Phone.text(profile, R.id.homedetail_txt_city));

		// Phone.started takes the next started intent, so the three taps are checked in order; the
		// doctors screen must also get the extra From set to MyProfile.
		profile.findViewById(R.id.myprofiletop_img_doctors).performClick();
		Intent doctors = Phone.started();
		assertEquals(MakeAppoMyDoctors.class.getName(), doctors.getComponent().getClassName());
		assertEquals("MyProfile", doctors.getStringExtra("From"));
		profile.findViewById(R.id.myprofiletop_img_record).performClick();
		assertEquals(SummaryHome.class.getName(), Phone.started().getComponent().getClassName());
		profile.findViewById(R.id.myprofiletop_img_notifications).performClick();
		assertEquals(LandingScreen.class.getName(), Phone.started().getComponent().getClassName());
		// After the three taps the profile screen is finishing.
		assertTrue(profile.isFinishing());
	}

	@Test
	public void editedDetailsAreSavedAndTheScreensChecksShowTheirMessages() throws Exception {
		Activity profile = openProfile();
		Activity edit = edit(profile);
		expand(edit, R.id.editmyprofile_expMyprofile, 0, 0);

		// An empty first name is refused on the screen; refused checks only the latest toast.
		Phone.fill(edit, R.id.mydetails_txt_fn, "");
		refused(edit, R.id.img_left, "Please Enter First Name");
		Phone.fill(edit, R.id.mydetails_txt_fn, "Annabel");
		Phone.fill(edit, R.id.mydetails_txt_mobile, "");
		// With six digits typed, "555987", saving is refused; appending "6543" makes ten digits,
		// and the field shows them as "(555)987-6543".
		type(edit, R.id.mydetails_txt_mobile, "555987");
		refused(edit, R.id.img_left, "Please Enter 10 Digit Mobile Number");
		type(edit, R.id.mydetails_txt_mobile, "6543");
		assertEquals("(555)987-6543", Phone.text(edit, R.id.mydetails_txt_mobile));
		((Spinner) edit.findViewById(R.id.mydetails_spnr_marstatus)).setSelection(1);
		// pickDate takes a zero-based month, so month 4 shows as 5/20/1986 and is sent as
		// 5-20-1986; spinner position 1, set just above, is saved as "Single".
		Phone.pickDate(edit, R.id.mydetails_txt_dob, 1986, 4, 20);
		assertEquals("5/20/1986", Phone.text(edit, R.id.mydetails_txt_dob));
		expand(edit, R.id.editmyprofile_expMyprofile, 2, 0);
		Phone.fill(edit, R.id.homedetail_txt_city, "Chicago");
		// She looks at the password screen and comes back before saving.
		edit.findViewById(R.id.editmyprofile_lin_change).performClick();
		// Opening the password screen and coming back must keep the unsaved edits, and the saved
		// account below still holds them.
		back(open(edit), edit);
		// img_left saves on this screen, which then finishes.
		edit.findViewById(R.id.img_left).performClick();
		settle();

		assertTrue(edit.isFinishing());
		JSONObject account = Phone.portal.state.accountByEmail("anna.weber@example.com");
		assertEquals("Annabel", account.getString("first_name"));
		assertEquals("(555)987-6543", account.getString("phone_cell"));
		// The server stores the date of birth as month-day-year with dashes, while the field shows
		// slashes.
		assertEquals("5-20-1986", account.getString("dob"));
		assertEquals("Single", account.getString("marital_status"));
		assertEquals("Chicago", account.getString("city"));
		// Resuming the profile must bring in the saved first name.
		back(edit, profile);
		settle();
		assertEquals("Annabel", Phone.text(profile, R.id.myprofiletop_txt_firsrname));
	}

	/**
	 * Runs with PhotoCamera registered as a shadow, so the camera intent can be answered with a
	 * picture.
	 */
	@Test
	@Config(shadows = PhotoCamera.class)
	public void aPhotoFromTheGalleryOrTheCameraIsCroppedUploadedAndShown() throws Exception {
		Activity profile = openProfile();
		Activity edit = edit(profile);
		// Phone.choose opens the image dialog, taps its album button and returns the intent that
		// was started.
		Intent gallery = Phone.choose(edit, R.id.txt_edit_img, R.id.dialog_Album_btn);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery answer carries a file URI of a 32-pixel picture, after which the screen
		// starts a crop.
		answer(edit, gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Gallery.photo("picked.png", 32))));
		// The crop is answered with an 8-pixel square, so the width check of 8 further down proves
		// the cropped image was shown, not the 32-pixel original.
		byte[] cropped = crop(edit, 8);
		// She leaves the app and comes back: the passcode is asked again before she saves.
		answer(edit, null, Activity.RESULT_CANCELED, null);
		// Resuming after the stop starts the passcode screen; its intent is peeked before
		// Phone.next takes it, so it can serve as the request when the passcode result is handed
		// back.
		Intent relock = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity passCode = Phone.next();
		Phone.passcode(passCode, "1234");
		// The passcode result goes to the edit screen before the save tap, so the save runs
		// unlocked.
		shadowOf(edit).receiveResult(relock, shadowOf(passCode).getResultCode(), shadowOf(passCode).getResultIntent());
		edit.findViewById(R.id.img_left).performClick();
		settle();

		String picture = Phone.portal.state.accountByEmail("anna.weber@example.com").getString("profile_picture");
		// The stored picture URL is downloaded and must match the crop output byte for byte.
		assertArrayEquals(cropped, download(picture));
		back(edit, profile);
		settle();
		// The local profile row holds the same URL, at index 42.
		assertEquals(picture, DataAccessManager.getMyProfileData().get(0).get(42));
		ImageView photo = (ImageView) profile.findViewById(R.id.myprofiletop_img_userImage);
		// Polled because the picture appears after the screen resumes; a width of 8 identifies the
		// cropped image.
		Phone.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 8);

		// A photo whose crop she cancels is not sent.
		edit = edit(profile);
		Intent camera = Phone.choose(edit, R.id.txt_edit_img, R.id.dialog_Camera_btn);
		Activity shot = PhotoCamera.shoot(camera);
		// The camera result is handed back first, and then the crop started after it is cancelled.
		answer(edit, camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
		answer(edit, Phone.started(), Activity.RESULT_CANCELED, null);
		edit.findViewById(R.id.img_left).performClick();
		settle();
		// With the crop cancelled, saving leaves the picture URL from the gallery upload
		// unchanged.
		assertEquals(picture, Phone.portal.state.accountByEmail("anna.weber@example.com").getString("profile_picture"));
		back(edit, profile);
		settle();

		edit = edit(profile);
		camera = Phone.choose(edit, R.id.txt_edit_img, R.id.dialog_Camera_btn);
		// The camera button starts the app's CameraPreview rather than a system camera.
		assertEquals(CameraPreview.class.getName(), camera.getComponent().getClassName());
		shot = PhotoCamera.shoot(camera);
		answer(edit, camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
		// A 12-pixel crop this time, so the upload checked below cannot be mistaken for the
		// earlier 8-pixel one.
		cropped = crop(edit, 12);
		edit.findViewById(R.id.img_left).performClick();
		settle();
		assertArrayEquals(cropped, download(Phone.portal.state.accountByEmail("anna.weber@example.com").getString("profile_picture")));
	}

	@Test
	public void aNewPasswordIsCheckedOnTheScreenThenByTheServer() throws Exception {
		Activity profile = openProfile();
		Activity edit = edit(profile);
		edit.findViewById(R.id.editmyprofile_lin_change).performClick();
		Activity change = open(edit);
		String[][] mistakes = {
				// Old, new and confirmed password, the message, and the field that shakes.
				{"", "", "", "Enter old password", "0"},
				{"Patient2023", "", "", "Old Password do not match", "0"},
				{"Patient2024", "", "", "Enter new password", "1"},
				{"Patient2024", "Short24", "", "New password length must be atleast 8 characters", "1"},
				{"Patient2024", "lowercase24", "", "New Password must contain alphanumeric with at least one capital character", "1"},
				{"Patient2024", "Summer2025", "", "Enter new confirm password", "2"},
				{"Patient2024", "Summer2025", "Summer2", "Confirm password length must be atleast 8 characters", "2"},
				{"Patient2024", "Summer2025", "summer2025", "Confirm password must contain alphanumeric with at least one capital character", "2"},
				{"Patient2024", "Summer2025", "Summer2026", "Password does not match", ""},
				{"Patient2024", "Patient2024", "Patient2024", "Old password and new password can not be same", ""}};
		// The field order matches the first three columns of each row in mistakes.
		int[] fields = {R.id.edt_oldPassword, R.id.edt_newPassword, R.id.edt_confirmpassword};
		for (String[] mistake : mistakes) {
			for (int i = 0; i < fields.length; i++) {
				// Any animation left from the previous row is cleared, so a shake counts only for
				// this attempt.
				change.findViewById(fields[i]).clearAnimation();
				Phone.fill(change, fields[i], mistake[i]);
			}
			refused(change, R.id.btn_changePassword, mistake[3]);
			for (int i = 0; i < fields.length; i++) {
				// A field must be animating only when its index equals column 4; an empty column 4
				// means no field shakes. For example, the "Short24" row expects only index 1, the
				// new password, to shake. The row's message doubles as the failure text.
				assertEquals(mistake[3], mistake[4].equals(String.valueOf(i)), change.findViewById(fields[i]).getAnimation() != null);
			}
		}

		// Valid old, new and confirmed values, so the request goes to the server.
		changePassword(change, "Patient2024", "Summer2025");
		assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		// isPassword checks against the stored form; the next assertion shows that form is not the
		// plain text.
		assertTrue(DataAccessManager.isPassword(edit, "Summer2025"));
		// The stored form does not give the password back.
		assertFalse(DataAccessManager.getPassword(edit).contains("Summer2025"));
		JSONObject account = Phone.portal.state.accountByEmail("anna.weber@example.com");
		// The server account now holds the new password.
		assertEquals("Summer2025", account.getString("password"));

		// Changed meanwhile on the portal's web site: the server refuses, and the screen stays.
		account.put("password", "Website2025");
		// The password screen is left and opened again, so the new attempt starts with fresh
		// fields.
		back(change, edit);
		edit.findViewById(R.id.editmyprofile_lin_change).performClick();
		change = open(edit);
		changePassword(change, "Summer2025", "Autumn2025");
		assertEquals("Your current password is not correct", ShadowToast.getTextOfLatestToast());
		// On a server refusal the screen stays open and the locally stored password is unchanged.
		assertFalse(change.isFinishing());
		assertTrue(DataAccessManager.isPassword(edit, "Summer2025"));
	}

	@Test
	public void anAddedPolicyShowsInTheProfileAndADeletedOneGoes() throws Exception {
		Activity profile = openProfile();
		expand(profile, R.id.myprofile_expMyprofile, 1, 0);
		profile.findViewById(R.id.insurancedetail_btn_add_policy).performClick();
		Activity add = open(profile);
		Phone.fill(add, R.id.addpolicy_et_insu_name, "LM");
		// Two characters are refused, matching the three-character minimum in the toast.
		refused(add, R.id.img_right, "Minimum three Character Required");
		Phone.fill(add, R.id.addpolicy_et_insu_name, "Lakeside Mutual");
		Phone.fill(add, R.id.addpolicy_et_policy_no, "LM-1001");
		Phone.fill(add, R.id.addpolicy_et_copay, "15");
		((Spinner) add.findViewById(R.id.addpolicy_spnr_policy_type)).setSelection(2);
		((Spinner) add.findViewById(R.id.addpolicy_spnr_rel_to_ins)).setSelection(2);
		// The effective date alone is refused without an expiration date; the expected toast
		// begins with a space, as the screen's message does.
		Phone.pickDate(add, R.id.addpolicy_tv_eff_date, 2026, 0, 1);
		refused(add, R.id.img_right, " Please Select Expiration Date");
		Phone.pickDate(add, R.id.addpolicy_tv_exp_date, 2026, 11, 31);
		add.findViewById(R.id.img_right).performClick();
		settle();

		assertTrue(add.isFinishing());
		JSONObject policy = Phone.portal.state.find("insurance", "insurance_name", "Lakeside Mutual");
		// Spinner position 2 is saved as "Secondary" and "Spouse", and dates as year-month-day
		// without zero padding, with the zero-based months 0 and 11 becoming 1 and 12.
		assertEquals("LM-1001 Secondary Spouse 15 2026-1-1 2026-12-31", policy.getString("policy_number") + " " + policy.getString("policy_type") + " "
				+ policy.getString("relation_insured") + " " + policy.getString("copay") + " " + policy.getString("effective_date") + " " + policy.getString("expiration_date"));
		back(add, profile);
		settle();
		// The new policy appears as the second child of the insurance group.
		expand(profile, R.id.myprofile_expMyprofile, 1, 1);
		assertTrue(Phone.texts(profile).contains("Lakeside Mutual"));

		// The next policy has no dates: none of the last one's go with it.
		profile.findViewById(R.id.insurancedetail_btn_add_policy).performClick();
		add = open(profile);
		Phone.fill(add, R.id.addpolicy_et_insu_name, "Harbor Care");
		add.findViewById(R.id.img_right).performClick();
		settle();
		// An empty effective date shows that no date from the previous add went with this policy.
		assertEquals("", Phone.portal.state.find("insurance", "insurance_name", "Harbor Care").getString("effective_date"));
		back(add, profile);
		settle();

		expand(profile, R.id.myprofile_expMyprofile, 1, 0);
		// The delete button in the first child removes the first policy, the seeded one.
		profile.findViewById(R.id.insurancedetail_btn_delete_policy).performClick();
		settle();
		assertNull(Phone.portal.state.find("insurance", "insurance_name", "Prairie Health Plan"));
		// The group is expanded again after the delete so the rebuilt list is read.
		expand(profile, R.id.myprofile_expMyprofile, 1, 0);
		assertFalse(Phone.texts(profile).contains("Prairie Health Plan"));
		assertTrue(Phone.texts(profile).contains("Lakeside Mutual"));
	}

	@Test
	public void aFamilyMemberIsSwitchedToAndBackToTheParent() throws Exception {
		Activity profile = openProfile();
		// The patient's token is kept to compare after switching back and to search the logs.
		String annasToken = DataAccessManager.getAuthToken(profile);
		profile.findViewById(R.id.myprofiletop_btn_switch_profile).performClick();
		Activity family = open(profile);
		settle();
		// The list shows its title and then the one family member.
		assertEquals(Arrays.asList("Switch User", "Lena Weber"), Phone.texts(family));
		shadowOf((ListView) family.findViewById(R.id.switchuser_lst_Switchuser)).performItemClick(0);
		settle();

		// While switched, isParent is "true", the parent token holds the patient's token and the
		// current token is the family member's, user 103.
		assertEquals("true", DataAccessManager.getIsParent(family));
		assertEquals(annasToken, DataAccessManager.getParentToken(family));
		assertEquals(Phone.portal.state.find("accounts", "user_id", "103").getString("auth_token"), DataAccessManager.getAuthToken(family));
		// No log line may contain the patient's token.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> String.valueOf(log.msg).contains(annasToken)));
		Activity home = open(family);
		settle();
		home.findViewById(R.id.img_right).performClick();
		profile = open(home);
		settle();
		assertEquals("Lena", Phone.text(profile, R.id.myprofiletop_txt_firsrname));
		profile.findViewById(R.id.myprofiletop_btn_switch_profile).performClick();
		family = open(profile);
		settle();
		// Only the parent's token, sent along, shows the parent here.
		assertEquals(Arrays.asList("Switch User", "Anna Weber"), Phone.texts(family));
		shadowOf((ListView) family.findViewById(R.id.switchuser_lst_Switchuser)).performItemClick(0);
		settle();

		// Switching back clears the parent flag and token, restores the patient's token and starts
		// the landing screen.
		assertEquals("false", DataAccessManager.getIsParent(family));
		assertEquals("", DataAccessManager.getParentToken(family));
		assertEquals(annasToken, DataAccessManager.getAuthToken(family));
		assertEquals(LandingScreen.class.getName(), Phone.started().getComponent().getClassName());
	}

	@Test
	public void twoScreensAskingAtOnceEachGetTheirOwnReply() throws Exception {
		Activity home = Phone.signIn("anna.weber@example.com", "Patient2024");
		Phone.started();
		settle();
		// Changing the first name on the server lets the profile reply be told apart: the profile
		// must show the new name.
		synchronized (Phone.portal) {
			Phone.portal.state.accountByEmail("anna.weber@example.com").put("first_name", "Annabel");
		}
		// The profile's request is not yet sent when the family screen asks for its list.
		List<Runnable> held = new ArrayList<>();
		// Every AsyncTask started while the override is set is kept in held instead of running, so
		// both screens send their requests before either reply arrives.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		home.findViewById(R.id.img_right).performClick();
		Activity profile = open(home);
		profile.findViewById(R.id.myprofiletop_btn_switch_profile).performClick();
		Activity family = open(profile);
		// The executor is restored first, then the held tasks run on the serial executor in the
		// order they were started.
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
		settle();

		// Each screen shows its own reply: the profile the new name, the family screen the member
		// list.
		assertEquals("Annabel", Phone.text(profile, R.id.myprofiletop_txt_firsrname));
		assertEquals(Arrays.asList("Switch User", "Lena Weber"), Phone.texts(family));
	}

	@Test
	public void anotherFamilyAccountSignsInThroughSignUp() throws Exception {
		Activity profile = openProfile();
		profile.findViewById(R.id.myprofiletop_btn_switch_profile).performClick();
		Activity family = open(profile);
		settle();
		family.findViewById(R.id.img_right).performClick();
		Activity signUp = open(family);
		// The sign-up screen opened from the family list offers Sign in.
		assertTrue(Phone.texts(signUp).contains("Sign in"));
		Phone.fill(signUp, R.id.edt_signup_email, "ben.okafor@example.com");
		Phone.fill(signUp, R.id.edt_signup_pass, "Welcome123");
		signUp.findViewById(R.id.connectdoctor_btn_start).performClick();
		settle();

		Intent passCode = Phone.started();
		assertEquals(PassCode.class.getName(), passCode.getComponent().getClassName());
		// getIntExtra returns the default 0 when the extra is missing, so 2 shows the passcode
		// screen got the flag.
		assertEquals(2, passCode.getIntExtra("flag", 0));
		assertEquals("ben.okafor@example.com", DataAccessManager.getUserName(signUp));
		// The new account's token and email replace the stored ones.
		assertEquals(Phone.portal.state.accountByEmail("ben.okafor@example.com").getString("auth_token"), DataAccessManager.getAuthToken(signUp));
	}

	@Test
	public void signingOutClearsTheSignInAndOpensConnectWithDoctor() throws Exception {
		Activity profile = openProfile();
		// The token is kept to check afterwards that the server dropped it.
		String token = DataAccessManager.getAuthToken(profile);
		// On the profile screen img_right signs out.
		profile.findViewById(R.id.img_right).performClick();
		settle();

		assertEquals(ConnectWithDoctor.class.getName(), Phone.started().getComponent().getClassName());
		assertTrue(profile.isFinishing());
		assertEquals("", DataAccessManager.getPassCode(profile));
		assertEquals("false", DataAccessManager.getIsLogin(profile));
		assertEquals("", DataAccessManager.getUserName(profile));
		assertEquals(0, DataAccessManager.getMyProfileData().size());
		assertEquals(0, DataAccessManager.getMyInsuranceData().size());
		// After sign-out the server no longer knows the old token.
		assertNull(Phone.portal.state.accountByToken(token));
	}

	/**
	 * Signs Anna in and opens her profile from the home screen's header. The home screen's
	 * relock is dropped: the harness leaves the passcode screen unpaused, and a phone would not
	 * lock there.
	 */
	static Activity openProfile() {
		Activity home = Phone.signIn("anna.weber@example.com", "Patient2024");
		// Taking the started passcode intent here is what drops the home screen's relock.
		Phone.started();
		settle();
		// The home screen's img_right opens the profile.
		home.findViewById(R.id.img_right).performClick();
		Activity profile = open(home);
		settle();
		return profile;
	}

	/** Opens EditMyProfile with the profile's Edit Profile button. */
	static Activity edit(Activity profile) {
		profile.findViewById(R.id.myprofiletop_btn_editprofile).performClick();
		return open(profile);
	}

	/**
	 * Opens the screen that the app started, as a phone does: the one it leaves is paused, and
	 * goes if it has finished.
	 */
	static Activity open(Activity from) {
		// The old screen is paused before the next is built, matching the order a phone uses.
		new Instrumentation().callActivityOnPause(from);
		Activity next = Phone.next();
		if (from.isFinishing()) {
			// A finished screen's window is detached at once, as it would be when the screen is
			// destroyed.
			from.getWindowManager().removeViewImmediate(from.getWindow().getDecorView());
		}
		return next;
	}

	/** Comes back to a screen when the one above it has finished. */
	static void back(Activity from, Activity to) {
		// The top screen pauses, then the lower one resumes, then the top window is detached.
		new Instrumentation().callActivityOnPause(from);
		new Instrumentation().callActivityOnResume(to);
		from.getWindowManager().removeViewImmediate(from.getWindow().getDecorView());
	}

	/** Waits until no request is running (each shows a progress dialog) and the views are laid out. */
	static void settle() {
		// Phone.answered waits for outstanding replies; idleFor then runs the main looper's posted
		// work due within 100 ms.
		Phone.answered();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Opens a group and scrolls to its child, as a user does. */
	static void expand(Activity activity, int listId, int group, int child) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(listId);
		list.expandGroup(group);
		// Passing true expands the group if needed and scrolls the child into view so its views
		// are created.
		list.setSelectedChild(group, child, true);
		settle();
	}

	/**
	 * Hands a screen the result of one it started, as the phone returns to it: it was paused and
	 * stopped meanwhile. With no request, the user has only left the app and come back.
	 */
	static void answer(Activity activity, Intent request, int resultCode, Intent data) {
		Instrumentation instrumentation = new Instrumentation();
		// The screen is paused and stopped first because it was covered while the other screen
		// ran.
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnStop(activity);
		// With no request no result is delivered, so the screen is only stopped and resumed.
		if (request != null) {
			// The result is delivered before the resume, the order in which a phone calls
			// onActivityResult and onResume.
			shadowOf(activity).receiveResult(request, resultCode, data);
		}
		instrumentation.callActivityOnResume(activity);
		settle();
	}

	/** Answers the crop that the screen started with a square image of the given size. */
	static byte[] crop(Activity edit, int size) throws IOException {
		Intent crop = Phone.started();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's EXTRA_OUTPUT URI names the file the screen reads back, so the test writes the
		// square picture there itself.
		File output = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(Gallery.photo("crop.png", size).toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
		answer(edit, crop, Activity.RESULT_OK, new Intent());
		// The bytes are read back from the output file for the caller to compare with the upload.
		return Files.readAllBytes(output.toPath());
	}

	static byte[] download(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			// try-with-resources closes the stream once all bytes are read.
			return in.readAllBytes();
		}
	}

	static void changePassword(Activity change, String old, String password) {
		Phone.fill(change, R.id.edt_oldPassword, old);
		Phone.fill(change, R.id.edt_newPassword, password);
		// New and confirmed passwords are always the same here, so only the old password or the
		// server can refuse.
		Phone.fill(change, R.id.edt_confirmpassword, password);
		change.findViewById(R.id.btn_changePassword).performClick();
		settle();
	}

	/** Taps the button, and the screen refuses with the message. */
	static void refused(Activity activity, int button, String message) {
		activity.findViewById(button).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** Types the text one key after another. */
	static void type(Activity activity, int id, String text) {
		// Each append is a separate edit, so change handling on the field runs once per character,
		// where setting the whole text would run it once.
		for (char key : text.toCharArray()) {
			((TextView) activity.findViewById(id)).append(String.valueOf(key));
		}
	}
}
