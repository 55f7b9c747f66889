/*
 * Fills a caller-supplied ApprovalModal with the details of one request: the name/value summary
 * fields and the exception texts of the first event under GetRequestByIdResult.Approval.Events.
 * The model is changed in place, so the success event carries null and listeners read the model
 * they passed in. The networkRequestSuccess override records on the shared DataFacade that
 * approvals are loaded.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRequestDetailListener extends ManagerConnectListener {

	// model to store parsed info
	private ApprovalModal model;
	
	public GetRequestDetailListener(ApprovalModal model, Object source){
		super(source);
		this.model = model;
	}

	public GetRequestDetailListener(ApprovalModal model){
		
		this.model = model;
	}
	
	@Override
	public boolean handleNetworkResult(Object result)
	{
		if(super.handleNetworkResult(result))
			return true;
		if(result == null || ((byte[])result).length == 0){
			fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
			return false;
		}

		try{
            JSONObject resObj = new JSONObject(new String((byte[])result));
            resObj = resObj.getJSONObject("GetRequestByIdResult");
            JSONObject approval = resObj.getJSONObject("Approval");
            JSONArray events = approval.getJSONArray("Events");
            // Only the first event is read; an empty Events array makes getJSONObject throw, which
            // takes the failure path.
            JSONObject obj = events.getJSONObject(0);
            
			JSONArray arr=obj.getJSONArray("SummaryValues");
			int numFields = arr.length();
			for(int i=0; i<numFields; i++){
				JSONObject objProp=arr.getJSONObject(i);
				String name = objProp.getString("Name");
				String value = objProp.getString("Value");
				// Replace anyType with blanks
				if("anyType".equals(value))
					value = "";
				model.addProperty(name, value);
			}
			JSONArray exceptions = obj.getJSONArray("Exceptions");
			numFields = exceptions.length();
			for(int i=0; i<numFields; i++){
				// Each exception entry is stored through toString, so a non-string entry is kept
				// as its JSON text.
				model.addExceptions(exceptions.get(i).toString());
			}
			
			// Properties added before a parse error stay in the model, but this flag is set only
			// on the fully successful path.
			model.isPropertiesLoaded=true;
			fireNetworkRequestSuccess(null);
		}catch(Exception ex){
			ex.printStackTrace();
			// A parse failure fires a failure event and returns false.
			fireNetworkRequestFail(ex);
			return false;
		}
		
		return true;
	}

	/**
	 * Sets the approvals-loaded flag on DataFacade; the result argument is ignored.
	 */
	@Override
	protected void networkRequestSuccess(Object result) {
		DataFacade.getInstance().setApprovalsLoaded(true);
	}
}
