package com.valdanix.mmc.java.model;

/**
 * A web page shortcut: its title and the address that opens in the web view.
 */
public class TabInfo {

	public String name;
	public String url;

	public TabInfo(String name, String url) {
		this.name = name;
		this.url = url;
	}
}
