/*
 * Lets the user replace their password after checking the old one against the value stored on the
 * device. On each button tap the checks run in a fixed order, and the first one that fails
 * highlights its field, shakes it and shows a toast. When every check passes, the old and new
 * passwords go to the server. The new one is held in newPass until the change_password reply
 * arrives. Only a success status saves it locally and closes the screen.
 */
package com.belrivia.obretra.profile;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack
{
	private ImageView img_left;
	private Button btn_changePassword;
	private EditText edt_newPassword;
	private EditText edt_confirmpassword;
	private EditText edt_oldPassword;

	CommunicationHandler communicationHandler;
	/**
	 * Holds the submitted password between the request and its reply, so the value saved is the
	 * one actually sent, not whatever the field holds when the reply arrives.
	 */
	String newPass="";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);
		setHeaderView(R.drawable.back_white_arrow, null, R.string.changepasswordHeader, null);
		initComponents();
		prepareViews();
		setActionListeners();
	}
	private void initComponents()
	{
		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);

		img_left=(ImageView)findViewById(R.id.img_left);
		btn_changePassword=(Button)findViewById(R.id.btn_changePassword);
		edt_oldPassword=(EditText)findViewById(R.id.edt_oldPassword);
		edt_newPassword=(EditText)findViewById(R.id.edt_newPassword);
		edt_confirmpassword=(EditText)findViewById(R.id.edt_confirmpassword);
	}
	private void prepareViews()
	{

	}

	private void setActionListeners()
	{
		img_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		btn_changePassword.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				// Checks stop at the first failure, so only one field is marked per tap.
				if(edt_oldPassword.getText().toString().trim().length()==0)
				{
					edt_oldPassword.setBackgroundResource(R.drawable.edtgloworange);
					Animation shake = AnimationUtils.loadAnimation(ChangePassword.this, R.anim.shake);
					edt_oldPassword.startAnimation(shake); // starts animation
					Toast.makeText(ChangePassword.this, "Enter old password" , Toast.LENGTH_SHORT).show();
				}
				else if(!DataAccessManager.isPassword(getApplicationContext(), edt_oldPassword.getText().toString().trim()))
				{
					edt_oldPassword.setBackgroundResource(R.drawable.edtgloworange);
					Animation shake = AnimationUtils.loadAnimation(ChangePassword.this, R.anim.shake);
					edt_oldPassword.startAnimation(shake); // starts animation
					Toast.makeText(ChangePassword.this, "Old Password do not match" , Toast.LENGTH_SHORT).show();
				}
				else if(edt_newPassword.getText().toString().trim().length()==0)
				{
					edt_newPassword.setBackgroundResource(R.drawable.edtgloworange);
					Animation shake = AnimationUtils.loadAnimation(ChangePassword.this, R.anim.shake);
					edt_newPassword.startAnimation(shake); // starts animation
					Toast.makeText(ChangePassword.this, "Enter new password" , Toast.LENGTH_SHORT).show();
				}
				else if(edt_newPassword.getText().toString().trim().length() < 8)
				{
					edt_newPassword.setBackgroundResource(R.drawable.edtgloworange);
					Animation shake = AnimationUtils.loadAnimation(ChangePassword.this, R.anim.shake);
					edt_newPassword.startAnimation(shake); // starts animation
					Toast.makeText(ChangePassword.this, "New password length must be atleast 8 characters" , Toast.LENGTH_SHORT).show();
				}
				else if(!validatePassword(edt_newPassword.getText().toString().trim()))
				{
					edt_newPassword.setBackgroundResource(R.drawable.edtgloworange);
					Animation shake = AnimationUtils.loadAnimation(ChangePassword.this, R.anim.shake);
					edt_newPassword.startAnimation(shake); // starts animation
					Toast.makeText(ChangePassword.this, "New Password must contain alphanumeric with at least one capital character" , Toast.LENGTH_SHORT).show();
				}
				else if(edt_confirmpassword.getText().toString().trim().length()==0)
				{
					edt_confirmpassword.setBackgroundResource(R.drawable.edtgloworange);
					Animation shake = AnimationUtils.loadAnimation(ChangePassword.this, R.anim.shake);
					edt_confirmpassword.startAnimation(shake); // starts animation
					Toast.makeText(ChangePassword.this, "Enter new confirm password" , Toast.LENGTH_SHORT).show();
				}
				else if(edt_confirmpassword.getText().toString().length() < 8)
				{
					edt_confirmpassword.setBackgroundResource(R.drawable.edtgloworange);
					Animation shake = AnimationUtils.loadAnimation(ChangePassword.this, R.anim.shake);
					edt_confirmpassword.startAnimation(shake); // starts animation
					Toast.makeText(ChangePassword.this, "Confirm password length must be atleast 8 characters" , Toast.LENGTH_SHORT).show();
				}
				else if(!validatePassword(edt_confirmpassword.getText().toString().trim()))
				{
					edt_confirmpassword.setBackgroundResource(R.drawable.edtgloworange);
					Animation shake = AnimationUtils.loadAnimation(ChangePassword.this, R.anim.shake);
					edt_confirmpassword.startAnimation(shake); // starts animation
					Toast.makeText(ChangePassword.this, "Confirm password must contain alphanumeric with at least one capital character" , Toast.LENGTH_SHORT).show();
				}
				else if(!edt_confirmpassword.getText().toString().trim().equals(edt_newPassword.getText().toString().trim()))
				{
					Toast.makeText(ChangePassword.this, "Password does not match" , Toast.LENGTH_SHORT).show();
				}
				else if(DataAccessManager.isPassword(getApplicationContext(), edt_newPassword.getText().toString().trim()))
				{
					Toast.makeText(ChangePassword.this, "Old password and new password can not be same" , Toast.LENGTH_SHORT).show();
				}
				else{
					try {
						// Saved before the call so the success callback stores exactly the value
						// that was sent.
						newPass = edt_newPassword.getText().toString().trim();
						// Trimmed values are sent, matching what the checks above approved.
						communicationHandler.CallWSForChangePassword(edt_oldPassword.getText().toString().trim(),edt_newPassword.getText().toString().trim());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});	
	}
	@Override
	public void successCBwithMethod(String response, String method) {
		try {
			if(response!=null && method.equalsIgnoreCase("change_password")){
				JSONObject object = new JSONObject(response);
				// getJSONObject and getString throw when the response object or the message or
				// status key is missing; the catch only logs, so no toast appears in that case.
				final String message=object.getJSONObject("response").getString("message");
				final boolean success = object.getString("status").equalsIgnoreCase("success");
				// The toast and finish are posted to the UI thread so they run there whichever
				// thread delivered the callback.
				runOnUiThread(new Runnable() {
					public void run() {
						// The server message is shown for any status, so a rejected change is
						// reported in the server's own words.
						Toast.makeText(ChangePassword.this, message, Toast.LENGTH_SHORT).show();
						if (success) {
							// The local password is updated only after the server accepts the
							// change, so the old-password check keeps matching the server.
							DataAccessManager.savePassword(getApplicationContext(), newPass);
							finish();
						}
					}
				});

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	public void failureCBwithMethod(Exception e, String method) {

	}
}
