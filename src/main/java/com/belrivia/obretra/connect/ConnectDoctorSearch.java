/*
 * Search form for doctors: a name, a zip code and an optional speciality are gathered and passed
 * as extras to ConnectDoctorResult, which runs the search. The speciality spinner lists a
 * placeholder followed by the names from DataAccessManager. The selection listener keeps the
 * chosen name in the static speciality field.
 */
package com.belrivia.obretra.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.summary.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConnectDoctorSearch extends SmartSuperActivity {

	private EditText edt_search_doctorName, edt_search_zip;
	private Spinner spr_speciality;
	private Button btn_find_doctors;
	List<String> sprlist_speciality = new ArrayList<String>();
	/**
	 * Empty means no speciality; being static, it keeps the last choice until the spinner fires
	 * again.
	 */
	public static String speciality = "";
	private SpinnerAdapter adapterSpeciality;
	public ImageView img_left;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectsearch);
		initComponent();
		setHeaderView(R.drawable.back_white_arrow,
				R.drawable.header_search_white_icon,
				R.string.connect_doctor_searchheader, null);
		prepareViews();
		setActionListner();
	}

	public void initComponent() {
		edt_search_doctorName = (EditText) findViewById(R.id.edt_search_doctorName);
		edt_search_zip = (EditText) findViewById(R.id.edt_search_zip);
		spr_speciality = (Spinner) findViewById(R.id.spr_speciality);
		btn_find_doctors = (Button) findViewById(R.id.btn_find_doctors);
		img_left = (ImageView) findViewById(R.id.img_left);
	}

	public void prepareViews() {
		List<String> sprlist = DataAccessManager.getSpecialityDoctor();
		// The placeholder goes first, so the real specialities start at position 1.
		sprlist_speciality.add("Speciality (optional)");
		for (int i = 0; i < sprlist.size(); i++) {
			sprlist_speciality.add(sprlist.get(i));
		}
		adapterSpeciality = new SpinnerAdapter(ConnectDoctorSearch.this,
				sprlist_speciality, true);
		spr_speciality.setAdapter(adapterSpeciality);
	}

	public void setActionListner() {
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_find_doctors.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent results = new Intent(ConnectDoctorSearch.this,
						ConnectDoctorResult.class);
				// isBtn false makes the results screen hide its find-more button and show a back
				// arrow.
				results.putExtra("isBtn", false);
				// Name and zip are sent trimmed and may be empty.
				results.putExtra("Name", edt_search_doctorName.getText()
						.toString().trim());
				results.putExtra("ZipCode", edt_search_zip.getText().toString()
						.trim());
				results.putExtra("Speciality", speciality);
				startActivity(results);
			}
		});
		spr_speciality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The first entry is the "optional" placeholder
				if (position == 0) {
					speciality = "";
				} else {
					speciality = parent.getItemAtPosition(position).toString();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
}
