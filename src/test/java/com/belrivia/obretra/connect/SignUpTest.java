/*
 * Drives the sign-in and sign-up screen: form mistakes, registering through the passcode to the
 * first-time screen, social sign-in, and Back when the screen was opened for a result. Social
 * sign-in reads the account from system properties under "portal.social.", which tests set and the
 * @After method clears so that no account carries over into the next test. type() fills both
 * fields and presses the start button, the step every form test shares.
 */
package com.belrivia.obretra.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.obretra.patientportal.Phone;
import com.obretra.patientportal.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	/**
	 * Key suffixes of the system properties that describe the social account.
	 */
	private static final String[] SOCIAL = { "account", "id", "first_name", "last_name" };

	@After
	public void signOutOfTheSocialAccount() {
		// Clears all four keys even when a test set only one; clearing a property that was never
		// set is harmless.
		for (String key : SOCIAL) {
			System.clearProperty("portal.social." + key);
		}
	}

	/**
	 * Checks each mistake in turn: a malformed email, a short password, then a wrong password.
	 */
	@Test
	public void theSignInFormShowsEachMistake() {
		Phone.launch().findViewById(R.id.btn_signin).performClick();
		Activity signUp = Phone.next();
		EditText email = (EditText) signUp.findViewById(R.id.edt_signup_email);

		type(signUp, "anna.weber@example", "Patient2024");
		// A new instance of the same animation is loaded for comparison, so class and duration are
		// compared rather than identity.
		Animation shake = AnimationUtils.loadAnimation(signUp, R.anim.shake);
		assertEquals(shake.getClass(), email.getAnimation().getClass());
		assertEquals(shake.getDuration(), email.getAnimation().getDuration());
		// The bad field also gets the orange glow background.
		assertEquals(R.drawable.edtgloworange, shadowOf(email.getBackground()).getCreatedFromResId());

		type(signUp, "anna.weber@example.com", "Patient");
		assertEquals("Password length must be atleast 8 characters", ShadowToast.getTextOfLatestToast());

		type(signUp, "anna.weber@example.com", "Patient2025");
		// A wrong password is only caught by the server, so the test waits for the toast. No auth
		// token is stored.
		Phone.waitFor(() -> "The password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", DataAccessManager.getAuthToken(signUp));
	}

	@Test
	public void registeringOpensTheFirstTimeScreen() throws Exception {
		Phone.launch().findViewById(R.id.txt_register_here).performClick();
		Activity signUp = Phone.next();
		assertTrue(Phone.texts(signUp).contains("Sign up"));
		// After the passcode, the new account must exist on the portal with the typed password.
		type(signUp, "carla.diaz@example.com", "Register2024");
		Phone.waitForScreen();
		Activity passCode = Phone.next();
		Phone.passcode(passCode, "12341234");

		Activity firstTime = Phone.next();
		assertEquals(ConnectFirstTime.class, firstTime.getClass());
		assertEquals("Register2024", Phone.portal.state.accountByEmail("carla.diaz@example.com").getString("password"));
		// The first-time screen greets a new account with a dialog, which OK closes.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(firstTime.getString(R.string.alert_dialog_signup), ((TextView) dialog.findViewById(R.id.dialog_body)).getText().toString());
		dialog.findViewById(R.id.dialog_OK_btn).performClick();
		assertFalse(dialog.isShowing());

		firstTime.findViewById(R.id.connectdoctor_btn_connectdoctor).performClick();
		Intent search = Phone.started();
		assertEquals(ConnectDoctorSearch.class.getName(), search.getComponent().getClassName());
		// Starting the search leaves the first-time screen, so a new one is built to test "get
		// started".
		firstTime = Robolectric.buildActivity(ConnectFirstTime.class).setup().get();
		firstTime.findViewById(R.id.connectdoctor_btn_getstarted).performClick();
		assertEquals(LandingScreen.class, Phone.next().getClass());
	}

	@Test
	public void facebookSignsInANewAccountAndStoresItsProfile() throws Exception {
		// The properties describe a social account that the portal does not yet know, so signing
		// in creates it.
		System.setProperty("portal.social.account", "dora.lind@example.com");
		System.setProperty("portal.social.id", "fb-4471");
		System.setProperty("portal.social.first_name", "Dora");
		System.setProperty("portal.social.last_name", "Lind");

		List<String> profile = socialSignIn(R.id.btn_facebook);

		assertTrue(profile.toString(), profile.contains("Dora") && profile.contains("Lind"));
		// The new account keeps the social id under facebook_id.
		assertEquals("fb-4471", Phone.portal.state.accountByEmail("dora.lind@example.com").getString("facebook_id"));
	}

	@Test
	public void googleSignsInTheAccountOfItsEmail() {
		// Only the account property is set: the email belongs to an existing account, whose stored
		// profile is used.
		System.setProperty("portal.social.account", "ben.okafor@example.com");

		List<String> profile = socialSignIn(R.id.btn_google);

		assertTrue(profile.toString(), profile.contains("Okafor"));
		// The app records that this session came from a social sign-in.
		assertEquals("true", DataAccessManager.getSocialLogin(RuntimeEnvironment.getApplication()));
	}

	/** ConnectDoctorResult opens SignUp for a result and reads its data, even after Back. */
	@Test
	public void backFromTheSignInForAResultSaysNotSignedIn() {
		// isResult marks the screen as opened for a result, and "From" tells it where it was
		// opened from.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpForResult.class);
		intent.putExtra("From", "Start");
		intent.putExtra("isResult", true);
		SignUpForResult signUp = Robolectric.buildActivity(SignUpForResult.class, intent).setup().get();

		signUp.onBackPressed();

		// Back sets result code 1234 with isLogin false, and finish() captures that result before
		// it can change.
		assertEquals(1234, signUp.resultCode);
		assertFalse(signUp.resultData.getBooleanExtra("isLogin", true));
	}

	/** Keeps the result set when finish() first runs: that is the one the caller gets. */
	public static class SignUpForResult extends SignUp {
		/**
		 * Stays -1 until finish() first runs.
		 */
		int resultCode = -1;
		Intent resultData;

		@Override
		public void finish() {
			// Only the first call records a result, so a later finish() cannot overwrite it.
			if (!isFinishing()) {
				resultCode = shadowOf(this).getResultCode();
				resultData = shadowOf(this).getResultIntent();
			}
			super.finish();
		}
	}

	private static void type(Activity signUp, String email, String password) {
		Phone.fill(signUp, R.id.edt_signup_email, email);
		Phone.fill(signUp, R.id.edt_signup_pass, password);
		signUp.findViewById(R.id.connectdoctor_btn_start).performClick();
	}

	/** Signs in with the button's service; returns the stored profile as the passcode is asked. */
	private static List<String> socialSignIn(int button) {
		Phone.launch().findViewById(R.id.btn_signin).performClick();
		Phone.next().findViewById(button).performClick();
		Phone.waitForScreen();
		Activity passCode = Phone.next();
		// Social sign-in opens the passcode screen with flag 2.
		assertEquals(2, passCode.getIntent().getIntExtra("flag", 0));
		// Returns the first row of the profile data stored by the sign-in.
		return DataAccessManager.getMyProfileData().get(0);
	}
}
