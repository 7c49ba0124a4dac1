/*
 * Entry screen for connecting with a doctor, which either hands off to the passcode screen or
 * shows its own layout. In onCreate, a stored passcode, a login flag other than "false" and a
 * clear Const.isWrongPassword send it to PassCode with request 9898; onActivityResult then opens
 * LandingScreen or closes. Otherwise it inflates the layout, and its three controls open the email
 * search screen or SignUp with different "From" extras. As a CommunicationHandler callback, a
 * successful "all_master_data" response replaces the stored sync time and loads each master-data
 * list through DataAccessManager.
 */
package com.belrivia.obretra.connect;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obretra.patientportal.PassCode;
import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectWithDoctor extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack {
	private EditText edt_Email;
	private Button btn_signin;
	private TextView txt_register_here;
	/**
	 * Created only in initComponent, so it stays null when onCreate takes the passcode route.
	 */
	CommunicationHandler communicationHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three tests must pass to show the passcode screen: e.g. a stored passcode, isLogin
		// "true" and isWrongPassword false. An empty passcode, a "false" login flag in any case,
		// or the wrong-password flag shows the layout instead.
		if(!DataAccessManager.getPassCode(getApplicationContext()).toString().equalsIgnoreCase("") && !DataAccessManager.getIsLogin(getApplicationContext()).equalsIgnoreCase("false") && !Const.isWrongPassword) {
			Intent i =new Intent(this,PassCode.class);
			i.putExtra("flag", 1);
			// The request code must match the 9898 checked in onActivityResult, or the result is
			// ignored and this layoutless screen stays open.
			startActivityForResult(i,9898);
		} else {
			setContentView(R.layout.connectwithdoctor);
			// Resetting the flag means a later onCreate takes the passcode route again when the
			// other two conditions hold.
			Const.isWrongPassword = false;
			initComponent();
			setHeaderView(null, R.drawable.header_connect_icon,R.string.connect_doctor_mainheader, null);
			prepareViews();
			setActionListner();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the passcode screen moves on. Any other result closes this
		// screen, which has no layout on that path.
		if (requestCode == 9898 && resultCode==1) {
			Intent i = new Intent(this, LandingScreen.class);
			// NEW_TASK with CLEAR_TASK makes LandingScreen the root of a fresh task, so Back
			// cannot return to this screen or the passcode screen.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
		} else if (requestCode == 9898) {
			finish();
		}
	}
	/**
	 * Must run after setContentView, because findViewById searches the inflated layout.
	 */
	public void initComponent()
	{
		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);
		edt_Email = (EditText) findViewById(R.id.edt_Email);
		btn_signin = (Button) findViewById(R.id.btn_signin);
		txt_register_here = (TextView) findViewById(R.id.txt_register_here);
	}

	public void prepareViews()
	{
	}

	public void setActionListner()
	{
		// The email field works as a button that opens a separate search screen; this screen is
		// not finished, so Back returns here.
		edt_Email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent email =new Intent(ConnectWithDoctor.this,ConnectWithDoctorWithEmail.class);
				startActivity(email);
			}
		});
		// Both SignUp routes differ only in the "From" extra ("Skip" here, "Start" below) and
		// finish this screen, so Back from SignUp does not return to it.
		txt_register_here.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent signup =new Intent(ConnectWithDoctor.this,SignUp.class);
				signup.putExtra("From", "Skip");
				signup.putExtra("isResult", false);	
				startActivity(signup);
				finish();
			}
		});
		btn_signin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent signup =new Intent(ConnectWithDoctor.this,SignUp.class);
				signup.putExtra("From", "Start");
				signup.putExtra("isResult", false);	
				startActivity(signup);
				finish();
			}
		});
	}




	@Override
	public void successCBwithMethod(String response, String method) {
		Log.e("RESPONSE", response);
		// Only the "all_master_data" method is handled; responses for any other method are logged
		// and dropped.
		if(response!=null&&method.equalsIgnoreCase("all_master_data"))
		{
			try {
				JSONObject jsonObject=new JSONObject(response);
				if(jsonObject.getString("status").equalsIgnoreCase("success"))
				{
					// The old sync time is removed before the new sync_time is inserted.
					DataAccessManager.deleteLastSyncTime();
					// insert into DB TABLE last_stored_sync_time
					DataAccessManager.insertLastSyncTime(jsonObject.getJSONObject("response").getString("sync_time").toString());
					//Insert into Specialty 
					DataAccessManager.insertSpecialties(jsonObject.getJSONObject("response").getJSONArray("specialties"));
					//Insert into Preferred Language
					DataAccessManager.insertPreferredLangauge(jsonObject.getJSONObject("response").getJSONArray("preferred_languages"));
					//Insert into Categories
					DataAccessManager.insertCategories(jsonObject.getJSONObject("response").getJSONArray("categories"));
					//Insert into Message Type
					DataAccessManager.insertMessageType(jsonObject.getJSONObject("response").getJSONArray("message_types"));
					//Insert medication and allergy master data
					DataAccessManager.insertMedicationStrengh(jsonObject.getJSONObject("response").getJSONArray("medication_strength"));
					
					DataAccessManager.insertMedicationDose(jsonObject.getJSONObject("response").getJSONArray("medication_dose"));
					
					DataAccessManager.insertMedicationHowTaken(jsonObject.getJSONObject("response").getJSONArray("medication_how_taken"));
					
					DataAccessManager.insertMedicationIs(jsonObject.getJSONObject("response").getJSONArray("medication_is"));
					
					DataAccessManager.insertAllergyReactionType(jsonObject.getJSONObject("response").getJSONArray("allergy_reaction_type"));
					
					DataAccessManager.insertAllergyReaction(jsonObject.getJSONObject("response").getJSONArray("allergy_reactions"));
					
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
