package com.belrivia.obretra.reusables;

//interface for date call back
public interface SetDateInterface {
	/**
	 * Receives the picked date as "yyyy.MM.dd", e.g. "2001.03.07".
	 */
	public void selectedDate(String date);
}
