/*
 * Welcome screen for first use of the connect feature: on creation it stores the first-time flag
 * as "TRUE" and shows the sign-up alert. One button opens the doctor search and the other
 * LandingScreen. Both finish this screen so that Back does not return to it.
 */
package com.belrivia.obretra.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.SmartSuperActivity;

public class ConnectFirstTime extends SmartSuperActivity {

	private Button connectdoctor_btn_connectdoctor, connectdoctor_btn_getstarted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectfirsttime);
		initComponent();
		setHeaderView(null, null, R.string.connect_doctor_signupheader, null);
		setFooterView(0, null, null);
		prepareViews();
		setActionListner();
	}

	public void initComponent() {
		connectdoctor_btn_connectdoctor = (Button) findViewById(R.id.connectdoctor_btn_connectdoctor);
		connectdoctor_btn_getstarted = (Button) findViewById(R.id.connectdoctor_btn_getstarted);
		// Stored before any button is pressed, so the flag is set even if the user leaves right
		// away.
		DataAccessManager.setisFirstTime(getApplicationContext(), "TRUE");
		showAlertDialog(this, getResources()
				.getString(R.string.alert_dialog_signup));
	}

	public void prepareViews() {

	}

	public void setActionListner() {
		connectdoctor_btn_connectdoctor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent search = new Intent(ConnectFirstTime.this,
						ConnectDoctorSearch.class);
				startActivity(search);
				finish();
			}
		});
		connectdoctor_btn_getstarted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent landing = new Intent(ConnectFirstTime.this,
						LandingScreen.class);
				// Clearing the task leaves LandingScreen as the only activity, so Back cannot
				// reach this screen or earlier ones.
				landing.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(landing);
				finish();

			}
		});
	}
}
