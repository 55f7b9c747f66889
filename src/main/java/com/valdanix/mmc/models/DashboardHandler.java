/*
 * Schedules delayed punch-status re-requests for a DashboardModel on the looper of the thread that
 * built it. retry posts a message two seconds out, handleMessage re-issues the model's request
 * when a session exists, and stopRetries cancels pending messages. The model reads the public
 * retryCount to decide when to stop.
 */
package com.valdanix.mmc.models;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.UserModel;

public class DashboardHandler extends Handler {
	public static int RETRY_LIMIT = 6;
	private static int RETRY_MSG = 999393;
	public int retryCount = 0;
	
	private DashboardModel model = null;
	
	public DashboardHandler(DashboardModel model){
		super();
		this.model = model;
	}

	private Context context;
	
	/**
	 *  We need to handle the punch message and retry until we stop
	 */
	public void handleMessage(Message msg){
		DataFacade df = DataFacade.getInstance();
		if(df != null){
			UserModel usr = df.getUser();
			if(usr != null){
		         String sessionId = usr.getSession();
		         if(sessionId != null){
		        	 model.getPunchStatusIfUnknown(context);
		         }
			}
		}
		
		
	}
	
	public void retry(Activity context){
		// Kept so handleMessage can pass the most recent Activity to the next request.
		this.context = context;
		// The post-increment compares the old value: counts 0 to 5 schedule retries 1 to 6, and
		// the seventh call reports PUNCH_STATUS_UPDATE_FAILED instead.
		if(retryCount++ < RETRY_LIMIT){
			Message msg = obtainMessage(RETRY_MSG, retryCount, -1);
			sendMessageDelayed(msg, 2 * 1000);
		}else{
			//show failure for this
			model.notifyObservers(DashboardModel.PUNCH_STATUS_UPDATE_FAILED);
		}
	}
	
	public void stopRetries(){
		this.removeMessages(RETRY_MSG);
	}
}
