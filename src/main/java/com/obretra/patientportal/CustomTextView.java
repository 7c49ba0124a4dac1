/*
 * Applies a font loaded from the app's assets to the text view. Every constructor runs init after
 * super, so views built in code and views inflated from a layout, with or without a style, all get
 * the font.
 */
package com.obretra.patientportal;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView set in the app's Raleway typeface.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
		init(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// If the font file is missing from the assets, this call fails, so no instance of the view
		// can be built.
		setTypeface(Typeface.createFromAsset(context.getAssets(), "Raleway.ttf"));
	}
}
