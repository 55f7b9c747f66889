package com.valdanix.mmc.models;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.inject.Singleton;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.UserModel;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.operation.model.Form;
import com.valdanix.operation.model.OperationComponent;
import com.valdanix.operation.webservice.info.FormDetailInfo;
import com.valdanix.operation.webservice.info.FormIndexInfo;
import com.valdanix.operation.webservice.listener.FormDetailListener;
import com.valdanix.operation.webservice.listener.FormIndexListener;
import com.valdanix.rim.framework.network.RIMNetworkListener;

import java.util.Vector;

/**
 * The Forms View controller 
 */
@Singleton
public class FormsLibraryModel extends SimpleObservable<FormsLibraryModel>
{

	/**
	 * Change codes passed to observers; the two values must stay distinct.
	 */
	public static final int REFRESHED = 0;
	public static final int COMPONENTS_LOADED = 1;
	
	private Form[] library;
	private UserModel userModel;
	
	public OperationComponent[] operationComponents;
	
	public Form selectedForm;
	
	/**
	 * Gets the forms from the server.
	 * Can be unavailable (server can be not available, there are many cases)
	 * So, the observers are notified once the forms are loaded.
	 */
	public void refreshForms(final Activity act) 
	{
		FormIndexInfo info = new FormIndexInfo(userModel);
		FormIndexListener listener = new FormIndexListener() {
		
			@Override
			protected void networkRequestSuccess(Object result) 
			{
				// Any result that is not a Vector is dropped silently, and observers are then not
				// notified.
				if(result != null && result instanceof Vector)
				{
					@SuppressWarnings("unchecked")
					Vector<Form> items = (Vector<Form>)result;
					
					DataFacade.getInstance().setFormItems(items);
					//Just notify the observers that the forms are refreshed.
					act.runOnUiThread(new Runnable(){
						public void run(){
							FormsLibraryModel.this.notifyObservers(FormsLibraryModel.this, REFRESHED);
						}
					});
					
					
				}		
			}				
		};
		submitRequest(info,listener,act);	
		
	}
	private void submitRequest(JsonWebServiceInfo info,
			RIMNetworkListener listener, Activity act) {
		HttpNetworkRequest request = new HttpNetworkRequest(info,listener);
		// The dialog must be attached before showSendMessage, which shows it while the request
		// runs.
		listener.statusDlg = new ProgressDialog(act);
		listener.statusDlg .setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		listener.showSendMessage();			
		request.submitRequest();	}

	public Form[] getFormsItems()
	{
		Vector<Form> items = DataFacade.getInstance().getFormItems();
		// The array is rebuilt from the form items on every call, so it reflects the last
		// successful refresh; an empty list gives a zero-length array.
		library = new Form[items.size()];
		for(int i=0; i< items.size(); i++)
			library[i] = items.get(i);
		
		return library;
		
	}
	
	public void requestForm(int formId, final Activity act)
	{
		FormDetailInfo ws = new FormDetailInfo(formId);
		FormDetailListener listener = new FormDetailListener(act)
		{

			@Override
			protected void networkRequestSuccess(Object result) 
			{
				
				if(result != null){
					
					operationComponents = (OperationComponent[])result;
					//Just notify the observers that the form components are loaded.
					act.runOnUiThread(new Runnable(){
						public void run(){
							FormsLibraryModel.this.notifyObservers(FormsLibraryModel.this, COMPONENTS_LOADED);
						}
					});
				}
			}
		};
	
		submitRequest(ws,listener,act);	

		// This runs right after the request is sent, so selectedForm is set before the components
		// arrive and COMPONENTS_LOADED is fired.
		setSelectedFormByFormId(formId);
	
	}

	private void setSelectedFormByFormId(int formId) {
		// Relies on getFormsItems having filled library first; if it has not, library is null and
		// this throws. When no form matches, selectedForm keeps its previous value.
		for(int i=0; i< library.length; i++){
			Form f = library[i];
			if(f.id == formId){
				this.selectedForm = f;
				// documentId is reset to -1 so the newly selected form starts without a document
				// attached.
				this.selectedForm.documentId = -1;
			}
		}
	}
	
	
	
}
