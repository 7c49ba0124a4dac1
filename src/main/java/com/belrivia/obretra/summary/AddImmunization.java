/*
 * Shows a form for adding an immunization or, when isEditable is true, editing the entry at the
 * given position in Const.immunization, with a name and optional start and end dates. It follows
 * the same flow as the illness screen but has no status spinner. When the screen opens, the shared
 * payload and date fields are reset. Save checks the name and the dates, fills Const.phrdataObj
 * and starts the add_phr_data request. A success reply closes the screen.
 */
package com.belrivia.obretra.summary;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AddImmunization extends SmartSuperActivity implements
CommunicationHandler.CommunicationHandlerCallBack {
	private ImageView img_left;
	private Button btnSave,btnCancel;
	CommunicationHandler communicationHandler;
	private EditText etImmunizationName;
	private TextView txtStartdate,txtEnddate;
	boolean isEditable = false;
	/**
	 * Index into Const.immunization of the entry being edited; it is set only in edit mode and is
	 * read again by Save for update_id.
	 */
	int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addimmunization);
		setHeaderView(R.drawable.back_white_arrow, null, R.string.addimmunization_title, null);
		setFooterView(3, null, null);
		// Read before initComponents and prepareViews; of the two, only prepareViews depends on
		// it.
		this.isEditable = getIntent().getBooleanExtra("isEditable", false);
		initComponents();
		prepareViews();
		setActionListeners();
	}// end onCreate

	private void initComponents() {
		Const.phrdataObj = new JSONObject();
		// Null means no date chosen; Save tests both fields against null, so values left from
		// another screen would count as chosen dates.
		Const.startDate = null;
		Const.enddate = null;
		communicationHandler = new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);
		img_left = (ImageView) findViewById(R.id.img_left);
		etImmunizationName = (EditText) findViewById(R.id.et_immunization_name);
		btnSave = (Button) findViewById(R.id.btn_save_immunization);
		btnCancel = (Button) findViewById(R.id.btn_cancel_immunization);
		txtStartdate = (TextView) findViewById(R.id.txt_immunization_start_date);
		txtEnddate = (TextView) findViewById(R.id.txt_immunization_end_date);
	}// end initComponents

	private void prepareViews() {
		if (isEditable) {
			// Defaults to 0 when the intent has no position extra.
			position = getIntent().getIntExtra("position", 0);
			etImmunizationName.setText(Const.immunization.get(position).getName());
			txtEnddate.setText(Const.immunization.get(position).getEnd_date());
			txtStartdate.setText(Const.immunization.get(position).getStart_date());
			// The dates shown count as chosen.
			DateSelectorDialog.chosen(Const.immunization.get(position).getStart_date(), Const.immunization.get(position).getEnd_date(),
					"immunization_start_date", "immunization_end_date");
		}

	}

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
				DateSelectorDialog dialog = new DateSelectorDialog(AddImmunization.this, txtStartdate, true);
				dialog.show(getSupportFragmentManager(), "startdate");
			}
		});
		txtEnddate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateSelectorDialog dialog = new DateSelectorDialog(AddImmunization.this, txtEnddate, true);
				dialog.show(getSupportFragmentManager(), "enddate");
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// A name made only of spaces counts as empty, but the name that is sent is the
					// untrimmed text.
					if (etImmunizationName.getText().toString().trim().length() == 0) {
						Toast.makeText(AddImmunization.this, "Please enter immunization name", Toast.LENGTH_SHORT).show();
					} else {
						// With both dates set, the request is sent only when the start is not
						// after the end, so equal dates pass; a start later than the end gives the
						// message and nothing is sent.
						if ((Const.startDate != null) && (Const.enddate != null)) {
							if (Const.startDate.getTime() > Const.enddate.getTime()) {
								Toast.makeText(AddImmunization.this, "Start date not greater than end date", Toast.LENGTH_SHORT).show();
							} else {
								Const.phrdataObj.put("phr_data_type", "immunization");
								Const.phrdataObj.put("immunization_name", etImmunizationName.getText().toString());
								// An empty update_id marks a new entry; in edit mode the entry's
								// patient_immunization_id is sent instead.
								if (isEditable) {
									Const.phrdataObj.put("update_id", Const.immunization.get(position).getPatient_immunization_id());
								} else
									Const.phrdataObj.put("update_id", "");
								// No payload is passed, so the type, name and update_id are put
								// into Const.phrdataObj before the request starts.
								communicationHandler.CallWSForAddPHRData();
							}
						} else if ((Const.startDate == null) && (Const.enddate == null)) {
							Const.phrdataObj.put("phr_data_type", "immunization");
							Const.phrdataObj.put("immunization_name", etImmunizationName.getText().toString());
							if (isEditable) {
								Const.phrdataObj.put("update_id", Const.immunization.get(position).getPatient_immunization_id());
							} else
								Const.phrdataObj.put("update_id", "");
							communicationHandler.CallWSForAddPHRData();
						} else {
							if (Const.startDate == null) {
								Toast.makeText(AddImmunization.this, "Please enter start date", Toast.LENGTH_SHORT).show();
							} else
								Toast.makeText(AddImmunization.this, "Please enter end date", Toast.LENGTH_SHORT).show();
						}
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

	}// end setActionListeners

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
								Toast.makeText(AddImmunization.this, "Immunization added successfully", Toast.LENGTH_SHORT).show();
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

}// end AddImmunization
