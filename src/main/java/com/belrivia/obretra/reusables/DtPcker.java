/*
 * Shows a date picker whose starting date, and latest allowed date, is today moved back by
 * yearValidation years. The chosen date is reported through SetDateInterface as year.month.day,
 * with two-digit month and day. The caller constructs it with a FragmentManager, calls setListener
 * and then showDatePicker. The inner SelectDateFragment reads and updates the outer object's
 * fields, so one DtPcker keeps the last picked date as its new start and limit.
 */
package com.belrivia.obretra.reusables;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;

/** 
 * date picker ...
 */
public class DtPcker
{

	Calendar calendar;
	int mDay, mMonth, mYear;
	FragmentManager fragmentManager;
	String monthToSet;
	String dateToSet;
	SetDateInterface setDate;
	int prevYearValidation = 15;

	public DtPcker(Context mContext, int yearValidation, FragmentManager fragmentManager)
	{
		calendar = Calendar.getInstance();
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mMonth = calendar.get(Calendar.MONTH);
		// Only the year moves back: with yearValidation 18 the limit is today's day and month, 18
		// years earlier. Calendar.MONTH is zero-based, which matches what DatePickerDialog
		// expects.
		mYear = calendar.get(Calendar.YEAR) - yearValidation;
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Must be called before the user confirms a date, because onPopulateSet calls setDate without
	 * a null check.
	 */
	public void setListener(SetDateInterface callback)
	{
		this.setDate = callback;
	}

	public void showDatePicker()
	{
		DialogFragment newFragment = new SelectDateFragment();
		newFragment.show(fragmentManager, "Date Picker");
	}

	/**
	 * ValidFragment is suppressed because this non-static inner fragment needs the outer DtPcker's
	 * fields, and the framework cannot re-create such a fragment on its own.
	 */
	@SuppressLint("ValidFragment")
	public class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
	{

		/**
		 * Whenever the user scrolls past the limit, this dialog snaps back to mYear, mMonth and
		 * mDay. That covers a later year, a later month in the limit year, or a later day in the
		 * limit month.
		 */
		DatePickerDialog mPicker;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// Create a new instance of DatePickerDialog and return it
			mPicker = new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay) {
				// keep the picked date from going past the limit date
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
				{
					// current year check....
					if (mYear < year)
						view.updateDate(mYear, mMonth, mDay);

					// month check
					else if (mMonth < monthOfYear && mYear == year)
						view.updateDate(mYear, mMonth, mDay);

					// date check when month is same in else if
					else if (mDay < dayOfMonth && mYear == year && mMonth == monthOfYear)
						view.updateDate(mYear, mMonth, mDay);
				}
			};

			return mPicker;
		}

		@Override
		public void onDestroyView()
		{
			// This acts only when retain instance is set. Clearing the dismiss message keeps the
			// retained dialog from being dismissed when its view is torn down on a configuration
			// change.
			if (getDialog() != null && getRetainInstance())
				getDialog().setDismissMessage(null);
			super.onDestroyView();
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day)
		{
			// Storing the pick in the shared fields makes it both the start and the upper limit of
			// the next dialog from this DtPcker.
			mYear = year;
			mMonth = month;
			mDay = day;
			// The month arrives zero-based, hence the +1.
			onPopulateSet(year, month + 1, day);
		}

		// set the selected Date
		private void onPopulateSet(int year, int month, int day)
		{
			// Zero-pads single digits: month 3 and day 5 in year Y give "Y.03.05".
			if (day < 10)
			{
				dateToSet = "0" + day;
			}
			else
			{
				dateToSet = day + "";
			}
			if (month < 10)
			{
				monthToSet = "0" + (month);
			}
			else
			{
				monthToSet = (month) + "";
			}
			setDate.selectedDate(year + "." + monthToSet + "." + dateToSet);

		}
	}
}
