package com.obretra.patientportal;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as a phone does and shows what the user sees. Run it with
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Activity screen = Phone.launch();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : Phone.texts(screen)) {
			System.out.println("  " + text);
		}
		Phone.screenshot(screen, "target/screen.png");
		System.out.println("Picture: target/screen.png");
	}
}
