/*
 * Collects a new insurance policy and sends it to the server. onCreate wires the screen in a fixed
 * order: first the handler and views, then the spinner lists, then the listeners. Spinner choices
 * are written into the shared Const.addInsuranceDeatil object as soon as they change. The three
 * text fields are added only when the done image is tapped and the checks pass. A success reply to
 * edit_patient_insurance stores that same object locally, raises Const.isEditProfileDone and
 * closes the screen.
 */
package com.belrivia.obretra.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.summary.DateSelectorDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPolicy extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack{


	private EditText etPolno;
	private EditText etInsName;
	private EditText etCopay;
	private TextView tvEffDate;
	private TextView tvExpDate;
	private Spinner  spnrPolType;
	private Spinner spnrReltoInsu;


	private ImageView img_left;
	private ImageView img_right;

	CommunicationHandler communicationHandler;
	MyprofileSpinnerAdapter policyTypeAdapter;
	MyprofileSpinnerAdapter relationInsuredAdapter;
	
	/**
	 * Replaced wholesale in prepareViews, so anything that keeps a reference to this list must be
	 * built after that call.
	 */
	List<String> policyType=new ArrayList<String>();
	List<String> relationInsured =new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addpolicy);
		setHeaderView(R.drawable.btn_header_cancel, null, R.string.myprofie_header, R.drawable.btn_header_done);
		initComponents();
		// Must follow initComponents, which finds the spinners, and come before
		// setActionListeners, whose listener captures policyType only after prepareViews has
		// replaced the list.
		prepareViews();
		setActionListeners();
		
	}

	private void initComponents() {
		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);
		// Both dates are cleared so a range from an earlier visit does not carry into this one;
		// after this, this class only reads them.
		Const.startDate=null;
		Const.enddate=null;
		// A new policy: none of the last one's fields go with it.
		Const.addInsuranceDeatil=new JSONObject();

		etPolno =(EditText)findViewById(R.id.addpolicy_et_policy_no);
		etInsName =(EditText)findViewById(R.id.addpolicy_et_insu_name);
		tvEffDate=(TextView)findViewById(R.id.addpolicy_tv_eff_date);
		tvExpDate=(TextView)findViewById(R.id.addpolicy_tv_exp_date);
		spnrPolType=(Spinner)findViewById(R.id.addpolicy_spnr_policy_type);
		etCopay=(EditText)findViewById(R.id.addpolicy_et_copay);
		spnrReltoInsu=(Spinner)findViewById(R.id.addpolicy_spnr_rel_to_ins);
		

		img_left=(ImageView)findViewById(R.id.img_left);
		img_right=(ImageView)findViewById(R.id.img_right);
		
	}

	private void prepareViews() {
		// The placeholder goes in first so it sits at index 0, the position the selection listener
		// turns into an empty value.
		relationInsured.add("Select");
		policyType = Arrays.asList(getResources().getStringArray(R.array.InsuranceType));
		relationInsured.addAll(DataAccessManager.getRelationInsured());
		
		policyTypeAdapter = new MyprofileSpinnerAdapter(AddPolicy.this, policyType);
		relationInsuredAdapter = new MyprofileSpinnerAdapter(AddPolicy.this, relationInsured);
		
		spnrPolType.setAdapter(policyTypeAdapter);
		spnrReltoInsu.setAdapter(relationInsuredAdapter);
		
	}

	private void setActionListeners() {
		/**
		 *  Header image clicks
		 */
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * set all filed and call server
				 */
				try{
					// Trimmed length is counted, so " AB " (2 characters after trimming) is
					// rejected while "ABC" passes.
					if(etInsName.getText().toString().trim().length()<3){
						Toast.makeText(AddPolicy.this, "Minimum three Character Required", Toast.LENGTH_SHORT).show();
					}

					else if(etInsName.getText().toString().trim().length() >= 3){
						// Dates are optional only as a pair: if both are set they must be in
						// order, if both are unset the policy is submitted without them, and if
						// exactly one is set the user is prompted for the other.
						if(Const.startDate!= null && Const.enddate!= null){
							// after is strict, so equal start and end dates pass, while a start of
							// 10 May with an end of 9 May is rejected.
							if(Const.startDate.after(Const.enddate)){
								Toast.makeText(AddPolicy.this, "Start date not greater than end date", Toast.LENGTH_SHORT).show();
							}else{
								// Only these three text fields are added here, and policy number
								// and copay may be empty strings; spinner values are already in
								// the object.
								Const.addInsuranceDeatil.put("policy_number", etPolno.getText().toString().trim());
								Const.addInsuranceDeatil.put("insurance_name", etInsName.getText().toString().trim());
								Const.addInsuranceDeatil.put("copay", etCopay.getText().toString().trim());
								communicationHandler.CallWSForAddInsurance();
							}

						}
						else if(Const.startDate== null && Const.enddate == null ){
							Const.addInsuranceDeatil.put("policy_number", etPolno.getText().toString().trim());
							Const.addInsuranceDeatil.put("insurance_name", etInsName.getText().toString().trim());
							Const.addInsuranceDeatil.put("copay", etCopay.getText().toString().trim());
							communicationHandler.CallWSForAddInsurance();
						}
						else if(Const.startDate== null){
							Toast.makeText(AddPolicy.this," Please Select Effective Date", Toast.LENGTH_SHORT).show();
						}
						else{
							Toast.makeText(AddPolicy.this," Please Select Expiration Date", Toast.LENGTH_SHORT).show();
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		tvEffDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateSelectorDialog dialog=new DateSelectorDialog(AddPolicy.this, tvEffDate,false);
				dialog.show(getSupportFragmentManager(), "eff date");
			}
		});

		tvExpDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateSelectorDialog dialog=new DateSelectorDialog(AddPolicy.this, tvExpDate,false);
				dialog.show(getSupportFragmentManager(), "eff date");
			}
		});
		
		// Each listener writes its spinner's choice into Const.addInsuranceDeatil under the given
		// JSON key.
		spnrPolType.setOnItemSelectedListener(new GenericSelectListner("policy_type",policyType));
		spnrReltoInsu.setOnItemSelectedListener(new GenericSelectListner("relation_insured",relationInsured));
		
	}

	private class GenericSelectListner implements AdapterView.OnItemSelectedListener{

		private String key;
		List<String> array=new ArrayList<String>();

		private GenericSelectListner(String key,List<String> array) {
			this.key=key;
			this.array=array;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes the same list that was handed to the adapter, so the text matches
			// the row shown.
			String value=		array.get(position).toString();
				try {
					// Index 0 is stored as an empty string rather than left out, so the key is
					// present once any selection event has fired.
					if(position == 0)
						Const.addInsuranceDeatil.put(key, "");
					else
						Const.addInsuranceDeatil.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	@Override
	public void successCBwithMethod(String response, String method) {
		try {
			// Replies for other methods, and null responses, are ignored.
			if(response!=null && method.equalsIgnoreCase("edit_patient_insurance")){
				JSONObject obj=new JSONObject(response);
				// getString throws if status is missing; the exception is only logged, and a
				// non-success status leaves the screen open with no message.
				if(obj.getString("status").toString().equalsIgnoreCase("success")){
					//insert into DB
					DataAccessManager.insertInsurenceItem(Const.addInsuranceDeatil);
					// Shared flag raised before closing, recording that a profile edit completed.
					Const.isEditProfileDone=true;
					finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	@Override
	public void failureCBwithMethod(Exception e, String method) {

	}



}
