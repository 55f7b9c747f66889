/*
 * Parses the jobs a manager can offer shifts for into a ShiftOfferJob array, one per element of
 * GetJobsByManagerIdResult.Jobs, in order. Each job needs an integer Id and a Description. JobId
 * and the nested Location are optional and are copied when present. A missing required field fails
 * the whole response through the fail callback.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.manager.ShiftOfferJob;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetJobsByManagerIdListener extends ManagerConnectListener {
    /**
     * Id and Description are read both on each job and on its nested Location.
     */
    private static final String DESCRIPTION = "Description";
    private static final String ID = "Id";
    private static final String SHORT_NAME = "ShortName";

    public GetJobsByManagerIdListener(){
        super();
    }
    
    public GetJobsByManagerIdListener(Object data){
        super(data);
    }
    
    public boolean handleNetworkResult(Object result) {        
        boolean handled = true;
        if (super.handleNetworkResult(result)) {
            handled = true;
        } else if (result == null || ((byte[]) result).length == 0) {
            fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
            return false;
        } else {
            try {
                String resString = new String((byte[]) result);
                System.out.println(" response: " + resString);
                JSONObject resObj = new JSONObject(resString);
                // Both wrapper keys are required; a missing one throws and the failure callback fires.
                JSONArray jobData = resObj.getJSONObject("GetJobsByManagerIdResult").getJSONArray("Jobs");
                
                Vector temp = new Vector();
                
                for (int i=0; i<jobData.length(); i++){
                    JSONObject item = jobData.getJSONObject(i);
                    int id = item.getInt(ID);//getId
                    String name = item.getString(DESCRIPTION);//getDescription
                    ShiftOfferJob job = new ShiftOfferJob(id, name);
                    // optString does not throw for a missing key, so JobId is optional.
                    String jobId = item.optString("JobId");
                    if (jobId != null) {
                        job.setJobId(jobId);
                    }
                    // A Location object, when present, must carry an integer Id or the whole
                    // response fails; Description and ShortName are copied only when their keys
                    // exist.
                    JSONObject location = item.optJSONObject("Location");
                    if (location != null) {
                        job.setLocationId(location.getInt(ID));
                        if (location.has(DESCRIPTION))
                            job.setLocationName(location.getString(DESCRIPTION));
                        if (location.has(SHORT_NAME))
                            job.setLocationShortName(location.getString(SHORT_NAME));
                    }
                    temp.addElement(job);
                }
                
                // The Vector is copied into a typed array sized to its contents, e.g. three jobs
                // give a length-3 array; an empty Jobs array gives a zero-length one.
                ShiftOfferJob[] ret = new ShiftOfferJob[temp.size()];
                temp.copyInto(ret);
                
                fireNetworkRequestSuccess(ret);
                handled = true;
            } catch ( Exception e) {
                e.printStackTrace();
                fireNetworkRequestFail(e);
                handled = false;
            }
        }
        return handled;
    }

}
