package com.valdanix.mmc.models;

/***
 * Listener interface for notify views about model change
 */
public interface OnChangeListener<T> 
{
	/**
	 * changeId is one of the owning model's change constants.
	 */
	public void onChange(T sender, int changeId);
}
