/*
 * Adds no behavior to RadioGroup. The two constructors let it be built in code or inflated from a
 * layout, which uses the two-argument one.
 */
package com.obretra.patientportal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A RadioGroup drawn as joined segments; its layout gives the buttons their segment backgrounds.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
