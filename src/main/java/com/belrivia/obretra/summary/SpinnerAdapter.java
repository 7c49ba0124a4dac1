/*
 * Extends ArrayAdapter with one row layout for both states of a spinner. The closed view keeps the
 * arrow and can grey out a placeholder, while the drop-down rows hide the arrow. ArrayAdapter
 * fills spinneradapter_txt_item with each entry's text.
 */
package com.belrivia.obretra.summary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obretra.patientportal.R;

import java.util.List;

/**
 * Adapter of the app's spinners. Each entry is shown as its text beside a down arrow; the
 * drop-down rows show the text alone. getItem returns the String, which the screens read back
 * with getSelectedItem().toString(). The list is only read, so a fixed-size list may be passed.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	/**
	 * Fixed at construction; it affects row 0 only.
	 */
	private boolean firstIsHint;

	public SpinnerAdapter(Context context, List<String> items) {
		this(context, items, false);
	}

	/**
	 * With firstIsHint, entry 0 (a placeholder such as "Speciality (optional)") is shown in the
	 * hint colour while it is selected, as the hints of the text fields beside it are.
	 */
	public SpinnerAdapter(Context context, List<String> items, boolean firstIsHint) {
		super(context, R.layout.spinneradapter, R.id.spinneradapter_txt_item, items);
		this.firstIsHint = firstIsHint;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row each time, so a colour set for the placeholder never carries over.
		View view = super.getView(position, null, parent);
		if (firstIsHint && position == 0) {
			TextView txtItem = (TextView) view.findViewById(R.id.spinneradapter_txt_item);
			// getHintTextColors is the TextView's own hint colour list, so the placeholder follows
			// the layout's styling.
			txtItem.setTextColor(txtItem.getHintTextColors());
		}
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows can be reused, since every row hides its arrow and nothing else changes
		// from row to row.
		View view = super.getDropDownView(position, convertView, parent);
		view.findViewById(R.id.spinneradapter_img_down_arrow).setVisibility(View.GONE);
		return view;
	}
}
