/*
 * Callbacks through which PunchModel's status refresh drives a view: render, toggle punching,
 * cancel its timer or retry.
 */
package com.valdanix.mmc.models;

public interface IPunchStatusView 
{
	public abstract void renderPunchStatusToUI();
	public abstract void setPunchEnabled(boolean isPunchEnabled);
	public abstract void setPunchStatusText();
	public abstract void cancelTimer();
	public abstract void doRetryGettingStatus();
}
