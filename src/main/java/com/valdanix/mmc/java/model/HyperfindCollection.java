package com.valdanix.mmc.java.model;

/**
 * The hyperfinds of the login and the one selected, if any.
 */
public class HyperfindCollection {

	private Hyperfind[] items;
	private Hyperfind selected;

	public HyperfindCollection(Hyperfind[] items) {
		this.items = items;
	}

	public Hyperfind[] getItems() {
		return items;
	}

	public Hyperfind getSelectedHyperfind() {
		return selected;
	}

	public void setSelectedHyperfind(Hyperfind hyperfind) {
		this.selected = hyperfind;
	}
}
