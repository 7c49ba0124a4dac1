/*
 * Robolectric tests of the app's start. The splash must lead to the sign-in choices screen. Of a
 * splash left with Back and one recreated, only one start of that screen may follow.
 */
package com.obretra.patientportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belrivia.obretra.connect.ConnectWithDoctor;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

	/** One splash is left with Back, another is turned; only the turned one goes on, once. */
	@Test
	public void aSplashLeftOrTurnedOpensTheNextScreenOnce() throws Exception {
		ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup();
		left.get().onBackPressed();
		// The left splash goes through its full teardown, so any start it had scheduled must be
		// dropped for the count to stay at one.
		left.pause().stop().destroy();
		ActivityController<SplashScreen> turned = Robolectric.buildActivity(SplashScreen.class).setup();
		turned.recreate();

		Phone.waitFor(() -> turned.get().isFinishing());
		// The sleep and the idle give a late second start, from either splash, time to appear
		// before the queue is checked empty.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ConnectWithDoctor.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
