/*
 * Reports whether the device has any active network connection, by asking the connectivity service
 * for its active network info and checking that it is non-null.
 */
package com.belrivia.obretra.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReachability
{

	public static boolean isNetworkAvailable(Context con) {
	 ConnectivityManager connectivityManager 
	      = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
	 NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	 return activeNetworkInfo != null;
	}
		
}
