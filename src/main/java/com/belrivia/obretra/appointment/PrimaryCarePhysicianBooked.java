/*
 * Shows a doctor-booking screen with doctor, date and summary text fields and book, fax and call
 * buttons. Setup runs in a fixed order: views are looked up first, then the book button is styled,
 * then listeners are attached. Both the left header arrow and the right cancel icon close the
 * screen.
 */
package com.belrivia.obretra.appointment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretra.patientportal.R;
import com.belrivia.obretra.reusables.SmartSuperActivity;

public class PrimaryCarePhysicianBooked extends SmartSuperActivity {

	private ImageView img_left,img_right,ivDrpic; 
	private TextView txtDrname,txtDrspe,txtDate,txtAvaSummary;
	private Button btnBookapp,btnFax,btnCall;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.primarycarephisicianbooked);
		// The header has a back arrow on the left and a cancel icon on the right, and both are
		// wired below.
		setHeaderView(R.drawable.back_white_arrow,null, R.string.makeappo_txt_title,R.drawable.btn_header_cancel);
		setFooterView(0,null,null);
		initComponents();
		prepareViews();
		setActinoAdapter(); 
				
	}
	
		
	/**
	 * initialises the UI Components used in this super- class
	 *  */
	private void initComponents() {
		
		txtDrname=(TextView)findViewById(R.id.primarycarephysician_txt_drname);
		txtDrspe=(TextView)findViewById(R.id.primarycarephysician_txt_spec);
		txtDate=(TextView)findViewById(R.id.primarycarephysician_txt_date);
		txtAvaSummary=(TextView)findViewById(R.id.primarycarephysician_txt_summary);
		
		btnBookapp=(Button)findViewById(R.id.primarycarephysician_btn_book_app);
		btnFax=(Button)findViewById(R.id.primarycarephysician_btn_fax);
		btnCall=(Button)findViewById(R.id.primarycarephysician_btn_call);
		img_left = (ImageView)findViewById(R.id.img_left);
		img_right = (ImageView)findViewById(R.id.img_right);
	}

	
	/**
	 * sets the UI Component properties like visibility,draw,setdata,show etc..
	 *  */
	private void prepareViews() {
		
		// railway is a typeface inherited from SmartSuperActivity. Only the book button is given
		// it.
		btnBookapp.setTypeface(railway);
		
	}

	/**
	 * Set the Action Listener for Views/ sets the Adapter properties
	 *  */
	private void setActinoAdapter() {
		
		// The back arrow closes the screen.
		img_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The cancel icon also just closes the screen, the same as the back arrow.
		img_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		btnBookapp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
			}
		});
		
		btnFax.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
								
			}
		});
		
		btnCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
							
			}
		});
		
	}

	
	}
