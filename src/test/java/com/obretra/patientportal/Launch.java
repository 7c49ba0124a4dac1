/*
 * Launches the app once, either plainly or signed in with the account property split at its first
 * colon, then prints the screen's class and every text on it and writes a screenshot to
 * target/screen.png.
 */
package com.obretra.patientportal;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as a phone does, against the portal replacement, and shows what the
 * user sees. With -Daccount=e-mail:password it then signs in with that account and shows home.
 * Run it with mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		String account = System.getProperty("account", "");
		Activity screen;
		// Without a colon, including the empty default, the app is simply launched.
		if (account.contains(":")) {
			// The split is at the first colon, so "a@b:c:d" gives e-mail "a@b" and password "c:d".
			screen = Phone.signIn(account.substring(0, account.indexOf(':')), account.substring(account.indexOf(':') + 1));
		} else {
			screen = Phone.launch();
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : Phone.texts(screen)) {
			System.out.println("  " + text);
		}
		// NATIVE graphics mode makes Robolectric render real pixels, so the screenshot shows the
		// drawn screen.
		Phone.screenshot(screen, "target/screen.png");
		System.out.println("Picture: target/screen.png");
	}
}
