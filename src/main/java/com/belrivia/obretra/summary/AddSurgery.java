/*
 * Lets the user add or edit a surgery with a name and optional start and end dates, then submit it
 * through CommunicationHandler. initComponents clears the shared request object and the shared
 * Const.startDate and Const.enddate. In edit mode, prepareViews pre-fills the form from
 * Const.surgeries, and tapping either date text opens a DateSelectorDialog. Save checks the name
 * and the pair of shared dates before sending. A reply whose status is success closes the screen.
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

public class AddSurgery extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack {
	private Button btnSave,btnCancel;
	private ImageView img_left;
	CommunicationHandler communicationHandler;
	int position;
	public static TextView txtEnddate;
	private EditText etSurgerymName;
	boolean isEditable = false;
	private TextView txtStartdate;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addsurgery);
		setHeaderView(R.drawable.back_white_arrow, null, R.string.addsurgery_title, null);
		setFooterView(3, null, null);
		initComponents();
		// Read after initComponents but before prepareViews, which depends on it.
		isEditable= getIntent().getBooleanExtra("isEditable", false);
		prepareViews();
		setActionListeners();
	}
	private void initComponents() {
		Const.phrdataObj=new JSONObject();
		// Clears dates left by another screen, so Save only sees dates chosen or registered on
		// this one.
		Const.startDate=null;
		Const.enddate=null;
		communicationHandler=new CommunicationHandler(this, this);
		communicationHandler.setCallback(this);
		img_left = (ImageView)findViewById(R.id.img_left);
		etSurgerymName = (EditText) findViewById(R.id.et_surgery_name);
		btnSave = (Button) findViewById(R.id.btn_save_surgery);
		btnCancel = (Button) findViewById(R.id.btn_cancel_surgery);
		txtStartdate = (TextView) findViewById(R.id.txt_surgery_start_date);
		txtEnddate = (TextView) findViewById(R.id.txt_surgery_end_date);
	}

	private void prepareViews() {
		if (isEditable) {
			// Position defaults to 0, so a missing extra edits the first surgery.
			position = getIntent().getIntExtra("position", 0);
			txtStartdate.setText(Const.surgeries.get(position).getStart_date());
			txtEnddate.setText(Const.surgeries.get(position).getEnd_date());
			etSurgerymName.setText(Const.surgeries.get(position).getName());
			// The dates shown count as chosen.
			DateSelectorDialog.chosen(Const.surgeries.get(position).getStart_date(), Const.surgeries.get(position).getEnd_date(),
					"surgery_start_date", "surgery_end_date");
        }
		
	}

	private void setActionListeners() {
		img_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		txtStartdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each text view gets its own dialog instance; the tag passed to show tells the
				// two apart in the fragment manager.
				DateSelectorDialog dateSelectorDialog = new DateSelectorDialog(
						AddSurgery.this, txtStartdate, true);
				dateSelectorDialog.show(getSupportFragmentManager(), "startdate");
			}
		});
		txtEnddate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateSelectorDialog dateSelectorDialog = new DateSelectorDialog(
						AddSurgery.this, txtEnddate, true);
				dateSelectorDialog.show(getSupportFragmentManager(), "enddate");
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Save rules: the name must be non-blank, both dates or neither must be set,
					// and when both are set the start may not be later than the end. Validation
					// reads only the shared Const dates, not the text views.
					if(etSurgerymName.getText().toString().trim().length()==0){
						Toast.makeText(AddSurgery.this, "Please enter surgery name", Toast.LENGTH_SHORT).show();	
					}else if(Const.startDate != null && Const.enddate != null){
						// The comparison is strict: a start of 2000 ms with an end of 1000 ms is
						// rejected, while equal times are accepted.
						if(Const.startDate.getTime() >Const.enddate.getTime()){
							Toast.makeText(AddSurgery.this, "Start date not greater than end date", Toast.LENGTH_SHORT).show();
						}else{
							// Only type, name and update_id are written here; an empty update_id
							// marks a new record.
							Const.phrdataObj.put("phr_data_type", "surgery");
							Const.phrdataObj.put("surgery_name", etSurgerymName.getText().toString());
							if(isEditable){
								Const.phrdataObj.put("update_id", Const.surgeries.get(position).getPatient_surgery_id());
							}else{
								Const.phrdataObj.put("update_id", "");
							}
							communicationHandler.CallWSForAddPHRData();	
							}
					} else if(Const.startDate == null && Const.enddate == null){
						Const.phrdataObj.put("phr_data_type", "surgery");
						Const.phrdataObj.put("surgery_name", etSurgerymName.getText().toString());
						if(isEditable){
							Const.phrdataObj.put("update_id", Const.surgeries.get(position).getPatient_surgery_id());
						}else{
							Const.phrdataObj.put("update_id", "");
						}
						communicationHandler.CallWSForAddPHRData();	
					}else if(Const.startDate == null){
						Toast.makeText(AddSurgery.this, "Please enter start date", Toast.LENGTH_SHORT).show();		
					}else{
						Toast.makeText(AddSurgery.this, "Please enter end date", Toast.LENGTH_SHORT).show();	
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
	}
	
	@Override
	public void successCBwithMethod(String _result, String method) {
		// Only add_phr_data replies with status success close the screen; a missing status throws,
		// is printed and leaves the screen open.
		if (_result !=null && method.equalsIgnoreCase("add_phr_data")) {
			try {
				JSONObject jsonObj = new JSONObject(_result);
				String status = jsonObj.getString("status");
				if (status.equalsIgnoreCase("success")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AddSurgery.this, "Surgery added successfully", Toast.LENGTH_SHORT).show();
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
