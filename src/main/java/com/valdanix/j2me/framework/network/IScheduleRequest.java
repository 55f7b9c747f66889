/*
 * Request for periodic work: it supplies a timer task, its period and an executing flag, and
 * registers itself.
 */
package com.valdanix.j2me.framework.network;

import com.valdanix.j2me.framework.core.IRequest;

import java.util.TimerTask;

/**
 * Schedule request
 */
public interface IScheduleRequest extends IRequest {

	public TimerTask getTimerTask();

	public boolean isExecuting();

	public long getPeriod();

	public void registerScheduleRequest();
}
