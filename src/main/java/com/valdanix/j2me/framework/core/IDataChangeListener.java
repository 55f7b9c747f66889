package com.valdanix.j2me.framework.core;

/**
 * Implemented by views that refresh when a data entity changes.
 */
public interface IDataChangeListener {
	/**
	 * update current view when data entity changes
	 */
	public void handleDataRequest();
}
