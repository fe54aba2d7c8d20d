/*
 * Callbacks from the time picker: an error, or the chosen time and its timestamp.
 */
package com.elrolio.view;

public interface ShowTimeBack {

	public void ErrBack();
	public void TimeBack(String showTime, String queryTimeStamp);
}
