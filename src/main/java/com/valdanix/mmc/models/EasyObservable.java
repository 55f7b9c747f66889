/*
 * Contract for registering and unregistering OnChangeListener instances of type T.
 */
package com.valdanix.mmc.models;

public interface EasyObservable<T> {
	
	public void addListener(OnChangeListener<T> listener);
	public void removeListener(OnChangeListener<T> listener);

}
