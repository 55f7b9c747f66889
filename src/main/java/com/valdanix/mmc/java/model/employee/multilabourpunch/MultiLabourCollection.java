package com.valdanix.mmc.java.model.employee.multilabourpunch;

import com.belberen.i18n.I18n;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A collection of MultiLabourOptionList's.
 */
public class MultiLabourCollection {
	/**
	 * Stores MultiLabourCollection's in memory based on employeeId's
	 */
	private static Hashtable collections = new Hashtable();
	
	/**
	 * The collection of option lists
	 */
	private final Vector optionLists;
	
	/**
	 * Initialize an empty collection
	 */
	public MultiLabourCollection() {
		this.optionLists = new Vector();
	}
	
	/**
	 * Adds the multi-labour collection for the provided employee. If one already exists for the provided employee id, it will be overwritten.
	 * @param employeeId non-null or empty.
	 * @param collection cannot be null
	 */
	public static void addCollectionForEmployee(String employeeId, MultiLabourCollection collection) {
		if((employeeId == null) || ("".equals(employeeId))) {
			throw new IllegalArgumentException(I18n.translate("employeeId cannot be null or empty"));
		}
		if(collection == null) {
			throw new IllegalArgumentException(I18n.translate("collection cannot be null"));
		}
		collections.put(employeeId, collection);
	}
	
	/**
	 * Clear out a multi-labour collection for a given employee.
	 * @param employeeId
	 */
	public static void removeCollectionForEmployee(String employeeId) {
		// A null id here ends in a Hashtable NullPointerException, not the
		// IllegalArgumentException the other static methods throw.
		collections.remove(employeeId);
	}
	
	
	/**
	 * Returns null when nothing is stored for the employee, and throws on a null or empty id.
	 */
	public static MultiLabourCollection getCollectionForEmployee(String employeeId) {
		if((employeeId == null) || "".equals(employeeId)) { //cannot be null or empty
			throw new IllegalArgumentException(I18n.translate("employeeId cannot be null or empty"));
		} else {
			return (MultiLabourCollection)collections.get(employeeId);
		}
	}
	
	/**
	 * Add an option list to the collection
	 * @param list
	 * @throws IllegalArgumentException if list is null
	 * @throws IllegalStateException if the list already exists in the collection
	 */
	public void addOptionList(MultiLabourOptionList list) {
		if(list == null) { //illegal argument, null not allowed
			throw new IllegalArgumentException(I18n.translate("list cannot be null"));
		} else {
			// Duplicate detection uses equals, which MultiLabourOptionList does not override, so
			// only the same instance counts as already added.
			if(this.optionLists.contains(list)) { //already added, illegal operation
				throw new IllegalStateException(I18n.translate("Collection already contains list"));
			} else {
				this.optionLists.addElement(list); //add
			}
		}
	}
	
	/**
	 * Gets all of the option lists stored in this collection
	 * @return array of MultiLabourOptionList - the option lists - cannot be null
	 */
	public MultiLabourOptionList[] getOptionLists() {
		// Returns a new array, so callers cannot change the internal vector through it. An empty
		// collection gives a zero-length array.
		MultiLabourOptionList[] ret = new MultiLabourOptionList[this.optionLists.size()];
		this.optionLists.copyInto(ret);
		return ret;
	}
	
	/**
	 * Matches on description exactly and case-sensitively. The first match wins, and null comes
	 * back when nothing matches.
	 */
	public MultiLabourOptionList getOptionListByName(String description) {
		MultiLabourOptionList list;
		int count = this.optionLists.size();
		for(int i = 0; i < count; i++) {
			list = (MultiLabourOptionList)this.optionLists.elementAt(i);
			if(list.description.equals(description)) {
				return list;
			}
		}
		
		return null;
	}
}
