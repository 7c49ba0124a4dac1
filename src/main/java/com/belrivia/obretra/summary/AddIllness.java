/*
 * Shows a form for adding an illness or, when isEditable is true, editing the entry at the given
 * position in Const.illness. initComponents clears the shared Const.phrdataObj and also the shared
 * Const.startDate and Const.enddate, which the save logic reads as the user's date choices. The
 * status spinner writes status into Const.phrdataObj. Save adds the type, name and update_id and
 * starts the add_phr_data request only if the dates pass its checks. A success reply closes the
 * screen.
 */
package com.belrivia.obretra.summary;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddIllness extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack {
	private ImageView img_left;
	private Button btnSave,btnCancel;
	CommunicationHandler communicationHandler;
	private EditText etIllnessName;
	private Spinner spnrStatus; 
	List<String> listStatus = new ArrayList<String>();
	private TextView txtStartdate,txtEnddate;
	boolean isEditable = false;
	/**
	 * Index into Const.illness of the entry being edited; it is set only in edit mode and is read
	 * again by Save for update_id.
	 */
	int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addillness);
		setHeaderView(R.drawable.back_white_arrow, null, R.string.addillness_title, null);
		setFooterView(3, null, null);
		initComponents();

		// Must be read before prepareViews, which preloads the fields only when this is true.
		this.isEditable = getIntent().getBooleanExtra("isEditable", false);
		prepareViews();
		setActionListeners();

	}// end onCreate

	private void initComponents() {
		Const.phrdataObj = new JSONObject();
		// Null means no date chosen; Save tests both fields against null, so values left from
		// another screen would count as chosen dates.
		Const.startDate = null;
		Const.enddate = null;
		communicationHandler = new CommunicationHandler(AddIllness.this,AddIllness.this);
		communicationHandler.setCallback(AddIllness.this);
		img_left = (ImageView) findViewById(R.id.img_left);
		etIllnessName = (EditText) findViewById(R.id.et_illness_name);
		btnSave = (Button) findViewById(R.id.btn_save_illness);
		btnCancel = (Button) findViewById(R.id.btn_cancel_illness);
		spnrStatus = (Spinner) findViewById(R.id.spnr_status);
		txtStartdate = (TextView) findViewById(R.id.txt_illness_start_date);
		txtEnddate = (TextView) findViewById(R.id.txt_illness_end_date);
	}//end initComponentes

	private void prepareViews() {
		listStatus = Arrays.asList(getResources().getStringArray(R.array.status)); 
		SpinnerAdapter adapter = new SpinnerAdapter(AddIllness.this,listStatus);
		spnrStatus.setAdapter(adapter);
		if(isEditable){
			// Defaults to 0 when the intent has no position extra.
			position = getIntent().getIntExtra("position", 0);
			etIllnessName.setText(Const.illness.get(position).getName());
			// The selection is matched by text: indexOf returns the stored status's place in
			// listStatus, or -1 if it isn't there.
			spnrStatus.setSelection(listStatus.indexOf(Const.illness.get(position).getStatus()));
			txtStartdate.setText(Const.illness.get(position).getStart_date());
			txtEnddate.setText(Const.illness.get(position).getEnd_date());
			// The dates shown count as chosen.
			DateSelectorDialog.chosen(Const.illness.get(position).getStart_date(), Const.illness.get(position).getEnd_date(),
					"illness_start_date", "illness_end_date");
		}


	}//end prepareViews

	private void setActionListeners() {
		img_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		txtStartdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateSelectorDialog dialog =new DateSelectorDialog(AddIllness.this,txtStartdate,true);
				dialog.show(getSupportFragmentManager(), "startdate");
			}
		});
		txtEnddate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateSelectorDialog dialog =new DateSelectorDialog(AddIllness.this,txtEnddate,true);
				dialog.show(getSupportFragmentManager(), "enddate");
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// A name made only of spaces counts as empty, but the name that is sent is the
					// untrimmed text.
					if (etIllnessName.getText().toString().trim().length() == 0) {
						Toast.makeText(AddIllness.this, "Please enter illness name", Toast.LENGTH_SHORT).show();
					}else {
						// With both dates set, the request is sent only when the start is not
						// after the end, so equal dates pass; a start later than the end gives the
						// message and nothing is sent.
						if((Const.startDate != null) && (Const.enddate != null)){
							if(Const.startDate.getTime() > Const.enddate.getTime()){
								Toast.makeText(AddIllness.this, "Start date not greater than end date", Toast.LENGTH_SHORT).show();
							}else{
								Const.phrdataObj.put("phr_data_type", "illness");
								Const.phrdataObj.put("illness_name",etIllnessName.getText().toString());
								// An empty update_id marks a new entry; in edit mode the entry's
								// patient_illness_id is sent instead.
								if(isEditable){
									Const.phrdataObj.put("update_id", Const.illness.get(position).getPatient_illness_id());
								}else
									Const.phrdataObj.put("update_id", "");
								// No payload is passed, so the type, name and update_id are put
								// into Const.phrdataObj first, next to any status the spinner
								// stored.
								communicationHandler.CallWSForAddPHRData();
							}
						}else if((Const.startDate == null) && (Const.enddate == null)){
							Const.phrdataObj.put("phr_data_type", "illness");
							Const.phrdataObj.put("illness_name",etIllnessName.getText().toString());
							if(isEditable){
								Const.phrdataObj.put("update_id", Const.illness.get(position).getPatient_illness_id());
							}else
								Const.phrdataObj.put("update_id", "");
							communicationHandler.CallWSForAddPHRData();
						}else{
							if(Const.startDate == null){
								Toast.makeText(AddIllness.this, "Please enter start date", Toast.LENGTH_SHORT).show();
							}else                           
								Toast.makeText(AddIllness.this, "Please enter end date", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
				}

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		spnrStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 writes nothing. With no pick, the status key is absent, and after
				// picking a status and going back to 0, the earlier status stays in
				// Const.phrdataObj.
				if (position != 0) {//0 position text will be shown 
					try {
						Const.phrdataObj.put("status", listStatus.get(position).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}//end setActionListener

	@Override
	public void successCBwithMethod(final String result, String method_name) {
		if (result != null) {
			// Only the add_phr_data reply is handled; a null result or any other method name is
			// ignored.
			if (method_name.equalsIgnoreCase("add_phr_data")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A reply that isn't JSON or has no status key throws JSONException, which is
					// only printed; any other status leaves the form open.
					if (jsonObject.getString("status").equalsIgnoreCase("success")) {
						// The toast is posted to the UI thread because this callback may run
						// elsewhere; finish is called directly.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(AddIllness.this, "Illness added successfully", Toast.LENGTH_SHORT).show();
							}
						});

						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * A failed request is ignored: no message is shown and the form stays open.
	 */
	@Override
	public void failureCBwithMethod(Exception exception, String method_name) {

	}
}//end AddIllness
