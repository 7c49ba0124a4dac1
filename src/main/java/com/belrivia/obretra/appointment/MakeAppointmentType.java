/*
 * Offers a choice between requesting a new appointment and recording one. Either choice opens
 * MakeAppoMyDoctors with "From" set to "MyAppointments" and "AppointmentType" set to "request" or
 * "record". On resume, this screen finishes if either static flag, Const.isAppointmentBooked or
 * Const.isRecordAppointment, is set, so completing either flow on later screens also closes this
 * chooser.
 */
package com.belrivia.obretra.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obretra.patientportal.R;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

public class MakeAppointmentType extends SmartSuperActivity {

	private ImageView img_left;
	private Button appointment_request, appointment_record;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makeappointmenttype);
		
		setHeaderView(R.drawable.back_white_arrow, null, R.string.header_appointmenttype, null);
		setFooterView(2, null, null);
		
		initComponent();
		prepareViews();
		setActionListner();
	}
	
	private void initComponent()
	{
		img_left = (ImageView)findViewById(R.id.img_left);
		appointment_record = (Button)findViewById(R.id.appointment_record);
		appointment_request = (Button)findViewById(R.id.appointment_request);
	}
	
	private void prepareViews()
	{
		
	}
	
	private void setActionListner()
	{
		img_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The two buttons build the same intent and differ only in the AppointmentType value.
		appointment_request.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent myDoctor = new Intent(MakeAppointmentType.this, MakeAppoMyDoctors.class);
				myDoctor.putExtra("From", "MyAppointments");
				myDoctor.putExtra("AppointmentType", "request");
				startActivity(myDoctor);
			}
		});
		appointment_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent myDoctor = new Intent(MakeAppointmentType.this, MakeAppoMyDoctors.class);
				myDoctor.putExtra("From", "MyAppointments");
				myDoctor.putExtra("AppointmentType", "record");
				startActivity(myDoctor);
			}
		});
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// The booked flag is checked first. Either flag set leads to the same finish call.
		if(Const.isAppointmentBooked)
		{
			finish();
		}
		else if(Const.isRecordAppointment)
		{
			finish();
		}
	}
}
