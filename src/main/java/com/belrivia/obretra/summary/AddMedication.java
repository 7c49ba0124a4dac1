/*
 * Lets the user add or edit a medication entry and submit it through CommunicationHandler.
 * onCreate reads the isEditable extra, then binds views, fills the spinners, pre-fills fields from
 * Const.medication at the passed position in edit mode, and only then attaches listeners. Each
 * spinner writes its choice into the shared Const.phrdataObj as soon as it changes. Save adds the
 * free-text fields to that same object, so the request carries both. A reply whose status is
 * success closes the screen.
 */
package com.belrivia.obretra.summary;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMedication extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack {
	private Button btnSave,btnCancel;
	private Spinner spnStrength,spnDose,spnHowTaken,spnStatus,spnDoctor;
	private EditText etHowtaken, etReson,etNote,
	etStrength,etDose,etmedicationName;
	CommunicationHandler communicationHandler;
	private ImageView img_left;
	/**
	 * Index into Const.medication of the entry being edited; it is only read when isEditable is
	 * true.
	 */
	int position;
	List<String>listStrength=new ArrayList<String>();
	List<String>listDose=new ArrayList<String>();
	List<String>listHowTaken=new ArrayList<String>();
	List<String>listStatus=new ArrayList<String>();
	List<String>listDoctor=new ArrayList<String>();
	/**
	 * Doctor ids kept parallel to listDoctor, index for index, so a spinner position picks the id
	 * behind the label shown.
	 */
	List<String>listDoctorId=new ArrayList<String>();
	/**
	 * Spinner indexes matched in edit mode; each stays 0, the first entry, when no list item
	 * matches the stored value.
	 */
	int positionDose,positionTaken,positionStatus,positionStrength;
	boolean isEditable = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmedication);
		setHeaderView(R.drawable.back_white_arrow, null, R.string.addmedication_title, null);
		setFooterView(3, null, null);
		// Read before prepareViews, which branches on it.
		isEditable= getIntent().getBooleanExtra("isEditable", false);
		initComponents();
		prepareViews();
		setActionListeners();
	}
	private void initComponents() {
		// Starts a fresh request object so values left by an earlier form are not sent; it must
		// exist before any listener writes into it.
		Const.phrdataObj=new JSONObject();
		communicationHandler=new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);
		img_left = (ImageView)findViewById(R.id.img_left);
		etHowtaken = (EditText) findViewById(R.id.et_medication_how_often_taken);
		etNote = (EditText) findViewById(R.id.et_medication_note);
		etReson = (EditText) findViewById(R.id.et_medication_reson_for_taking);
		etStrength = (EditText) findViewById(R.id.et_medication_strength);
		etDose = (EditText) findViewById(R.id.et_medication_dose);
		etmedicationName = (EditText) findViewById(R.id.et_medication_name);
		btnSave = (Button) findViewById(R.id.btn_save_madication);
		btnCancel = (Button) findViewById(R.id.btn_cancel_medication);
		spnDoctor = (Spinner) findViewById(R.id.spnr_medication_appointment);
		spnDose = (Spinner) findViewById(R.id.spnr_medication_dose);
		spnHowTaken = (Spinner) findViewById(R.id.spnr_medication_how_taken);
		spnStatus = (Spinner) findViewById(R.id.spnr_medication_status);
		spnStrength = (Spinner) findViewById(R.id.spnr_medication_strength);
		

	}

	private void prepareViews() {
		listStrength=DataAccessManager.getMedicationStrength();
		SpinnerAdapter strrength = new SpinnerAdapter(
				AddMedication.this, listStrength);
		spnStrength.setAdapter(strrength);
		listDose=DataAccessManager.getMedicationDos();
		SpinnerAdapter dose = new SpinnerAdapter(
				AddMedication.this, listDose);
		spnDose.setAdapter(dose);
		listHowTaken=DataAccessManager.getMedicationHowTaken();
		SpinnerAdapter howtaken = new SpinnerAdapter(
				AddMedication.this, listHowTaken);
		spnHowTaken.setAdapter(howtaken);
		listStatus= Arrays.asList(getResources().getStringArray(R.array.status));
		SpinnerAdapter status = new SpinnerAdapter(
				AddMedication.this, listStatus);
		spnStatus.setAdapter(status);
		// Each doctor row is read by index: entries 6, 2 and 3 form the label and entry 4 gives
		// the id.
		List<List<String>>doctor=DataAccessManager.getHJDoctor();
		// The placeholder sits at index 0 in both lists, which keeps labels and ids aligned.
		listDoctor.add("Select Doctor");
		listDoctorId.add("select");
		for(int i=0;i<doctor.size();i++){
			listDoctor.add(doctor.get(i).get(6)+" "+doctor.get(i).get(2)+" "+doctor.get(i).get(3));
			listDoctorId.add(doctor.get(i).get(4));
		}
	SpinnerAdapter adapterdoctor = new SpinnerAdapter(
			AddMedication.this, listDoctor);
	spnDoctor.setAdapter(adapterdoctor);
	
		if (isEditable) {
			position = getIntent().getIntExtra("position", 0);
			// Position defaults to 0, so a missing extra edits the first medication in the list.
			etmedicationName.setText(Const.medication.get(position).getName());
			etStrength.setText(Const.medication.get(position).getStrength());
			etDose.setText(Const.medication.get(position).getDose());
			etHowtaken.setText(Const.medication.get(position).getPeriod_time());
			etReson.setText(Const.medication.get(position).getReason());
			etNote.setText(Const.medication.get(position).getPatient_note());
			spnDoctor.setVisibility(View.VISIBLE);
			btnSave.setText("Request Refill");
			// The match ignores case, and the loop never breaks, so if several entries match, the
			// last one wins.
			for(int i=0;i<listStatus.size();i++){
				if(listStatus.get(i).equalsIgnoreCase(Const.medication.get(position).getStatus())){
					positionStatus=i;
				}
			}
			spnStatus.setSelection(positionStatus);
			for(int i=0;i<listStrength.size();i++){
				if(listStrength.get(i).equalsIgnoreCase(Const.medication.get(position).getStrength_unit())){
					positionStrength=i;
				}
			}
			spnStrength.setSelection(positionStrength);
			for(int i=0;i<listDose.size();i++){
				if(listDose.get(i).equalsIgnoreCase(Const.medication.get(position).getDose_unit())){
					positionDose=i;
				}
			}
			spnDose.setSelection(positionDose);
			for(int i=0;i<listHowTaken.size();i++){
				if(listHowTaken.get(i).equalsIgnoreCase(Const.medication.get(position).getHow_taken())){
					positionTaken=i;
				}
			}
			spnHowTaken.setSelection(positionTaken);
			
        }
		
	}

	private void setActionListeners() {
		img_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				try {
					// This key is written before the name check, so it is set even when the form
					// is rejected.
					Const.phrdataObj.put("phr_data_type", "medication");
					// Only the trimmed name must be non-empty; the other fields may be blank, and
					// the untrimmed text is what gets stored.
					if(etmedicationName.getText().toString().trim().length()>0){
						Const.phrdataObj.put("medication_name", etmedicationName.getText().toString());
						Const.phrdataObj.put("strength", etStrength.getText().toString());
						Const.phrdataObj.put("dose", etDose.getText().toString());
						// How often it is taken; how it is taken comes from its spinner.
						Const.phrdataObj.put("period_time", etHowtaken.getText().toString());
						Const.phrdataObj.put("reason", etReson.getText().toString());
						Const.phrdataObj.put("note", etNote.getText().toString());
						// An empty update_id marks a new record; in edit mode the existing
						// medication id is sent instead.
						if(isEditable){
							Const.phrdataObj.put("update_id", Const.medication.get(position).getPatient_medication_id());
						}else{
							Const.phrdataObj.put("update_id", "");
						}
						communicationHandler.CallWSForAddPHRData();
					}else{
						Toast.makeText(AddMedication.this, "Please Enter Medication Name", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// These listeners are attached after prepareViews set the edit-mode selections. Android
		// reports a spinner's initial selection once it is laid out, so those preset values also
		// reach phrdataObj.
		spnStrength.setOnItemSelectedListener(new GenericSelectListner("strength_drop",listStrength));
		spnDose.setOnItemSelectedListener(new GenericSelectListner("dose_drop",listDose));
		spnHowTaken.setOnItemSelectedListener(new GenericSelectListner("how_taken_drop", listHowTaken));
		spnStatus.setOnItemSelectedListener(new GenericSelectListner("status", listStatus));
		// Uses the id list rather than the label list, so doctor_id receives the doctor's id.
		spnDoctor.setOnItemSelectedListener(new GenericSelectListner("doctor_id", listDoctorId));
	}
	
	// Stores the selected entry under key; the first entry is a placeholder and maps to an empty value.
	private class GenericSelectListner implements AdapterView.OnItemSelectedListener {		
		private String key;
		List<String>array=new ArrayList<String>();
		private GenericSelectListner(String key,List<String>array) {
			this.key = key;
			this.array=array;
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
		@Override
		public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
			String value="";
			if(position!=0){
				value=array.get(position).toString();
			}
			try {
				// Each selection overwrites the key, so the last choice made before Save is the
				// one sent.
				Const.phrdataObj.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void successCBwithMethod(String _result, String method) {
		// Only replies for add_phr_data are handled; a null result or any other method is ignored.
		if (_result !=null && method.equalsIgnoreCase("add_phr_data")) {
			try {
				JSONObject jsonObj = new JSONObject(_result);
				// getString throws if status is missing; the exception is printed and the screen
				// stays open. Any status other than success also leaves it open.
				String status = jsonObj.getString("status");
				if (status.equalsIgnoreCase("success")) {
					// The toast is posted through runOnUiThread so it can show whichever thread
					// delivers the callback; finish is called right after posting.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AddMedication.this, "Medication added successfully", Toast.LENGTH_SHORT).show();
						}
					});					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void failureCBwithMethod(Exception e, String method) {

	}

}
