package com.valdanix.j2me.framework.core;

import java.io.Serializable;

/**
 * This interface defines application data entity. 
 */
public interface IDataEntity extends Serializable {

	/**
	 * Returns a fixed name that identifies the entity type.
	 */
	public String getDataEntityName();

}
