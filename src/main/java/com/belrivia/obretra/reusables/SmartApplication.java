/*
 * Runs once per process before any activity, creating the shared SmartDataHelper and initialising
 * the image loader that the list screens use.
 */
package com.belrivia.obretra.reusables;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application object. It opens the local database and sets up the image loader once per
 * process, before any activity runs, and keeps a static reference for code that has no Context.
 */
public class SmartApplication extends Application {

	/**
	 * Null until onCreate has run; it is set first so later code can reach the data helper through
	 * it.
	 */
	public static SmartApplication REF_SMART_APPLICATION;

	private SmartDataHelper dataHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		REF_SMART_APPLICATION = this;
		dataHelper = new SmartDataHelper(this);
		// ImageLoader must be initialised before any displayImage call, which is why this happens
		// here.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public SmartDataHelper getDataHelper() {
		return dataHelper;
	}
}
