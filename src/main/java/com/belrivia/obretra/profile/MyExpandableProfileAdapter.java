/*
 * Builds the profile screens from a header list and a map from header text to child rows, choosing
 * a form, a list of policy cards or a no-insurance card for each group. The form fields are bound
 * one by one to keys of the static Const.textValuesProfile. Each field is filled from its key, and
 * in edit mode a watcher or selection listener writes every change back under the same key. Policy
 * delete taps go to the DeleteButtonClick callback with the child position, and add taps open
 * AddPolicy. The date of birth picker needs setFragmentManager to have been called.
 */
package com.belrivia.obretra.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obretra.patientportal.R;
import com.belrivia.obretra.communicationHandler.DataAccessManager;
import com.belrivia.obretra.reusables.Const;
import com.belrivia.obretra.reusables.SmartSuperActivity;
import com.belrivia.obretra.summary.DateSelectorDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The three groups of MyProfile and EditMyProfile. My details (group 0) and Home details
 * (group 2) have no child rows and show one form bound to Const.textValuesProfile; Insurance
 * details shows one child per policy row, or a no-insurance child. When editable, every change
 * of a form is written back to Const.textValuesProfile, which EditMyProfile checks and sends.
 */
public class MyExpandableProfileAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> listDataHeader;
	/**
	 * Keyed by header text: null means a form group and an empty list means no insurance. Each
	 * policy row holds eight strings, in the order given in getChildView.
	 */
	private HashMap<String, List<List<String>>> listChildData;
	private boolean editable;
	/**
	 * Called with the policy's child position when its delete button is tapped; the adapter itself
	 * removes nothing.
	 */
	private SmartSuperActivity.DeleteButtonClick callBackButton;
	private FragmentManager fragmentManager;

	public MyExpandableProfileAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<List<String>>> listChildData, boolean editable,
			SmartSuperActivity.DeleteButtonClick callBackButton) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listDataHeader = listDataHeader;
		this.listChildData = listChildData;
		this.editable = editable;
		this.callBackButton = callBackButton;
	}

	/**
	 * The date of birth dialog is shown through it.
	 */
	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	@Override
	public int getGroupCount() {
		return listDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group without rows (null) is one form; no policy is one no-insurance child.
		List<List<String>> rows = listChildData.get(listDataHeader.get(groupPosition));
		// For example, a form group maps to null and has 1 child, insurance with two policies has
		// 2, and insurance with none has 1.
		return rows == null || rows.isEmpty() ? 1 : rows.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<List<String>> rows = listChildData.get(listDataHeader.get(groupPosition));
		// Form and no-insurance children have no data object, so null is returned for them.
		return rows == null || rows.isEmpty() ? null : rows.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change as policies are removed, so they are not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Clicks inside the forms and cards are handled by their own widgets, not by child
		// selection.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expandheader, parent, false);
		}
		((TextView) convertView.findViewById(R.id.expandheader_exp_header)).setText(listDataHeader.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, so the watchers of a form never follow a
		// reused view.
		List<List<String>> rows = listChildData.get(listDataHeader.get(groupPosition));
		if (rows == null) {
			// Position 0 gets the My details form, and every other group with no rows gets the
			// Home details form.
			return groupPosition == 0 ? getMyDetailView(parent) : getHomeDetailView(parent);
		}
		if (rows.isEmpty()) {
			// Both layouts need the add policy button that is looked up below; on the no-insurance
			// card its visibility is left as the layout sets it.
			convertView = inflater.inflate(R.layout.noinsurancedetail, parent, false);
		} else {
			convertView = inflater.inflate(R.layout.insurancedetail, parent, false);
			// Row order: policy_number, insurance_name, effective_date, expiration_date,
			// policy_type, copay, relation_insured, patient_insurance_id.
			List<String> row = rows.get(childPosition);
			((TextView) convertView.findViewById(R.id.insurancedetail_txt_policy_no)).setText(row.get(0));
			((TextView) convertView.findViewById(R.id.insurancedetail_txt_insu_name)).setText(row.get(1));
			((TextView) convertView.findViewById(R.id.insurancedetail_txt_eff_date)).setText(row.get(2));
			((TextView) convertView.findViewById(R.id.insurancedetail_txt_exp_date)).setText(row.get(3));
			((TextView) convertView.findViewById(R.id.insurancedetail_txt_policy_type)).setText(row.get(4));
			((TextView) convertView.findViewById(R.id.insurancedetail_txt_copay)).setText(row.get(5));
			((TextView) convertView.findViewById(R.id.insurancedetail_txt_rel_to_ins)).setText(row.get(6));
			convertView.findViewById(R.id.insurancedetail_btn_delete_policy).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// childPosition is also the policy's index in the group's row list.
					callBackButton.onButtonClick(childPosition);
				}
			});
			// The add button shows once, under the last policy.
			convertView.findViewById(R.id.insurancedetail_btn_add_policy).setVisibility(isLastChild ? View.VISIBLE : View.GONE);
		}
		convertView.findViewById(R.id.insurancedetail_btn_add_policy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every add button, whether on the no-insurance card or under the last policy,
				// opens the same AddPolicy screen.
				context.startActivity(new Intent(context, AddPolicy.class));
			}
		});
		return convertView;
	}

	private View getMyDetailView(ViewGroup parent) {
		View view = inflater.inflate(R.layout.my_details, parent, false);
		// Each bind call reads its key from Const.textValuesProfile now and, when editable, writes
		// to the same key later.
		bindArraySpinner(view, R.id.mydetails_txt_title, R.array.mydetail_title, "title");
		bindEditText(view, R.id.mydetails_txt_ssn, "ss_number", true);
		bindEditText(view, R.id.mydetails_txt_dl, "driving_license", false);
		bindEditText(view, R.id.mydetails_txt_fn, "first_name", false);
		bindEditText(view, R.id.mydetails_txt_mn, "middle_name", false);
		bindEditText(view, R.id.mydetails_txt_ln, "last_name", false);
		bindArraySpinner(view, R.id.mydetails_txt_suffix, R.array.mydetails_suffix, "suffix");
		bindEditText(view, R.id.mydetails_txt_moth_mad_name, "mother_name", false);
		bindEditText(view, R.id.mydetails_txt_gard_name, "guardians_name", false);
		bindEditText(view, R.id.mydetails_txt_mobile, "phone_cell", true);
		bindArraySpinner(view, R.id.mydetails_spnr_marstatus, R.array.mydetail_mari_status, "marital_status");
		bindArraySpinner(view, R.id.mydetails_txt_bloodtype, R.array.mydetails_blood_type, "blood_type");
		bindArraySpinner(view, R.id.mydetails_txt_ethnicity, R.array.mydetails_ethnicity, "ethnicity");

		// Gender is stored as the item's position: "0" female, "1" male.
		List<String> genders = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.gender)));
		List<String> genderValues = new ArrayList<String>();
		for (int i = 0; i < genders.size(); i++) {
			// With two genders the values are "0" and "1", so a stored "1" selects the second
			// item; the list position equals the stored value.
			genderValues.add(String.valueOf(i));
		}
		bindSpinner((Spinner) view.findViewById(R.id.mydetails_spin_gen), genders, genderValues, "gender");

		// The language is stored by its pl_id; "Select" marks none chosen, which EditMyProfile
		// refuses.
		List<String> languages = new ArrayList<String>();
		List<String> languageIds = new ArrayList<String>();
		languages.add("Select");
		languageIds.add("Select");
		// Each language row is [pl_id, pl_name]. Ids and names are added in step, so a position
		// maps to the same language in both lists.
		for (List<String> language : DataAccessManager.getPreferedLang()) {
			languageIds.add(language.get(0));
			languages.add(language.get(1));
		}
		bindSpinner((Spinner) view.findViewById(R.id.mydetails_spnr_pref_lang), languages, languageIds, "pl_id");

		// The e-mail is the sign-in name and is not edited here.
		EditText etEmail = (EditText) view.findViewById(R.id.mydetails_txt_email);
		// The e-mail is filled from the signed-in user name rather than Const.textValuesProfile,
		// and no watcher is attached, so it is never written back.
		etEmail.setText(DataAccessManager.getUserName(context));
		etEmail.setEnabled(false);

		final TextView txtDob = (TextView) view.findViewById(R.id.mydetails_txt_dob);
		txtDob.setText(Const.textValuesProfile.get("dob"));
		final TextView txtRace = (TextView) view.findViewById(R.id.mydetails_txt_race);
		txtRace.setText(Const.textValuesProfile.get("race"));
		// When not editable, date of birth and race stay plain text with no click handler.
		if (editable) {
			// DateSelectorDialog stores the chosen date under "dob" and shows it in txtDob.
			txtDob.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new DateSelectorDialog(context, txtDob, false).show(fragmentManager, "dob");
				}
			});
			txtRace.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showRaceDialog(txtRace);
				}
			});
		}
		return view;
	}

	private View getHomeDetailView(ViewGroup parent) {
		View view = inflater.inflate(R.layout.homedetail, parent, false);
		bindEditText(view, R.id.homedetail_txt_add, "address1", false);
		bindEditText(view, R.id.homedetail_txt_city, "city", false);
		bindEditText(view, R.id.homedetail_txt_zip, "postal_code", false);
		bindEditText(view, R.id.homedetail_txt_phone, "phone_home", true);
		// No reply fills the country and state tables, so both are written as text.
		bindEditText(view, R.id.homedetail_spn_country, "country_name", false);
		bindEditText(view, R.id.homedetail_spn_state, "state_name", false);
		return view;
	}

	/**
	 * Shows the stored value, then (when editable) stores the value of each item chosen. A stored
	 * value that the list lacks is added to it, so that binding never replaces it.
	 */
	private void bindSpinner(Spinner spinner, List<String> items, List<String> values, String key) {
		// The lists are changed here, so callers pass mutable copies; items and values grow
		// together to keep their positions aligned.
		String value = Const.textValuesProfile.get(key);
		if (value != null && value.length() > 0 && !values.contains(value)) {
			items.add(value);
			values.add(value);
		}
		spinner.setAdapter(new MyprofileSpinnerAdapter(context, items));
		// Values ["Mr","Mrs"] and a stored "Dr" give ["Mr","Mrs","Dr"] and selection 2. A null or
		// empty stored value finds index -1 and selects item 0.
		spinner.setSelection(Math.max(values.indexOf(value), 0));
		spinner.setEnabled(editable);
		if (editable) {
			// A disabled spinner gets no listener, so viewing the profile never writes to
			// Const.textValuesProfile.
			spinner.setOnItemSelectedListener(new GenericSelectListner(key, values));
		}
	}

	private void bindArraySpinner(View view, int spinnerId, int arrayId, String key) {
		List<String> items = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(arrayId)));
		// Labels and stored values are separate copies of the array, so for array spinners the
		// stored value equals the shown text.
		bindSpinner((Spinner) view.findViewById(spinnerId), items, new ArrayList<String>(items), key);
	}

	/**
	 * SSN and phone fields are formatted as they are typed by MyTextWatcher, which stores them;
	 * the others are stored as typed.
	 */
	private void bindEditText(View view, int editTextId, String key, boolean formatted) {
		EditText editText = (EditText) view.findViewById(editTextId);
		editText.setText(Const.textValuesProfile.get(key));
		// Disabled fields show the value without a watcher.
		editText.setEnabled(editable);
		if (editable) {
			editText.addTextChangedListener(formatted ? new MyTextWatcher(editText, key) : new ValueWatcher(key));
		}
	}

	/**
	 * Several races may be chosen. Const.raceselection holds the checks while the dialog is open;
	 * Ok stores the chosen races joined by commas.
	 */
	private void showRaceDialog(final TextView txtRace) {
		final String[] races = context.getResources().getStringArray(R.array.mydetail_race);
		// String.valueOf turns a missing race into "null", which matches no race. A stored "A, B"
		// checks exactly the races named A and B.
		List<String> chosen = Arrays.asList(String.valueOf(Const.textValuesProfile.get("race")).split("\\s*,\\s*"));
		// A new array is made for each dialog, with one flag per race, rebuilt from the stored
		// value every time the dialog opens.
		Const.raceselection = new boolean[races.length];
		for (int i = 0; i < races.length; i++) {
			Const.raceselection[i] = chosen.contains(races[i]);
		}
		new AlertDialog.Builder(context)
				.setMultiChoiceItems(races, Const.raceselection, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Each check or uncheck is recorded right away. Cancel keeps the stored
						// race and text as they were, since only Ok writes them.
						Const.raceselection[which] = isChecked;
					}
				}).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuilder race = new StringBuilder();
						for (int i = 0; i < races.length; i++) {
							if (Const.raceselection[i]) {
								// Races are joined with a bare comma, and the split when the
								// dialog reopens accepts spaces around commas, so the value reads
								// back the same. With no race checked, an empty string is stored.
								race.append(race.length() > 0 ? "," : "").append(races[i]);
							}
						}
						Const.textValuesProfile.put("race", race.toString());
						txtRace.setText(race);
					}
				}).setNegativeButton("Cancel", null).show();
	}

	private class GenericSelectListner implements AdapterView.OnItemSelectedListener {

		String key;
		List<String> values;

		private GenericSelectListner(String key, List<String> values) {
			this.key = key;
			this.values = values;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// position indexes values, which runs parallel to the shown items.
			Const.textValuesProfile.put(key, values.get(position));
		}

		/**
		 * With nothing selected, the stored value is left as it was.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	private class ValueWatcher implements TextWatcher {

		private String key;

		private ValueWatcher(String key) {
			this.key = key;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The whole text is stored after every edit, and a cleared field stores an empty
			// string, not null.
			Const.textValuesProfile.put(key, s.toString());
		}
	}
}
