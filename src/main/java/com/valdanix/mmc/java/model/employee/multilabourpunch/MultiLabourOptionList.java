package com.valdanix.mmc.java.model.employee.multilabourpunch;

import com.belberen.i18n.I18n;

import java.util.Vector;

/**
 * A list of multi-labour options
 */
public class MultiLabourOptionList {
	/**
	 * public id
	 */
	public final String id;
	
	/**
	 * public description
	 */
	public final String description;
	
	/**
	 * Private Vector containing MultiLabourOption's.
	 */
	private final Vector options;
	
	/**
	 * Initialize a new list
	 * @param description cannot be null or empty
	 * @param id optional id of the list
	 * @throws IllegalArgumentException if description is null or empty
	 */
	public MultiLabourOptionList(String description, String id) {
		// The description is required because getOptionListByName matches on it. The id is
		// optional.
		if((description == null) || "".equals(description)) { //not null or empty
			throw new IllegalArgumentException(I18n.translate("name cannot be null or empty"));
		}
		this.id = id;
		this.description = description;
		this.options = new Vector();
	}
	
	/**
	 * Add an option to the list
	 * @param option the option to add
	 * @throws IllegalStateException if option already exists in the list
	 */
	public void addOption(MultiLabourOption option) {
		// The check relies on MultiLabourOption.equals by value. A null option passes this check
		// and is added.
		if(this.options.contains(option)) { //already exists
			throw new IllegalStateException(I18n.translate("option already exists in collection"));
		} else {
			this.options.addElement(option); //add element
		}
	}
	
	/**
	 * Returns a copy; it is empty when no options have been added.
	 */
	public MultiLabourOption[] getOptions() {
		MultiLabourOption[] ret = new MultiLabourOption[this.options.size()];
		this.options.copyInto(ret);
		return ret;
	}
	
	
}
