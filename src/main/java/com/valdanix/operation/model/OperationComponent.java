package com.valdanix.operation.model;

/**
 * Base class that pluggable components will need
 * to extend from to be considered components
 */
public abstract class OperationComponent {
	/**
	 * Set only by the constructors and never read in this class.
	 */
	private boolean form=false;
	
	private String displayName;
	
	/**
	 * Builds a component that is not a form.
	 */
	public OperationComponent(String displayName){
		this.displayName = displayName;
		this.form = false;
	}
	
	/**
	 * Shows the operation component
	 */
	public abstract void show();
	
	
	public final String getDisplayName() {
		return this.displayName;
	}
	
	/**
	 * Builds a component whose form flag is given by the caller.
	 */
	public OperationComponent(String displayName, boolean isForm){
		this.displayName = displayName;
		this.form = isForm;
	}
}
