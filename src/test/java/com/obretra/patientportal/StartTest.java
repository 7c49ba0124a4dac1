package com.obretra.patientportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belrivia.obretra.connect.ConnectWithDoctor;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theSplashGivesWayToTheSignInChoices() {
		Activity screen = Phone.launch();

		assertEquals(ConnectWithDoctor.class, screen.getClass());
		List<String> texts = Phone.texts(screen);
		assertTrue(texts.toString(), texts.contains("Connect with your doctor"));
		assertTrue(texts.toString(), texts.contains("Sign in"));
		assertTrue(texts.toString(), texts.contains("New here? Register here"));
	}
}
