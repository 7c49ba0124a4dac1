/*
 * Adds nothing to RadioGroup beyond the two constructors, one for building in code and one, taking
 * attributes, for layout inflation.
 */
package com.obretra.patientportal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The segmented yes/no group of an appointment question; MakeAppointmet adds the answers and sets their backgrounds.
 */
public class SegmentedRadioGroupYesNo extends RadioGroup {

	public SegmentedRadioGroupYesNo(Context context) {
		super(context);
	}

	public SegmentedRadioGroupYesNo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
