/*
 * Callback that receives a picked time as separate hour and minute strings.
 */
package com.belrivia.obretra.reusables;

public interface SetTimeInterface {
	public void selectedTime(String hour,String minute); 
}
