/*
 * Shows the splash layout, then clears the stored parent token and sets is-parent to "false"
 * through DataAccessManager. If no GCM registration id is stored, it asks GCMRegistrar for one.
 * After a two-second Timer delay it opens ConnectWithDoctor and finishes itself, and onDestroy
 * cancels the timer.
 */
package com.obretra.patientportal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.connect.ConnectWithDoctor;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {

	ImageView imageView;

	String seedValue = "YOUR_SEED_VALUE";

	Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);

		initComponents();

		String regId = DataAccessManager.getGcmId(getApplicationContext());
		// An empty string means no id is stored yet; getGcmId must not return null here.
		if (regId.equals("")) {
			// Requests a new GCM registration id
			GCMRegistrar.register(SplashScreen.this, "YOUR_GCM_SENDER_ID");
		} else {
			// Already has GCM registration id
			System.out.println("AAAB " + regId);
		}
		System.out.println("AAAA  " + regId);

		TimerTask delaytask = new TimerTask() {
			// The timer's run happens on its own background thread, so the screen change is posted
			// to the UI thread.
			@Override
			public void run() {
				SplashScreen.this.runOnUiThread(new Runnable() {
					public void run() {
						loginIntent();
					}
				});
			}
		};
		timer = new Timer();
		// The delay is 2000 ms.
		timer.schedule(delaytask, 2000);
	}

	/**
	 * A splash left with Back, or dropped for a rotation, opens nothing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	private void initComponents() {
		imageView = (ImageView) findViewById(R.id.myprofiletop_img_userImage_splash);
		DataAccessManager.setParentToken(getApplicationContext(), "");
		DataAccessManager.setIsParent(getApplicationContext(), "false");
	}

	public void loginIntent() {
		Intent loginIntent = new Intent(SplashScreen.this,
				ConnectWithDoctor.class);
		// finish() comes first so the splash is closed and not returned to with Back.
		finish();
		startActivity(loginIntent);
	}
}
