package com.valdanix.mmc.models;

import java.util.ArrayList;

/**
 * Simple thread-safe observer class.
 * Class, intended to implement this class 
 * should have <b>synchronized</b> access to all data 
 */
public class SimpleObservable<T> implements EasyObservable<T>
{
	/**
	 * Holds the listeners
	 */
	private final ArrayList<OnChangeListener<T>> listeners = new ArrayList<OnChangeListener<T>>();

	/**
	 * Add listener to the observers list.
	 * 
	 * @param listener
	 */
	public void addListener(OnChangeListener<T> listener){
		synchronized(listeners){
			listeners.add(listener);
		}
	}

	/**
	 * Remove listener from the observers list
	 * @param listener
	 */
	public void removeListener(OnChangeListener<T> listener){
		synchronized(listeners){
			listeners.remove(listener);
		}
	}
	
	/**
	 * Notify the observers about change, made in this object.
	 */
	protected void notifyObservers(T changedObject, int changeCode){
		// Iterates over a snapshot, so a listener may add or remove listeners inside onChange
		// on the same thread.
		synchronized(listeners){
			for(OnChangeListener<T> listener: new ArrayList<OnChangeListener<T>>(listeners)){
				listener.onChange(changedObject, changeCode);
			}
		}
	}
}
