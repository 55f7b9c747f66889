package com.valdanix.mmc.models;

import android.content.Intent;

/**
 * This represents the dashboard item that can be opened in a modal form on the UI.
 */
public class ImpersonatedDashboardItem
{
	/**
	 * The intent for this dashboard item
	 */
	private final Intent intent;
	
	/**
	 * The name of the dashboard item
	 */
	private final String name;
	
	/**
	 * Both values are stored as given, and null is not checked.
	 */
	public ImpersonatedDashboardItem(String dashboardItemName, Intent dashboardIntent)
	{
		name = dashboardItemName;
		intent = dashboardIntent;
	}
	
	public Intent getIntent()
	{
		return intent;
	}
	
	public String getName()
	{
		return name;
	}

}
