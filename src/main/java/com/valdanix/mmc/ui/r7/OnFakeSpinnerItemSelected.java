/*
 * Receives a chosen index with its value, and returns the index for a given value.
 */
package com.valdanix.mmc.ui.r7;

public interface OnFakeSpinnerItemSelected {
	void onFakeSpinnerItemSelected(int index, String value);  
	int getSelectedIndex(String value);  
}
