/*
 * A dead-end screen after an e-mail lookup with no match. The search button opens
 * ConnectDoctorSearch on top of it, while back and try-another-email both just finish it and
 * return to the screen below.
 */
package com.belrivia.obretra.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obretra.patientportal.R;
import com.belrivia.obretra.reusables.SmartSuperActivity;

/**
 * Shown when the e-mail lookup found no doctor. It offers the doctor search or another e-mail.
 */
public class ConnectDoctorNoResult extends SmartSuperActivity {

	private Button connect_btn_search, connect_btn_tryAnotherEmail;
	ImageView img_left;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectdoctornoresult);
		initComponent();
		setHeaderView(R.drawable.back_white_arrow, R.drawable.header_connect_icon, R.string.connect_doctor_mainheader, null);
		setActionListner();
	}

	public void initComponent() {
		img_left = (ImageView) findViewById(R.id.img_left);
		connect_btn_search = (Button) findViewById(R.id.connect_btn_search);
		connect_btn_tryAnotherEmail = (Button) findViewById(R.id.connect_btn_tryAnotherEmail);
	}

	public void setActionListner() {
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		connect_btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is not finished here, so backing out of the search returns to it.
				Intent search = new Intent(ConnectDoctorNoResult.this, ConnectDoctorSearch.class);
				startActivity(search);
			}
		});
		// ConnectWithDoctorWithEmail stays under this screen, with the e-mail still typed in.
		connect_btn_tryAnotherEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
