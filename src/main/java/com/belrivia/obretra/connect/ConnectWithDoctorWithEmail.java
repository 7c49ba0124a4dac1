/*
 * Screen that looks up suggested doctors by email and routes to the next screen from the answer.
 * Pressing Done checks the trimmed address: a failing address gets an orange background and a
 * shake, and a passing one is kept in Const.newUserEmail and sent through
 * CallWSForGetSuggestedDoctor. The "get_suggested_doctors" reply arrives in successCBwithMethod,
 * which stores is_registered. The user then goes to SignUp if registered, to ConnectDoctorResult
 * with a non-empty doctors list, or to ConnectDoctorNoResult otherwise. The header's left arrow
 * just finishes the screen.
 */
package com.belrivia.obretra.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectWithDoctorWithEmail extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack {

	private EditText edt_Email;
	ImageView img_left;
	CommunicationHandler communicationHandler;
	/**
	 * Holds the last parsed lookup reply; it is only read inside successCBwithMethod.
	 */
	JSONObject jsonObject;
	public int REQUESTCODE=1234;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectwithdoctorwithemail);	
		initComponent();
		setHeaderView(R.drawable.back_white_arrow, R.drawable.header_connect_icon,R.string.connect_doctor_mainheader, null);
		prepareViews();
		setActionListner();
	}
	private void initComponent() {

		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);
		img_left=(ImageView) findViewById(R.id.img_left);
		edt_Email=(EditText) findViewById(R.id.connectwithdoctor_email_edt_Email);
	}
	private void prepareViews() {


	}
	private void setActionListner() {
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edt_Email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		edt_Email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// A failing address never reaches the service; the field is only marked.
					if (!checkEmail(edt_Email.getText().toString().trim())) {
						edt_Email.setBackgroundResource(R.drawable.edtgloworange);
						Animation shake = AnimationUtils.loadAnimation(ConnectWithDoctorWithEmail.this, R.anim.shake);
						edt_Email.startAnimation(shake);
					} else {
						try{
						Const.newUserEmail=edt_Email.getText().toString();
						communicationHandler.CallWSForGetSuggestedDoctor(edt_Email.getText().toString().trim());
						}
						
						  catch (JSONException e) {
							e.printStackTrace();
						}

					}			               					               
				}
				// Returning false leaves the action unconsumed, so the default handling of Done
				// still runs.
				return false;

			}
		});

	}
	@Override
	public void successCBwithMethod(String response, String method) {
		if(response!=null &&method.equalsIgnoreCase("get_suggested_doctors"))
		{
			try {
				
				jsonObject=new JSONObject(response);
				// The flag is saved before branching, so it persists whichever screen opens next,
				// and the check below reads it back.
				DataAccessManager.setIsRegister(getApplicationContext(),jsonObject.getJSONObject("response").getString("is_registered"));
				// A registered user goes to SignUp even if doctors were returned; the doctors
				// array is not read in that case.
				if(DataAccessManager.getIsRegister(getApplicationContext()).equalsIgnoreCase("1"))
				{
					Intent signup =new Intent(ConnectWithDoctorWithEmail.this,SignUp.class);
					signup.putExtra("From", "Start");
					signup.putExtra("isFromEmailSearch",true);
					startActivity(signup);
				}
				else if(jsonObject.getJSONObject("response").getJSONArray("doctors").length() > 0)
				{
				
				Intent result=new Intent(ConnectWithDoctorWithEmail.this,ConnectDoctorResult.class);
				// The array is passed as its JSON string, since it travels as a String extra.
				result.putExtra("doctors", jsonObject.getJSONObject("response").getJSONArray("doctors").toString());
				startActivity(result);
				}
				else
				{
					Intent result=new Intent(ConnectWithDoctorWithEmail.this,ConnectDoctorNoResult.class);
					startActivity(result);
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			 
			 
		}

		
	}
	@Override
	public void failureCBwithMethod(Exception exception, String method) {
		
	}
}
