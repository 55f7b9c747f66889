package com.valdanix.mmc.java.model;

import com.valdanix.j2me.framework.core.IDataEntity;

import java.util.Vector;

/**
 * A convenience class for creating model classes. All model classes
 * should extend this class as it adds the listener management
 * interface and firing of change events.
 * 
 */
public abstract class AbstractModel implements IDataEntity {

	/**
	 * Vector is synchronized, so single add and remove calls are atomic; iteration during firing
	 * is not.
	 */
	private Vector listeners = new Vector();

	/**
	 * Add a listener to this model. This listener will be notified
	 * with the <code>modelChanged()</code> method when this model's 
	 * properties change.
	 * 
	 * @param listener
	 */
	public void addListener(IModelChangeListener listener) {

		// Null and duplicate registrations are ignored, so each listener is notified at most once
		// per event.
		if (listener != null && ! listeners.contains(listener))
			listeners.addElement(listener);
	}

	/**
	 * Remove a listener from this model. Returns true if the listener
	 * is unregistered successfully, otherwise false is returned.
	 * 
	 * The listener may not have been registered initally.
	 * 
	 * @param listener
	 * @return
	 */
	public boolean removeListener(IModelChangeListener listener) {

		// A null listener is never stored, so removing null reports false without touching the
		// vector.
		return 
			(listener == null) ? 
					false : listeners.removeElement(listener);
	}
	
	/**
	 * Returns a copy, so callers can iterate it while listeners add or remove themselves.
	 */
	protected IModelChangeListener[] getListeners() {
		
		IModelChangeListener[] ret = new IModelChangeListener[listeners.size()];
		listeners.copyInto(ret);
		
		return ret;
	}
	
	
	public String getDataEntityName() {
		return "AbstractModel";
	}

	/**
	 * Raise a change event for all registered listeners.
	 * 
	 * @param oldValue
	 * @param newValue
	 */
	protected void fireModelChangeEvent(String name, Object oldValue, Object newValue) {

		// Iterates a snapshot taken under the vector's lock, so listeners may add or remove
		// themselves during the callback without affecting this event.
		IModelChangeListener[] snapshot;
		synchronized (listeners) {
			snapshot = getListeners();
		}
		for (int i = 0; i < snapshot.length; i++)
			snapshot[i].modelChanged(name, oldValue, newValue);
	}

	protected void fireModelChangeEvent(String name, int oldVal, int newVal) {

		// The primitive overloads box both values so listeners always receive objects, e.g. 3 and
		// 5 arrive as Integer(3) and Integer(5).
		fireModelChangeEvent(name, new Integer(oldVal), new Integer(newVal));
	}

	protected void fireModelChangeEvent(String name, boolean oldVal, boolean newVal) {

		fireModelChangeEvent(name, new Boolean(oldVal), new Boolean(newVal));
	}

	protected void fireModelChangeEvent(String name, float oldVal, float newVal) {
		
		fireModelChangeEvent(name, new Float(oldVal), new Float(newVal));
	}
	
	protected void fireModelChangeEvent(String name, double oldVal, double newVal) {

		fireModelChangeEvent(name, new Double(oldVal), new Double(newVal));
	}
	
	protected void fireModelChangeEvent(String name, short oldVal, short newVal) {

		fireModelChangeEvent(name, new Short(oldVal), new Short(newVal));
	}
	
	protected void fireModelChangeEvent(String name, long oldVal, long newVal) {

		fireModelChangeEvent(name, new Long(oldVal), new Long(newVal));
	}
	
	protected void fireModelChangeEvent(String name, char oldVal, char newVal) {

		fireModelChangeEvent(name, new Character(oldVal), new Character(newVal));
	}
	
	protected void fireModelChangeEvent(String name, byte oldVal, byte newVal) {

		fireModelChangeEvent(name, new Byte(oldVal), new Byte(newVal));
	}
}
