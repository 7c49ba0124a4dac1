/*
 * Shows a form for adding an allergy or, when started with isEditable true, editing the entry at
 * the given position in Const.allergies. onCreate resets the shared Const.phrdataObj, fills the
 * two spinners from DataAccessManager, preloads the fields in edit mode, then wires the listeners.
 * The spinner listeners write reaction and reaction_type into Const.phrdataObj as the user picks
 * them. Save adds the type, name, note and update_id, then starts the add_phr_data request. The
 * screen closes only when the server's reply has status success.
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

import com.belrivia.obretra.communicationHandler.CommunicationHandler;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;

import java.util.ArrayList;
import java.util.List;

import com.obretra.patientportal.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the CommunicationHandler callback, so the outcome of the save request
 * arrives in successCBwithMethod or failureCBwithMethod.
 */
public class AddAllergy extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack {
	private ImageView img_left, img_right;
	private Button btnSave,btnCancel;
	CommunicationHandler communicationHandler;

	private EditText etallergyName, etAllergyNote;
	private Spinner spnrReaction,spnrReactionType;
	List<String> listReaction = new ArrayList<String>(),listReactiontype = new ArrayList<String>();
	TextView txtObservedDate;
	/**
	 * Index into Const.allergies of the entry being edited; it is set only in edit mode and is
	 * used again by Save for update_id.
	 */
	int position;
	boolean isEditable = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addallergy);
		setHeaderView(com.obretra.patientportal.R.drawable.back_white_arrow, null,
				com.obretra.patientportal.R.string.addallergy_title, null);
		setFooterView(3, null, null);
		initComponents();

		// Must be read before prepareViews, which preloads the fields only when this is true.
		this.isEditable = getIntent().getBooleanExtra("isEditable", false);
		prepareViews();
		// Runs after prepareViews because each spinner listener keeps the list it is given, and
		// prepareViews replaces listReaction and listReactiontype; wired earlier, the listeners
		// would hold the initial empty lists.
		setActionListeners();

	}// end onCreate

	private void initComponents() {
		// Starts a fresh payload each time the screen opens, so values picked on an earlier add or
		// edit screen don't carry into this request.
		Const.phrdataObj = new JSONObject();
		communicationHandler = new CommunicationHandler(AddAllergy.this,AddAllergy.this);
		communicationHandler.setCallback(AddAllergy.this);
		img_left = (ImageView) findViewById(com.obretra.patientportal.R.id.img_left);
		img_right = (ImageView) findViewById(com.obretra.patientportal.R.id.img_right);
		etallergyName = (EditText) findViewById(com.obretra.patientportal.R.id.et_allergy_name);
		etAllergyNote = (EditText) findViewById(com.obretra.patientportal.R.id.et_allergy_note);
		btnSave = (Button) findViewById(com.obretra.patientportal.R.id.btn_save_allergy);
		btnCancel = (Button) findViewById(com.obretra.patientportal.R.id.btn_cancel_allergy);
		spnrReaction = (Spinner) findViewById(com.obretra.patientportal.R.id.spnr_addallergy_reaction);
		spnrReactionType = (Spinner) findViewById(com.obretra.patientportal.R.id.spnr_addallergy_reactiontype);
		txtObservedDate = (TextView) findViewById(com.obretra.patientportal.R.id.txt_allergy_observed_date);
	}

	private void prepareViews() {
		listReaction = DataAccessManager.getAllergyReaction();
		SpinnerAdapter adapterReaction = new SpinnerAdapter(AddAllergy.this, listReaction);
		spnrReaction.setAdapter(adapterReaction);
		listReactiontype = DataAccessManager.getAllergyReactionType();
		SpinnerAdapter adapterReactiontype = new SpinnerAdapter(AddAllergy.this, listReactiontype);
		spnrReactionType.setAdapter(adapterReactiontype);
		if (isEditable) {
			// Defaults to 0 when the intent has no position extra.
			position = getIntent().getIntExtra("position", 0);
			etallergyName.setText(Const.allergies.get(position).getName());
			etAllergyNote.setText(Const.allergies.get(position).getNote());
			// The selection is matched by text: indexOf finds where the stored reaction sits in
			// the list and returns -1 if it isn't there.
			spnrReaction.setSelection(listReaction.indexOf(Const.allergies.get(position).getReaction()));
			spnrReactionType.setSelection(listReactiontype.indexOf(Const.allergies.get(position).getReaction_type()));
			txtObservedDate.setText(Const.allergies.get(position).getObserverd_date());
		}

	}

	private void setActionListeners() {
		img_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		img_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		txtObservedDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateSelectorDialog dialog =new DateSelectorDialog(AddAllergy.this,txtObservedDate,true);
				dialog.show(getSupportFragmentManager(), "observedDate");


			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// A name made only of spaces counts as empty, but the name that is sent is the
					// untrimmed text.
					if (etallergyName.getText().toString().trim().length() == 0) {
						Toast.makeText(AddAllergy.this, "Please enter allergy name", Toast.LENGTH_SHORT).show();
					} else {
						Const.phrdataObj.put("phr_data_type", "allergy");
						Const.phrdataObj.put("allergies_name", etallergyName.getText().toString());
						Const.phrdataObj.put("note", etAllergyNote.getText().toString());
						// An empty update_id marks a new entry; in edit mode the entry's
						// patient_allergy_id is sent instead.
						if (isEditable) {
							Const.phrdataObj.put("update_id", Const.allergies.get(position).getPatient_allergy_id());
						} else {
							Const.phrdataObj.put("update_id", "");
						}
						// No payload is passed, so every field must already be in
						// Const.phrdataObj, together with any reaction values the spinner
						// listeners stored earlier.
						communicationHandler.CallWSForAddPHRData();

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
		spnrReaction.setOnItemSelectedListener(new GenericSelectListner("reaction",listReaction));
		spnrReactionType.setOnItemSelectedListener(new GenericSelectListner("reaction_type",listReactiontype));
	}

	@Override
	public void successCBwithMethod(final String result, String method_name) {
		if (result != null) {
			// Only the add_phr_data reply is handled; a null result or any other method name is
			// ignored.
			if (method_name.equalsIgnoreCase("add_phr_data")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A reply that isn't JSON or has no status key throws JSONException, which is
					// only printed; any status other than success leaves the screen open.
					if (jsonObject.getString("status").equalsIgnoreCase("success")) {
						// The toast is posted to the UI thread because this callback may run on
						// another thread; finish is called directly.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(AddAllergy.this, "Allergy added successfully", Toast.LENGTH_SHORT).show();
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



	/**
	 * Both spinners use this listener; each instance writes its own key into Const.phrdataObj
	 * whenever an item is picked.
	 */
	private class GenericSelectListner  implements AdapterView.OnItemSelectedListener{
		private String key;
		List<String> array = new ArrayList<String>();

		private GenericSelectListner(String key, List<String> array ) {
			this.key = key;
			this.array = array;
		}

		public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long arg3) {
			String value  = "";
			// Position 0 counts as no choice and stores an empty string, so going back to it
			// clears an earlier pick; for example, picking index 2 on the reaction spinner stores
			// listReaction.get(2) under reaction.
			if (position != 0) {
				value = array.get(position).toString();

			}
			try {
				Const.phrdataObj.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}

	};
}
