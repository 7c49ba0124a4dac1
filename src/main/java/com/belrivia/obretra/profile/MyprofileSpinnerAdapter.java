/*
 * Backs the profile spinners that MyExpandableProfileAdapter.bindSpinner builds, using the same
 * myprofilespinneradapter row for the closed spinner and, by ArrayAdapter default, for the
 * drop-down list.
 */
package com.belrivia.obretra.profile;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.obretra.patientportal.R;

import java.util.List;

/**
 * Shows each string of the list in a myprofilespinneradapter row. The list is only read, so a
 * fixed-size list from Arrays.asList may be passed.
 */
public class MyprofileSpinnerAdapter extends ArrayAdapter<String> {

	public MyprofileSpinnerAdapter(Context context, List<String> items) {
		super(context, R.layout.myprofilespinneradapter, R.id.spinneradapter_txt_item, items);
	}
}
