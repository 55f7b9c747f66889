package com.valdanix.mmc.java.model.employee;

/**
 * An account that a user with several can choose: its name for the list and the value sent as
 * the AccountId.
 */
public class Account {

	private String name;
	private String value;

	public Account(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return name;
	}
}
