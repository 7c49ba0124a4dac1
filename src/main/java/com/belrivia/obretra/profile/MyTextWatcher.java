/*
 * Formats text in an EditText while the user types and mirrors the result into
 * Const.textValuesProfile under the key given to the constructor. beforeTextChanged records the
 * old text and the edit start. afterTextChanged then applies SSN dashes or phone parentheses and a
 * dash, chosen by the view's id. Views with any other id are neither formatted nor stored.
 */
package com.belrivia.obretra.profile;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.obretra.patientportal.R;
import com.belrivia.obretra.reusables.Const;

public class MyTextWatcher implements TextWatcher {
	EditText editext;
	String beforeText;
	String afterText;
	int position;
	String key;

	public MyTextWatcher(EditText editetxt, String key) {
		this.editext = editetxt;
		this.key = key;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		beforeText = s.toString();
		// The edit's start index drives every rule below, since each rule fires only when typing
		// or deleting at a fixed spot.
		position = start;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		afterText = s.toString();
		parsetext();
	}

	private void parsetext() {

		if (editext.getId() == R.id.mydetails_txt_ssn) {
			parseMydetailSsn();
		} else if (editext.getId() == R.id.homedetail_txt_phone
				|| editext.getId() == R.id.mydetails_txt_mobile
				|| editext.getId() == R.id.edit_et_answer) {
			parsToPhoneFormate();
		}
	}

	private void parseMydetailSsn() {
		// A deletion that is not at the end is undone: with "123-45", deleting index 1 gives
		// "13-45", and because 1 < 5 and 5 < 6, the old text returns.
		if (position < afterText.length()
				&& afterText.length() < beforeText.length()) {
			editext.setText(beforeText);
			editext.setSelection(afterText.length());
		} else if (position == 3) {
			if (afterText.length() > beforeText.length()) {
				editext.setText(beforeText
						+ "-"
						+ afterText.substring(beforeText.length(),
								afterText.length()));
				editext.setSelection(afterText.length());
			}
		} else if (position == 6) {
			if (afterText.length() > beforeText.length()) {
				editext.setText(beforeText
						+ "-"
						+ afterText.substring(beforeText.length(),
								afterText.length()));
				editext.setSelection(afterText.length());
			}
		}
		Const.textValuesProfile.put(key, editext.getText().toString());
	}

	private void parsToPhoneFormate() {
		if (position < afterText.length()
				&& afterText.length() < beforeText.length()) {
			editext.setText(beforeText);
			editext.setSelection(afterText.length());
		} else if (position == 3) {
			if (afterText.length() > beforeText.length()) {
				editext.setText("(" + beforeText + ")"
						+ afterText.substring(beforeText.length(), afterText.length()));
				editext.setSelection(afterText.length());
			}
		} else if (position == 5) {

			// Deleting index 5 of "(123)4" leaves "(123)". This branch then strips the outer
			// characters, giving "123".
			if (afterText.length() < beforeText.length()) {
				editext.setText(afterText.substring(1, afterText.length() - 1));
				editext.setSelection(afterText.length());
			}
		} else if (position == 8) {
			if (afterText.length() > beforeText.length()) {
				editext.setText(beforeText
						+ "-"
						+ afterText.substring(beforeText.length(),
								afterText.length()));
				editext.setSelection(afterText.length());
			}
		} else if (position == 9) {
			if (afterText.length() < beforeText.length()) {
				editext.setText(afterText.substring(0, afterText.length() - 1));
				editext.setSelection(afterText.length());
			}
		}
		Const.textValuesProfile.put(key, editext.getText().toString());
	}
}
