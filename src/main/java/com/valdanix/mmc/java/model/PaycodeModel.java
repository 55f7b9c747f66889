package com.valdanix.mmc.java.model;

/**
 * A pay code and its type: 0 hours and minutes, 1 hours, 2 currency.
 */
public class PaycodeModel {

	private String name;
	private int type;

	public PaycodeModel(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
