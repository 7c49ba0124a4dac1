/*
 * Checks that a full sign-in lands on LandingScreen and leaves the passcode 1234 and the login
 * flag stored.
 */
package com.obretra.patientportal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.connect.LandingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void signingInCreatesThePasscodeAndOpensHome() {
		Activity home = Phone.signIn("anna.weber@example.com", "Patient2024");

		assertEquals(LandingScreen.class, home.getClass());
		assertEquals("1234", DataAccessManager.getPassCode(home));
		// The login flag is stored as the string "true", not a boolean.
		assertEquals("true", DataAccessManager.getIsLogin(home));
	}
}
