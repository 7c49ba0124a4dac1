/*
 * Backs message spinners with the spinneradaptermessage row layout, which ArrayAdapter also uses
 * for drop-down rows by default.
 */
package com.belrivia.obretra.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obretra.patientportal.R;

import java.util.List;

/**
 * Shows each string of the list in a spinneradaptermessage row. The closed spinner shows the
 * down arrow; the rows of the open list do not.
 */
public class SpinnerAdapterMessage extends ArrayAdapter<String> {

	public SpinnerAdapterMessage(Context context, List<String> items) {
		super(context, R.layout.spinneradaptermessage, R.id.spinneradapter_txt_item, items);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row = super.getDropDownView(position, convertView, parent);
		// The arrow is hidden on every call, since ArrayAdapter may hand back a recycled row; the
		// closed view from getView keeps its arrow.
		row.findViewById(R.id.spinneradapter_img_down_arrow).setVisibility(View.GONE);
		return row;
	}
}
