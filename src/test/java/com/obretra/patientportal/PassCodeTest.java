/*
 * Tests the passcode gate: on a later launch after sign-in, and on return after the screen was
 * off. leaveAndReturn drives an activity's lifecycle through Instrumentation and sets
 * PowerManager's interactive state around it, so the app can tell a covered screen from a screen
 * that went off. Running out of attempts leads back to sign-in with the login flag cleared.
 */
package com.obretra.patientportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.os.PowerManager;

import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.connect.ConnectWithDoctor;
import com.belrivia.obretra.connect.LandingScreen;
import com.belrivia.obretra.reusables.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassCodeTest {

	@Test
	public void aLaterLaunchAsksForThePasscode() {
		Phone.signIn("anna.weber@example.com", "Patient2024");

		// With a stored sign-in, a new launch opens the passcode screen first.
		Activity start = Phone.launchAgain();
		Activity passCode = Phone.next();
		Phone.passcode(passCode, "4321");
		// One wrong code leaves 4 attempts.
		assertEquals("Wrong passcode, 4 attempts left", Phone.text(passCode, R.id.txt_passcode_attempt));
		Phone.passcode(passCode, "1234");
		// The passcode result is handed back to the starting activity, which then opens the
		// landing screen.
		shadowOf(start).receiveResult(passCode.getIntent(), shadowOf(passCode).getResultCode(), shadowOf(passCode).getResultIntent());

		assertEquals(LandingScreen.class, Phone.next().getClass());
	}

	@Test
	public void afterTheScreenWasOffWrongPasscodesLeadBackToSignIn() {
		Activity home = Phone.signIn("anna.weber@example.com", "Patient2024");
		// Cleared so the checks below see only what the lifecycle steps start.
		shadowOf(home.getApplication()).clearNextStartedActivities();
		leaveAndReturn(home, false);
		// A pause and resume with the screen on starts nothing, so no passcode is asked.
		assertNull(shadowOf(home.getApplication()).peekNextStartedActivity());
		leaveAndReturn(home, true);
		Activity passCode = Phone.next();
		assertEquals(PassCode.class, passCode.getClass());
		assertEquals("Enter your passcode", Phone.text(passCode, R.id.passcode_title));

		Phone.passcode(passCode, "00000000000000000000");

		// Running out of attempts shows this toast, sets Const.isWrongPassword, returns to the
		// sign-in screen and stores the login flag as "false".
		assertEquals("Too many wrong attempts, please sign in again", ShadowToast.getTextOfLatestToast());
		assertTrue(Const.isWrongPassword);
		Activity start = Phone.next();
		assertEquals(ConnectWithDoctor.class, start.getClass());
		assertTrue(Phone.texts(start).contains("Sign in"));
		assertEquals("false", DataAccessManager.getIsLogin(start));
	}

	/**
	 * Something covers the activity while the screen stays on (it pauses and resumes), or the
	 * screen goes off and on again (it pauses, stops, and starts and resumes again).
	 */
	private static void leaveAndReturn(Activity activity, boolean screenOff) {
		Instrumentation instrumentation = new Instrumentation();
		PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		// The screen's state is set before onPause so the app sees it as off, then it is set back
		// to on before onRestart, as when a phone wakes.
		shadowOf(power).setIsInteractive(!screenOff);
		instrumentation.callActivityOnPause(activity);
		if (screenOff) {
			instrumentation.callActivityOnStop(activity);
			shadowOf(power).setIsInteractive(true);
			instrumentation.callActivityOnRestart(activity);
			instrumentation.callActivityOnStart(activity);
		}
		instrumentation.callActivityOnResume(activity);
	}
}
