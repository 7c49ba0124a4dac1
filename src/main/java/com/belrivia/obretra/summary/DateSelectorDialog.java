/*
 * Shows a date picker for one text field and, when Ok is pressed, writes the picked date into that
 * field and into shared state in Const: the profile's dob map, the phrdataObj request object, the
 * insurance detail map and the startDate and enddate pair that other screens compare. The field's
 * view id decides which keys are written, so one dialog serves the profile, allergy, illness,
 * surgery, immunization and policy fields. onCreateDialog must run before onClick, because it
 * makes the picker that onClick reads and sets c, which stands for now. The static chosen methods
 * fill the same state from stored days without showing the dialog.
 */
package com.belrivia.obretra.summary;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.obretra.patientportal.R;
import com.belrivia.obretra.reusables.Const;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class DateSelectorDialog extends DialogFragment implements
		DialogInterface.OnClickListener, DatePickerDialog.OnDateSetListener {

	/**
	 * Made in onCreateDialog; onClick reads the chosen date from its picker.
	 */
	private DatePickerDialog dateDialog;
	Context context;
	TextView txtdate;
	/**
	 * Set when the dialog is made; its time is "now" in the date-of-birth check.
	 */
	private Calendar c;
	/**
	 * When true, onClick gives the field the green bar background and skips both policy date
	 * branches.
	 */
	boolean isback;

	/**
	 * textdate must not be null, since its id is stored at once.
	 */
	public DateSelectorDialog(Context context, TextView textdate,
			boolean isbackground) {

		this.context = context;
		this.txtdate = textdate;
		this.isback = isbackground;
		// Kept for the dialog that the system makes again, for example after a rotation.
		Bundle arguments = new Bundle();
		arguments.putInt("field", textdate.getId());
		arguments.putBoolean("isbackground", isbackground);
		setArguments(arguments);
	}

	/**
	 * Used by the system to make the dialog again from its arguments; the field is looked up by
	 * its id when a date is set.
	 */
	public DateSelectorDialog() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Made again by the system: only the arguments are left.
		if (context == null) {
			context = getActivity();
			isback = getArguments().getBoolean("isbackground");
		}
		c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Not cancelable, so only the two buttons close the dialog, and both go to onClick.
		setCancelable(false);

		dateDialog = new DatePickerDialog(context, this, year, month, day);

		// Giving this as the listener sends both clicks to onClick rather than to the picker's own
		// date-set callback.
		dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", this);
		dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", this);

		// Only the profile's date of birth field starts from the stored date; other fields have none.
		if (getArguments().getInt("field") == R.id.mydetails_txt_dob) {

			// Skipped when the stored value is empty; values of three characters or fewer are
			// skipped too.
			if (!Const.textValuesProfile.get("dob").equalsIgnoreCase("")) {

				if (Const.textValuesProfile.get("dob").length() > 3) {
					String date = Const.textValuesProfile.get("dob");
					List<String> datelist;
					// The stored value is month, day, year, split by dashes (the form onClick
					// stores) or by slashes.
					if (date.contains("-")) {
						datelist = new ArrayList<String>(
								Arrays.asList(date.split("-")));
					} else {
						datelist = new ArrayList<String>(
								Arrays.asList(date.split("/")));
					}
					// A new dialog replaces the first so that the picker starts on the stored day:
					// "3-14-1980" gives year 1980, month index 2, day 14. A value with fewer than
					// three parts, or one that is not a number, throws here.
					dateDialog = new DatePickerDialog(context, this,
							Integer.parseInt(datelist.get(2)),
							Integer.parseInt(datelist.get(0)) - 1,
							Integer.parseInt(datelist.get(1)));
					dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
							"Cancel", this);

					dateDialog
							.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
									this);
				}

			}
		}
		return dateDialog;
	}

	/**
	 * Takes a record's stored days ("yyyy-MM-dd") as if they had been picked here, as a pair, since
	 * the save takes both or neither: the request gets them under startKey and endKey, and
	 * Const.startDate and Const.enddate are made as onClick makes them, for the screens' date checks.
	 */
	static void chosen(String start, String end, String startKey, String endKey) {
		// Both days must be non-empty; otherwise nothing is written and Const keeps its earlier
		// pair.
		if (start.length() > 0 && end.length() > 0) {
			Const.startDate = chosen(start, startKey);
			Const.enddate = chosen(end, endKey);
		}
	}

	private static Date chosen(String day, String key) {
		// "2021-03-05" splits into 2021, month index 2 and day 5; a day with fewer than two dashes
		// throws.
		String[] parts = day.split("-");
		int year = Integer.parseInt(parts[0]);
		int monthOfYear = Integer.parseInt(parts[1]) - 1;
		int dayOfMonth = Integer.parseInt(parts[2]);
		try {
			// Stored under key as "3/5/2021", the same month/day/year form that onClick puts in
			// phrdataObj.
			Const.phrdataObj.put(key, (monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new Date(year, monthOfYear, dayOfMonth);
	}

	/**
	 * Left empty: onClick reads the date from the picker when Ok is pressed.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

	}

	/**
	 * it sets the current selected date
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Cancel only closes the dialog and changes nothing.
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			this.dismiss();
		}
		if (which == DialogInterface.BUTTON_POSITIVE) {

			// After the system has made the dialog again, the field is found in the activity by
			// its stored id.
			if (txtdate == null) {
				txtdate = (TextView) getActivity().findViewById(getArguments().getInt("field"));
			}
			// The picker's month counts from 0, so 1 is added wherever it is written out.
			int year = dateDialog.getDatePicker().getYear();
			int monthOfYear = dateDialog.getDatePicker().getMonth();
			int dayOfMonth = dateDialog.getDatePicker().getDayOfMonth();

			// The field shows month/day/year: month index 2, day 5, year 2021 gives "3/5/2021".
			txtdate.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);

			String date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;

			String datenew = (year) + "/" + (monthOfYear + 1) + "/"
					+ dayOfMonth;

			if (txtdate.getId() == R.id.mydetails_txt_dob) {
				// This Date constructor counts years from 1900, hence the subtraction. The picked
				// day at midnight is compared with c's time, so today passes and any later day is
				// replaced by today.
				Const.startDate = new Date(year - 1900, monthOfYear, dayOfMonth);
				if (Const.startDate.after(c.getTime())) {
					date = c.get(Calendar.MONTH) + 1 + "-"
							+ c.get(Calendar.DAY_OF_MONTH) + "-"
							+ c.get(Calendar.YEAR);

					txtdate.setText(date);
					Toast.makeText(context, "Date should today or before Date",
							Toast.LENGTH_SHORT).show();
					// Stored as month-day-year, the form that onCreateDialog parses back.
					Const.textValuesProfile.put("dob", date);

				} else {
					datenew = (monthOfYear + 1) + "-" + dayOfMonth + "-" + year;
					Const.textValuesProfile.put("dob", datenew);
				}
			} else if (txtdate.getId() == R.id.txt_allergy_observed_date) {
				try {
					Const.phrdataObj.put("observerd_date", date);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {

					// Each start field sets Const.startDate and each end field sets Const.enddate,
					// next to its key in phrdataObj; an id not listed here writes nothing.
					if (txtdate.getId() == R.id.txt_illness_start_date) {
						Const.phrdataObj.put("illness_start_date", date);
						Const.startDate = new Date(year, monthOfYear,
								dayOfMonth);
					} else if (txtdate.getId() == R.id.txt_illness_end_date) {
						Const.phrdataObj.put("illness_end_date", date);
						Const.enddate = new Date(year, monthOfYear, dayOfMonth);
					} else if (txtdate.getId() == R.id.txt_surgery_start_date) {
						Const.startDate = new Date(year, monthOfYear,
								dayOfMonth);
						Const.phrdataObj.put("surgery_start_date", date);
						// An end date not chosen yet becomes the start date.
						if (AddSurgery.txtEnddate.getText().equals("End date")) {
							AddSurgery.txtEnddate.setText((monthOfYear + 1)
									+ "/" + dayOfMonth + "/" + year);
							Const.phrdataObj.put("surgery_end_date", date);
							Const.enddate = new Date(year, monthOfYear, dayOfMonth);
						}
					} else if (txtdate.getId() == R.id.txt_surgery_end_date) {
						Const.phrdataObj.put("surgery_end_date", date);
						Const.enddate = new Date(year, monthOfYear, dayOfMonth);
					} else if (txtdate.getId() == R.id.txt_immunization_start_date) {
						Const.phrdataObj.put("immunization_start_date", date);
						Const.startDate = new Date(year, monthOfYear,
								dayOfMonth);
					} else if (txtdate.getId() == R.id.txt_immunization_end_date) {
						Const.phrdataObj.put("immunization_end_date", date);
						Const.enddate = new Date(year, monthOfYear, dayOfMonth);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// With isback set, the two policy fields below are not handled at all.
			if (isback) {
				txtdate.setBackgroundResource(R.drawable.spinner_back_greenbar);
			}

			else if (txtdate.getId() == R.id.addpolicy_tv_eff_date) {

				try {
					// These Dates take the picker's year as it is, so a Calendar reads back 1900
					// more, and taking 1900 off gives the picked year again. An effective date
					// later than the expiration date is moved back to it.
					Const.startDate = new Date(year, monthOfYear, dayOfMonth);

					if (Const.enddate != null) {

						if (Const.startDate.after(Const.enddate)) {
							Const.startDate = Const.enddate;

							Calendar cal = Calendar.getInstance();
							cal.setTime(Const.enddate);
							// An expiration of year 2022, month index 5, day 30 shows as
							// "6/30/2022" and is saved as "2022-6-30".
							txtdate.setText((cal.get(Calendar.MONTH) + 1) + "/"
									+ cal.get(Calendar.DAY_OF_MONTH) + "/"
									+ (cal.get(Calendar.YEAR) - 1900));

							Const.addInsuranceDeatil
									.put("effective_date",
											(cal.get(Calendar.YEAR) - 1900)
													+ "-"
													+ (cal.get(Calendar.MONTH) + 1)
													+ "-"
													+ cal.get(Calendar.DAY_OF_MONTH));

						} else {
							// Year-month-day without padding, e.g. "2021-3-5".
							String dateYearFormatenew = (year) + "-"
									+ (monthOfYear + 1) + "-" + dayOfMonth;

							Const.addInsuranceDeatil.put("effective_date",
									dateYearFormatenew);
						}
					} else {
						String dateYearFormatenew = (year) + "-" + (monthOfYear + 1)
								+ "-" + dayOfMonth;

						Const.addInsuranceDeatil.put("effective_date",
								dateYearFormatenew);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			else if (txtdate.getId() == R.id.addpolicy_tv_exp_date) {

				try {
					// Mirrors the effective date: an expiration before the effective date is moved
					// up to it, and with no effective date set, it is kept as picked.
					Const.enddate = new Date(year, monthOfYear, dayOfMonth);
					if (Const.startDate != null) {
						if (Const.startDate.after(Const.enddate)) {
							Const.enddate = Const.startDate;

							Calendar cal = Calendar.getInstance();
							cal.setTime(Const.startDate);

							txtdate.setText((cal.get(Calendar.MONTH) + 1) + "/"
									+ cal.get(Calendar.DAY_OF_MONTH) + "/"
									+ (cal.get(Calendar.YEAR) - 1900));

							Const.addInsuranceDeatil
									.put("expiration_date",
											(cal.get(Calendar.YEAR) - 1900)
													+ "-"
													+ (cal.get(Calendar.MONTH) + 1)
													+ "-"
													+ cal.get(Calendar.DAY_OF_MONTH));

						} else {
							String dateYearFormatenew = (year) + "-"
									+ (monthOfYear + 1) + "-" + dayOfMonth;

							Const.addInsuranceDeatil.put("expiration_date",
									dateYearFormatenew);
						}
					} else {
						String dateYearFormatenew = (year) + "-" + (monthOfYear + 1)
								+ "-" + dayOfMonth;

						Const.addInsuranceDeatil.put("expiration_date",
								dateYearFormatenew);
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			// Reached after every branch; a JSONException above is only printed, so the dialog
			// still closes.
			this.dismiss();
		}

	}
}
