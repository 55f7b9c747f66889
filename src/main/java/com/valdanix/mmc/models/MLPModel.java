/*
 * Abstract observable model that holds one employee's labour option lists and the option index
 * chosen in each list. setEmployeeModel must run first, because refreshCollections uses the
 * employee id it sets to look up a cached collection, or to fetch one with a web-service request,
 * before calling back. Once mlc is loaded, the getters read option lists from it. Selections are
 * kept in a map keyed by list description, where -1 means nothing is chosen, and each selection
 * change notifies observers.
 */
package com.valdanix.mmc.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.util.Log;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.JobsModelList;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourCollection;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOptionList;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetLaborsByEmployeeInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetLaboursByEmployeeListener;
import com.valdanix.mmc.ui.punch.IMLPActivity;
import com.valdanix.mmc.ui.punch.IMLPModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public abstract class MLPModel extends SimpleObservable<MLPModel> implements IMLPModel
{
	protected static final String TAG = "MLPModel";

	protected MultiLabourCollection mlc;
	protected EmployeesModel employeeModel; //employee model to save Punch status
	protected String employeeId;
	

	private ProgressDialog progressDialog;
	protected Resources res;
	protected JobsModelList jml;

	public MLPModel()
	{
		super();
		// The resources and the job model list are taken once, when the model is built.
		res = MMCApplication.getInstance().getResources();
		jml = JobsModelList.getJobModelList();
	}
	
	public boolean isMLPFeatureAvailable() 
	{
		// Both feature keys must be on; if either is off, the multi-labour path is skipped.
		return FeatureConfig.featureEnabled("Harmony.Employee.Punch") && FeatureConfig.featureEnabled("Harmony.Employee.Punch.Show.LaborLevel");

	}
	
	private void refreshCollections(final CollectionRefreshedCallback collectionListener)
	{
		// On a cache hit the callback runs at once on the calling thread, with no request.
		mlc = MultiLabourCollection.getCollectionForEmployee(employeeId);
		//make this generic WS call to get MultiLabourCollection for todays date for employee
		if(mlc == null)
		{
			GetLaborsByEmployeeInfo info = new GetLaborsByEmployeeInfo(employeeModel);	
					
			GetLaboursByEmployeeListener listener = new GetLaboursByEmployeeListener(employeeId)
			{
				private String TAG;

				@Override
				protected void networkRequestSuccess(Object result)
				{
					
					// The success handler reads the collection back through the same per-employee
					// lookup instead of using result. If it is still null, the error is logged,
					// but the callback still runs, so callers can find mlc null.
					mlc = MultiLabourCollection.getCollectionForEmployee(employeeId);
					
					if(mlc == null)
					{
						Log.e(TAG, "Fatal error - Multi Labour Data is required but not available");
					}
					else
					{
						Log.d(TAG, mlc.toString());
						
						mlc.getOptionLists();
					}
					collectionListener.onCollectionAvailable();
				}
				
			};

			HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
			request.submitRequest();						
		}
		else
			collectionListener.onCollectionAvailable();
	}
	
	

	@Override
	public int getLabourCount()
	{
		// Needs a loaded mlc. The count is one per option list.
		return mlc.getOptionLists().length;
	}
	
	@Override
	public Iterator<MultiLabourOptionList> getLaboursIterator()
	{
		// Iterates over a fresh Vector copy, so removing through the iterator leaves mlc's array
		// untouched.
		return getAllLaboursLists().iterator();
	}

	/**
	 * Change codes passed to notifyObservers. PunchModel republishes the value 2 as its own public
	 * SELECTED_LABOUR_CHANGED.
	 */
	public static final int SELECTED_JOB_CHANGED = 0;
	private static final int SELECTED_LABOUR_CHANGED = 2;
	public static final int SELECTED_WORKRULE_CHANGED = 4;
	/**
	 * Maps an option-list description to its chosen index. Either accessor creates the map lazily.
	 */
	private HashMap<String, Integer> selectedLaboursIndexes;
	private MultiLabourOption selectedOption;

	@Override
	public void setSelectedLaboursIndexes(String name, int index)
	{
		if(selectedLaboursIndexes == null) 
		{
			selectedLaboursIndexes = new HashMap<String, Integer>();
		}
		// Overwrites any earlier index for this name. Observers are notified on every call, so
		// setting several lists notifies once per list.
		selectedLaboursIndexes.put(name, index);
		
		// The single selected option is tracked only when the build flag checked here is set.
		if(FeatureConfig.getFeatureConfig().isInforBuild())
			setSelectedOption(getSelectedLabour(index, name));
	
		notifyObservers(this, SELECTED_LABOUR_CHANGED);
	}
	
	@Override
	public String[] getLabourNamesAsStrings(String description)
	{
		MultiLabourOptionList mlol = mlc.getOptionListByName(description);
		MultiLabourOption[] mlo = mlol.getOptions();
		String[] labourNamesAsStrings = new String[mlo.length];
		// Names come out in option order, so an array position matches the index stored by
		// setSelectedLaboursIndexes.
		for(int i=0; i<mlo.length; i++)
			labourNamesAsStrings[i]=mlo[i].name;
		
		return labourNamesAsStrings;
	}
	
	@Override
	public int getSelectedLaboursIndexes(String name)
	{
		if (selectedLaboursIndexes == null)
		{
			selectedLaboursIndexes = new HashMap<String, Integer>();
		}
		
		Integer i = selectedLaboursIndexes.get(name);
		// A missing entry gives -1, the shared "nothing chosen" value.
		return (i!=null) ? i.intValue() : -1;
	}
	
	/**
	 * A progress dialog is shown before the refresh. The view refresh and the dismissal are then
	 * posted to the UI thread, so act must also implement IMLPActivity.
	 */
	@Override
	public void refreshCollections(final Activity act)
	{
		
		// One dialog is reused across refreshes of the same model while the activity stays the
		// same; a new activity gets its own dialog.
		if ( progressDialog == null || progressDialog.getOwnerActivity() != act)
		{
			progressDialog = new ProgressDialog(act);
			progressDialog.setOwnerActivity(act);
			progressDialog.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		}
		
		progressDialog.show();

		refreshCollections(new CollectionRefreshedCallback()
		{
			@Override
			public void onCollectionAvailable()
			{
				// The callback can come from the network listener's thread, so view work is
				// posted. Even on a cache hit, the refresh runs only after this method has
				// returned.
				act.runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						
						//call refresh view
						((IMLPActivity) act).refreshMLPView();
						progressDialog.dismiss();
						
					}
				});
			}

		});

		

	}
	

	@Override
	public Vector<MultiLabourOptionList> getAllLaboursLists()
	{
		// A new Vector is built on each call from mlc's current option lists.
		Vector<MultiLabourOptionList> v = new Vector<MultiLabourOptionList>();
		MultiLabourOptionList[] optionLists = mlc.getOptionLists();
		for (int i = 0; i < optionLists.length; i++ )
		{
			v.add(optionLists[i]);
		}

		return v;
	}

	@Override
	public MultiLabourOption getSelectedLabour(int selectedIndex, String mloDescription)
	{
		MultiLabourOptionList mlol = mlc.getOptionListByName(mloDescription);
		
		MultiLabourOption[] mlo = mlol.getOptions();
		
		// The index is used as given, with no -1 fallback, so it must be a valid position.
		return mlo[selectedIndex];
	}

	@Override
	public void setSelectedOption(MultiLabourOption selLab)
	{
		selectedOption = selLab;
	}
	@Override
	public String getSelectedJobString(String jobName)
	{
		// For example, with no selection and options [A, B], the index becomes 0 and "A" is
		// returned.
		int selectedIndex = getSelectedLaboursIndexes(jobName);
		
		MultiLabourOptionList mlol = mlc.getOptionListByName(jobName);
		MultiLabourOption[] mloArr = mlol.getOptions();
		
		selectedIndex = (selectedIndex == -1)?0:selectedIndex;// to prevent  [-1]
		
		MultiLabourOption mlo = mloArr[selectedIndex];
		
		return mlo.name;
	}

	public MultiLabourOption[] getSelectedOptions()
	{
		MultiLabourOption[] selectedOptions;
		// Null means the collection has not been loaded. Otherwise there is one option per list,
		// in list order.
		if ( null == mlc )
		{
			selectedOptions = null;
		}
		else
		{
			MultiLabourOptionList[] optionLists = mlc.getOptionLists();

			selectedOptions = new MultiLabourOption[optionLists.length];
			
			for (int i=0; i<=optionLists.length-1; i++ )
			{
				MultiLabourOptionList mlol = optionLists[i];
				
					MultiLabourOption[] labourOptions = mlol.getOptions();
					// As in getSelectedJobString, an unselected list falls back to its first option.
					int selectedIndex = getSelectedLaboursIndexes(mlol.description);
					selectedOptions[i] = labourOptions[(selectedIndex == -1) ? 0 : selectedIndex];
						
			}
		}
		return selectedOptions;
	}
	

	public MultiLabourOption getSelectedOption()
	{
		// Set only by setSelectedOption. Without the build flag it stays at whatever a caller set,
		// or null.
		return selectedOption;
	}

	@Override
	public void setEmployeeModel(String empId, String contextData)
	{
		EmployeesModel empModel;
		// A null id means the signed-in user's own employee model.
		if(empId == null) {
			empModel = DataFacade.getInstance().getUserEmployeeModel();
		} else {
			empModel = DataFacade.getInstance().getEmployee(empId, contextData);
		}
		// If the lookup fails, a placeholder model with the given id and context data is used. So
		// with a null id and no user model, employeeId becomes null.
		if(empModel == null)
		{
			empModel = new EmployeesModel(empId, null); 
			empModel.setContextData(contextData);
		}
			
		employeeModel = empModel;
		employeeId = employeeModel.getId();
	}


	public EmployeesModel getEmployeeModel() 
	{ 
		return employeeModel; 
	}

}
