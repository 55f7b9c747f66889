package com.valdanix.mmc.java.model;

/**
 * A named employee query that a manager can pick as the filter of the employee lists.
 */
public class Hyperfind {

	private String name;
	private boolean isPublic;

	public Hyperfind(String name, boolean isPublic) {
		this.name = name;
		this.isPublic = isPublic;
	}

	public String getName() {
		return name;
	}
}
