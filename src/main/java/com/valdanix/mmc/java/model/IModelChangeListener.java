package com.valdanix.mmc.java.model;

/**
 * Told of each change of a model that it listens to.
 */
public interface IModelChangeListener {

	void modelChanged(String name, Object oldValue, Object newValue);
}
