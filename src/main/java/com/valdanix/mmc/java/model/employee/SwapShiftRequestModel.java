/*
 * Describes a shift swap request between two employees: the shift being offered and the shift
 * wanted in return, each with its employee, times and job path. It also holds a request id, a
 * direction and a status. Times are stored as millisecond values and returned as new Date objects.
 * Each job string is split on slashes into a short job name and a location path. canRetract and
 * canAcceptOrReject allow action only while the status is Offered, on outgoing and incoming
 * requests respectively.
 */
package com.valdanix.mmc.java.model.employee;

import com.valdanix.j2me.framework.core.IDataEntity;
import com.valdanix.j2me.framework.util.StringUtil;

import java.util.Date;

public class SwapShiftRequestModel implements IDataEntity {
	
	/**
	 * Status value that keeps a request open for action.
	 */
	private static final String OFFERED = "Offered";
	
	private String originalEmployee;
	private long originalStart;
	private long originalEnd;
	private String originalJob;
    private String originalShortJob;
    private String originalLocation;
	
	private String requestedEmployee;
	private long requestedStart;
	private long requestedEnd;
	private String requestedJob;
    private String requestedShortJob;
    private String requestedLocation;
	
	private int requestId;
	private boolean isIncoming;
	private String status;
	
	public SwapShiftRequestModel(int id, boolean isIncoming, String status){
		this.requestId = id;
		this.isIncoming = isIncoming;
		this.status = status;
	}
	
	/**
	 * start and end must be non-null. The last slash-separated piece becomes the short job, and
	 * all pieces except the last two form the location: "A/B/C/D" gives short job "D" and location
	 * "A/B", while "D" alone gives location "".
	 */
	public void setOriginalShift( String employee, Date start, Date end, String job){
		this.originalEmployee = employee;
		this.originalStart = start.getTime();
		this.originalEnd = end.getTime();
		this.originalJob = job;

		String[] tmp = StringUtil.split(originalJob, "/");
        this.originalLocation = "";
        originalShortJob = tmp[tmp.length-1];
        // The slash is added only between kept pieces, so the location never ends with one.
        for(int i=0; i< (tmp.length-2); i++){
            originalLocation += tmp[i];
            if( i < (tmp.length-3) )
                originalLocation += "/";
        }
	}
    
    private void seperateLocationName(String longStr, String shortJob, String location){
        String[] tmp = StringUtil.split(originalJob, "/");
        location = "";
        shortJob = tmp[tmp.length-1];
        for(int i=0; i< (tmp.length-2); i++){
            location += tmp[i];
            if( i < (tmp.length-3) )
                location += "/";
        }
    }
	
	/**
	 * Applies the same split as setOriginalShift to the requested job.
	 */
	public void setRequestedShift( String employee, Date start, Date end, String job){
		this.requestedEmployee = employee;
		this.requestedStart = start.getTime();
		this.requestedEnd = end.getTime();
        this.requestedJob = job;
        
        String[] tmp = StringUtil.split(requestedJob, "/");
        this.requestedLocation = "";
        requestedShortJob = tmp[tmp.length-1];
        for(int i=0; i< (tmp.length-2); i++){
            requestedLocation += tmp[i];
            if( i < (tmp.length-3) )
                requestedLocation += "/";
        }
	}

	public int getRequestId() {
		return requestId;
	}

	public boolean isIncoming() {
		return isIncoming;
	}

	public String getStatus() {
		return status;
	}
	
	public String getOriginalEmployee() {
		return originalEmployee;
	}

	public Date getOriginalStartDate() {
		return new Date(originalStart);
	}

	public Date getOriginalEndDate() {
		return new Date(originalEnd);
	}

	public String getOriginalJob() {
		return originalJob;
	}

	public String getRequestedEmployee() {
		return requestedEmployee;
	}

	public Date getRequestedStartDate() {
		return new Date(requestedStart);
	}

	public Date getRequestedEndDate() {
		return new Date(requestedEnd);
	}

	public String getRequestedJob() {
		return requestedJob;
	}
	
	/**
	 * status must be non-null here, since equals is called on it.
	 */
	public boolean canRetract(){
		return !isIncoming() && status.equals(OFFERED);
	}
	
	public boolean canAcceptOrReject(){
		return isIncoming() && status.equals(OFFERED);
	}

	public String getDataEntityName() {
		
		return "SwapShiftRequestModel";
		
	}

    public String getOriginalLocation() {
        return originalLocation;
    }

    public String getRequestedLocation() {
        return requestedLocation;
    }
    public String getOriginalShortJob() {
        return originalShortJob;
    }
    public String getRequestedShortJob() {
        return requestedShortJob;
    }
}
