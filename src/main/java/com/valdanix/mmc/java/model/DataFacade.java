package com.valdanix.mmc.java.model;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.core.IDataEntity;
import com.valdanix.mmc.java.model.employee.Account;
import com.valdanix.mmc.java.model.employee.AccrualsModel;
import com.valdanix.mmc.java.model.employee.ScheduleManager;
import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.java.model.manager.WorkFeedModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A wrapper class for UI model data. It is a central point for
 * accessing common data entities, such as the user data and
 * GUI field data.
 * <p>
 * The user model data (such as employee id) can be retrieved
 * and set through this class.<br>
 * 
 * Any UI field data that needs to be shared between GUI classes
 * may be added in here, either as generic types or methods
 * specific to the field type. For example, a <code>Vector</code>
 * may be used to hold a collection of data, or a
 * <code>Hashtable</code> for data appropriate to key value pairs.
 * <p>
 * This class is a singleton.
 * 
 * @see UserModel
 */
public class DataFacade extends AbstractModel implements IDataEntity {
	
	public static final String NONE = "(None)";
	
	// various UI model data listeners
	public static final String EMPLOYEE_LIST_CLEAR 		= "EMPLOYEE_LIST_CLEAR";
	public static final String EMPLOYEE_LIST_LOADED 	= "EMPLOYEE_LIST_LOADED";
	public static final String EMPLOYEE_ADDED			= "EMPLOYEE_ADDED";
	public static final String EMPLOYEE_REMOVED			= "EMPLOYEE_REMOVED";
	
	public static final String ACCURALS_ADD_OR_CHANGE = "ACCURALS_ADD_OR_CHANGE";
	
	public static final String EMPLOYEE_APPROVAL_LOADED	= "EMPLOYEE_APPROVAL_LOADED";
	public static final String EMPLOYEE_APPROVAL_CLEAR	= "EMPLOYEE_APPROVAL_CLEAR";
	public static final String EMPLOYEE_APPROVAL_CHANGE	= "EMPLOYEE_APPROVAL_CHANGE";
	public static final String EMPLOYEE_APPROVAL_ADD	= "EMPLOYEE_APPROVAL_ADD";
	
	public static final String WORKFEED_LOADED				= "WORKFEED_LOADED";
	public static final String WORKFEED_CHANGE				= "WORKFEED_CHANGE";
	public static final String WORKFEED_CLEAR				= "WORKFEED_CLEAR";
	public static final String WORKFEED_ITEM_REMOVE			= "WORKFEED_ITEM_REMOVE";
	public static final String WORKFEED_ITEM_ADD			= "WORKFEED_ITEM_ADD";
	
	
	public static final String SIGN_OFF_LOADED = "SIGNOFF_LOADED";
	public static final String SIGN_OFF_ITEMS_REMOVED = "SIGNOFF_ITEMS_REMOVED";

	/**
	 * The singleton instance of this class
	 */
	private static volatile DataFacade inst = null;

	/**
	 * The set of custom tabs
	 */
	private TabInfo[] tabs;
	
	/**
	 * Collection of hyperfinds data
	 */
	private HyperfindCollection hyperfinds = new HyperfindCollection(new Hyperfind[]{});
	/**
	 * A list of List data. For manager, this would be all
	 * employees. It is up to the receiving user to determine
	 * which employees to use ont the UI (probably via a subclass)
	 */
	private Vector employeeList = new Vector();
	
	/**
	 * Employee approval collection
	 */
	private Vector empApprovals = new Vector();
	
	/**
	 * States if the employee list is up to date
	 */
	private boolean employeesLoaded = false;
	
	/**
	 * States if the approval list is up to date.
	 */
	private boolean approvalsLoaded = false;
	
	/**
	 * The set of shift swap requests
	 */
	private SwapShiftRequestModel[] shiftSwaps;
	
	/**
	 * The UI user, which is the authenticated user for the UI
	 * session
	 */
	private UserModel user;
    
	private String[] punchCommentTypes;
    
    private int numericalCustomerId;
    
	/** 
	 * The customer id of the current customer
	 */
	private String customerId;
	
	private boolean hasMessagesToRead = false;
	
	/**
	 * Singleton constructor
	 */
	private DataFacade() {
		customerId = WebServiceConstants.loadCustomerId();
	}
	
	/**
	 * Static instance getter method for singleton
	 * @return
	 */
	public static DataFacade getInstance() {

		// Lazy creation is unsynchronized; two threads racing here can each build an instance, and
		// volatile only makes the winner visible.
		if (inst == null) 
			inst = new DataFacade();
		
		return inst;
	}
	
	/**
	 * This helper method is useful when logging out. This
	 * ensures data from a previous user won't pollute a new
	 * user's session. It will preserve the customer ID 
	 */
	public static void resetDataFacade() {		
		// Throws NullPointerException if no instance exists yet, since inst is read directly
		// rather than through getInstance().
		String tempCustomer = inst.getCustomerId();
		// The constructor reloads the stored customer id, which the next line then overwrites with
		// the value from the outgoing session.
		inst = new DataFacade();
		// Schedules are held outside this facade, so they are cleared separately for the new
		// session.
		ScheduleManager.getScheduleManager().clearSchedules();
		inst.setCustomerId(
				tempCustomer);
	}

	public String getDataEntityName() {
		return "DataFacade";
	}
	
	/**
	 * When persisting this class, supports impl-specific
	 * saving (such as a persistent store)
	 */
	public void saveDataFacade() {
		
	}
	
	/**
	 * When loading this class, set a persisted instance into
	 * this class
	 */
	public static void setDataFacade(DataFacade instance) {
		
		// A null argument leaves the current instance in place.
		if (instance != null)
			inst = instance;
	}
	
	public void setNumericalCustomerId(int i_id)
	{
	    this.numericalCustomerId = i_id;
	}
	
	public int getNumericalCustomerId()
	{
	    return this.numericalCustomerId;
	}
	
	private Vector procedureNames = new Vector();
	
	public void addProcedureName(String i_name) {
		if (i_name != null) {
			procedureNames.addElement(i_name);
		}
	}
	
	public String[] getProcedureNames() {
		String[] ret = new String[procedureNames.size()];
		procedureNames.copyInto(ret);
		
		return ret;
	}
	
    public String[] getPunchCommentTypes(){
        return this.punchCommentTypes;
    }
    
    public void setPunchCommentTypes( String[] i_punchComments ){
        // Copies the array so later changes to the caller's array do not reach this one; a null
        // argument throws NullPointerException.
        this.punchCommentTypes = new String[i_punchComments.length];
        for( int i=0; i<i_punchComments.length; i++ ){
            this.punchCommentTypes[i] = i_punchComments[i];
        }
    }
	
	/**
	 * Set the tabs for this application.
	 * 
	 * @param tabs
	 */
	public void setTabs(TabInfo[] tabs) {
		this.tabs = tabs;
	}
	
	/**
	 * Return the tabs that are applicable to this application.
	 * 
	 * @return
	 */
	public TabInfo[] getTabs() {
		return this.tabs;
	}

	/**
	 * Set the hyperfinds.
	 * 
	 * @param hyperfinds
	 */
	public void setHyperfinds(Hyperfind[] hyperfinds) {
		this.hyperfinds = new HyperfindCollection(hyperfinds);
	}
	
	public HyperfindCollection getHyperfinds() {
		return this.hyperfinds;
	}
	
	public void setShfitSwaps(SwapShiftRequestModel[] swaps) {
		shiftSwaps = swaps;
	}
	
	public SwapShiftRequestModel getShiftSwap(int id) {
		// Throws NullPointerException if no swaps were ever set.
		for (int i = 0; i < shiftSwaps.length; ++i) {
			SwapShiftRequestModel swap = shiftSwaps[i];
			if (swap.getRequestId() == id)
				return swap;
		}
		// An unknown request id is an error here, not a null result.
		throw new IllegalArgumentException();
	}
	
	/**
	 * Add the specified employee to the employee list.
	 * 
	 * @param emp
	 */
	public void addEmployee(EmployeesModel emp) {

		employeeList.addElement(emp);
		
		// Duplicates are not checked, so the same employee can be added and announced twice.
		fireModelChangeEvent(EMPLOYEE_ADDED, null, emp);
	}

	/**
	 * Remove the specified employee from the employee list
	 * if it exists
	 * 
	 * @param emp
	 */
	public void removeEmployee(EmployeesModel emp) {
		
		// The event fires only when an element was actually removed; removal uses
		// EmployeesModel.equals, which compares id and name.
		if (employeeList.removeElement(emp))
			fireModelChangeEvent(EMPLOYEE_REMOVED, emp, null);
	}
	
	/**
	 * Clear all employees
	 */
	public void clearEmployees() {

		int size = employeeList.size();
		
		// Clearing an empty list fires nothing; otherwise the event carries the old size as the
		// old value and 0 as the new one.
		if (size != 0) {
			employeeList.removeAllElements();
			fireModelChangeEvent(EMPLOYEE_LIST_CLEAR, size, 0);
		}
	}
	
	/**
	 * Return the employee based on the employee id. Returns
	 * <code>null</code> if the employee cannot be located.
	 * <p>
	 * This method will also check if the id maps to the user object, so this 
	 * should be the first method used to fetch user data.
	 * 
	 * @param id
	 * @return 
	 */
	public EmployeesModel getEmployee(String id) {
	    EmployeesModel model;
		// Needs a user to be set, otherwise this throws NullPointerException; the user's own id
		// resolves to the user's model, not the list.
		if( !id.equals(this.user.getId()) ) {
            for (int i = 0; i < this.employeeList.size(); i++) {
                model = (EmployeesModel)this.employeeList.elementAt(i);
                if (model.getId().equals(id)) {
                    return model;
                }
            }
        
            return null;	        
	    } else {
	        model = this.user.getEmployeeModel(); 
	    }
		return model;
	}
	
	/**
	 * Returns the employee based on the employee id and context id.
	 * 
	 * @param id
	 * 	employee id of the employee
	 * @param contextId
	 * 	the context id of the employee
	 * @return
	 */
	public EmployeesModel getEmployee(String id, String contextId) {
	    
	    EmployeesModel model;
	    
	    // A null or empty context id falls back to the id-only lookup.
	    if ( contextId == null || contextId.length() == 0 ) {
	        model = this.getEmployee(id); 
	    } else if ( !id.equals(this.user.getId()) || !contextId.equals(this.user.getEmployeeModel().getContextData()) ) {
	        for( int i = 0; i < this.employeeList.size(); i++ ) {
	            model = ((EmployeesModel)this.employeeList.elementAt(i));
	            // Employees without context data never match a non-empty context id.
	            if ( model.getContextData() != null &&
	                 model.getId().equals(id) && 
	                 model.getContextData().equals(contextId) ) {
	                return model;
	            }
	        }
	        
	        return null;
	    } else {
	        model = this.user.getEmployeeModel(); 
	    }
	    
	    return model;
	}

	/**
	 * Return all employees
	 * 
	 * @return
	 */
	public EmployeesModel[] getEmployees() {

		EmployeesModel[] ret = new EmployeesModel[employeeList.size()];
		employeeList.copyInto(ret);
		
		return ret;
	}
	
	/**
	 * Set the loaded state of the employees. Setting this
	 * to something different than the current value
	 * fires a change event.
	 * 
	 * @param loaded
	 */
	public void setEmployeesLoaded(boolean loaded) {
		
		// Only a real change fires, so the old value is always the opposite of the new one.
		if (loaded != employeesLoaded) {
			this.employeesLoaded = loaded;
			
			fireModelChangeEvent(EMPLOYEE_LIST_LOADED, 
					! employeesLoaded, employeesLoaded);
		}
	}
	
	/**
	 * Indicate if the employees are loaded. After a user
	 * adds or removes an employee, this should be set to 
	 * <code>false</code> to ensure that the list is reloaded
	 * upon a fetch.
	 * 
	 * @return
	 */
	public boolean employeesLoaded() {
		return employeesLoaded;
	}
	
	/**
	 * Retrieve the UI user. Returns <code>null</code> if not set. 
	 * 
	 * @return
	 */
	public UserModel getUser() {
		return user;
	}

	/**
	 * Set the current UI user. It will override any previous users
	 * 
	 * @param user
	 * @throws IllegalArgumentException 
	 * 	 if user is <code>null</code>. Use <code>clearUser()</code> in
	 *   that case.
	 */
	public void setUser(UserModel user) {
		
		// Null is rejected so that clearing goes through clearUser(), which also empties the
		// employee list.
		if (user == null)
			throw new IllegalArgumentException("[DataFacade.setUser]"
					+ I18n.translate("param user cannot be null. Use clearUser() instead."));
		
		this.user = user;
	}
	
	/**
	 * Clear the UI user
	 */
	public void clearUser() {
		user = null;
		clearEmployees();
	}
	
	/**
	 * Get the user model's employee model or null if there is no user
	 * @return
	 */
	public EmployeesModel getUserEmployeeModel() {
		return getUser() == null 
		? null : getUser().getEmployeeModel();
	}
	
	/**
	 * Get the user's employee ID or an empty key if there is no user
	 * @return
	 */
	public String getUserId() {
		// An empty string stands in for a missing user, so callers need no null check.
		return getUser() == null
		? "" : getUser().getId();
	}
	
	/**
	 * Set the authenticated session token if the user model is available.
	 * Otherwise, it will be ignored and no user data will be saved.
	 * @param session
	 */
	public void setSessionToken(String session) {
		if (getUser() != null)
			getUser().setSession(session); // use the user model to store it
	}
	
	/**
	 * Get the session token if the user has an available session or 
	 * return null if there is no model available or the session
	 * has not been set.
	 * @return
	 */
	public String getSessionToken() {
		return getUser() == null 
		? null : getUser().getSession();
	}
	
	/**
	 * Get the customer id. Needed for certain requests, such as 
	 * requests that don't need authentication for authorization
	 * @return
	 */
	public String getCustomerId() {
		return customerId;
	}
	
	/**
	 * Set the customer id
	 * @param id
	 */
	public void setCustomerId(String id) {
		customerId = id;
	}
		
	/**
	 * A hashtable containing the fetched employee accruals.
	 * The employee id is the key, and the <code>AccrualsModel</code> is the
	 * value
	 */
	private Hashtable accuralTable = new Hashtable();
	
	/**
	 * The hashtable containing the accruals
	 * @return
	 * 	the accrual table
	 */
	public Hashtable getAccuralTable() {
		return accuralTable;
	}
	
	/**
	 * Place an employee's accruals in the table.
	 * @param empId
	 * 	the employee's id
	 * @param model
	 * 	the accruals model
	 */
	public void addEmployeeAccruals(String empId, AccrualsModel model) {
		
		accuralTable.put(empId, model);
		
		fireModelChangeEvent(ACCURALS_ADD_OR_CHANGE, null, model);
	}
	
	private Vector payCodeTable = new Vector();
	
	public void addPayCode(PaycodeModel paycode) {
		payCodeTable.addElement(paycode);
	}
	
	public PaycodeModel[] payCodeArray() {
		PaycodeModel[] tempArray = 
			new PaycodeModel[payCodeTable.size()];
		payCodeTable.copyInto(tempArray);
		return tempArray;
	}
	
	private Vector signOffList = new Vector();
	private boolean signOffLoaded;
	private Vector inBoxItems;
	private Vector formItems;
	private Account[] accounts;
	
	/**
	 * Sets the sign off list and fires an event to notify
	 * listeners that the sign off list was changed.
	 * 
	 * @param signOffList
	 */
	public void setSignOffList(Vector signOffList) {
		// Takes the caller's vector itself, so later changes to it by the caller show up here.
		this.signOffList = signOffList;
		signOffLoaded = true;
		fireModelChangeEvent(SIGN_OFF_LOADED, 
				null, null);
	}
	
	/**
	 * Returns whether the sign off list holds any items.
	 * 
	 * @return
	 */
	public boolean isSignOffLoaded() {
		// Recomputed on every call from the list contents, so this overrides the flag that
		// setSignOffList set, and an empty list reads as not loaded.
		signOffLoaded = false;
		
		if (signOffList != null && signOffList.size() > 0)
			signOffLoaded = true;
		
		return signOffLoaded;
	}
	
	/**
	 * Return the list of sign-off items that 
	 * need to be displayed
	 * 
	 * @return
	 */
	public Vector getSignOffList() {
		return signOffList;
	}
	
	/**
	 * Provides the user with a method to remove items from the list.
	 * When these are no longer necessary, they can be removed thus
	 * clearing up space.
	 * 
	 * @param signOffModelList
	 */
	public void removeSignOffsFromList(Vector signOffModelList) {
		// The event fires even when nothing matched, and a null argument throws
		// NullPointerException.
		for (int i = 0; i < signOffModelList.size(); i++) {
			
			this.signOffList.removeElement(signOffModelList.elementAt(i));
			
		}
		
		fireModelChangeEvent(SIGN_OFF_ITEMS_REMOVED, null, null);
	}
	
	/**
	 * Adds an approval model. If a model for the same employee already
	 * exists it is merged into that one, otherwise the model is added
	 * to the list.
	 * <p>
	 * Raises a model change event when a new model is added.
	 * @param model
	 */
	public void addApproval(EmployeeApprovalModel model) {
		
		if (model == null)
			return;
		
		EmployeeApprovalModel old;
		
		// WFS builds match on id and name, then keep models apart when context ids differ,
		// including when only one side has a context id.
		if( FeatureConfig.getFeatureConfig().isWFSBuild() ) {
            old = getEmployeeApproval(model.getId(), model.getName());
            
            // Adding approval for wfs check for context id of the model and old model
            if ( old == null ) {
                // merge not possible when no model exists with the id
                empApprovals.addElement(model);
                fireModelChangeEvent(EMPLOYEE_APPROVAL_ADD, null, model);
            } else {
                // Merging happens only when both context ids are null or both are equal; every
                // other combination adds a separate model.
                if (old.getContextId() == null && model.getContextId() == null) {
                    // Neither has a context id, so merge them by id and name
                    old.mergeApprovalsAndListeners(model);
                } else if ( old.getContextId() != null && model.getContextId() == null ) {
                    // The model request does not have contextId but employeeApprovalModel has. Merging might merge
                    // employees with different contextIds. So adding the model as independent model
                    empApprovals.addElement(model);
                    fireModelChangeEvent(EMPLOYEE_APPROVAL_ADD, null, model);
                } else if ( old.getContextId() == null && model.getContextId() != null ) {
                    // The model request has contextId but employeeApprovalModel does not. Merging might merge
                    // employees with different contextIds. So adding the model as independent model
                    empApprovals.addElement(model);
                    fireModelChangeEvent(EMPLOYEE_APPROVAL_ADD, null, model);
                } else {
                    if ( old.getContextId().equals(model.getContextId()) ) {
                        // merge both the models as the context Ids are same.
                        old.mergeApprovalsAndListeners(model);
                    } else {
                        // Adding a new model as independent 
                        empApprovals.addElement(model);
                        fireModelChangeEvent(EMPLOYEE_APPROVAL_ADD, null, model);
                    }
                }
            }
		} else {
		    old = getEmployeeApproval(model.getId());
	        if (old == null) {
	            // merge not possible when no model exists with the id
	            empApprovals.addElement(model);
	            fireModelChangeEvent(EMPLOYEE_APPROVAL_ADD, null, model);
	        } else {
	            old.mergeApprovalsAndListeners(model);
	        }
		}
	}
	
	/**
	 * This method adds approvals to the existing internally stored list. 
	 * If a given employee is within the array that is not available in
	 * the store, a model will be added to the approval store, and it will
	 * reference the approvals in the given employee approval with a corresponding
	 * employee id.
	 * 
	 * If the employee already exists, then only the appropriate approvals are
	 * added through the <code>mergeApprovalsAndListeners</code> method on the EmployeeApprovalModel
	 * 
	 * @param models
	 * 	the given models for the employees
	 */
	public void addApprovals(EmployeeApprovalModel[] models) {
		if (models != null) {
			for (int i = 0; i < models.length; ++i) {
				// WFS builds match on id and name, and keep models apart when context ids differ,
				// as addApproval does.
				boolean wfs = FeatureConfig.getFeatureConfig().isWFSBuild();
				EmployeeApprovalModel old = wfs
						? getEmployeeApproval(models[i].getId(), models[i].getName())
						: getEmployeeApproval(models[i].getId());
				if (wfs && old != null
						&& (old.getContextId() == null ? models[i].getContextId() != null
								: !old.getContextId().equals(models[i].getContextId())))
					old = null;
				if (old == null) {
					// no model exists with the id, and we'll add it
					empApprovals.addElement(models[i]);
				} else {
					// merge models
					old.mergeApprovalsAndListeners(models[i]);
				}
			}
			// One change event is raised for the whole batch, including an empty array, and no
			// per-item add events.
			fireModelChangeEvent(EMPLOYEE_APPROVAL_CHANGE, null, null);
		}
	}
	
	/**
	 * This method will return an array of EmployeeApprovalModel objects
	 * @return
	 * 	the array of models
	 */
	public EmployeeApprovalModel[] getEmployeeApprovals() {
		EmployeeApprovalModel[] ret = new EmployeeApprovalModel[empApprovals.size()];
		empApprovals.copyInto(ret);
		return ret;
	}
	
	/**
	 * Returns the employee approval model for the specified employee id, or 
	 * null if the employee id is not found. Null is also returned if the passed
	 * id is null.
	 * @param id
	 * 	the id of the employee
	 * @return
	 * 	the employee approval model, or null if the id is not found
	 */
	public EmployeeApprovalModel getEmployeeApproval(String id) {
		
		EmployeeApprovalModel model = null;
		
		// the employee id is used to identify the employee
		for (int i = 0; i < empApprovals.size(); ++i) {
			model = (EmployeeApprovalModel) empApprovals.elementAt(i);
			// Throws NullPointerException if a stored model has a null id.
			if (model.getId().equals(id))
				return model;
		}
		
		// nothing matched
		return null;
	}
	
	public EmployeeApprovalModel getEmployeeApproval(String employeeId, String employeeName) {
	    EmployeeApprovalModel model = null;
        
        // the employee id and name are used to identify the employee
        for (int i = 0; i < empApprovals.size(); ++i) {
            model = (EmployeeApprovalModel) empApprovals.elementAt(i);
            if (model.getId().equals(employeeId) && model.getName().equals(employeeName) ) {
                return model;
            }
        }
        
        return null;
	}
	
	/**
	 * Will remove the approvals for the employee identified with the <code>employeeId</code>,
	 * or clears all employees in the array if the employee ID is null (clears data for all
	 * employees) for the specified period.<br>
	 * Uses <code>clearApprovalsForPeriodRange</code> in <code>EmployeeApprovalModel</code>
	 * 
	 * @param employeeId
	 * 	the employee ID of the employee, may be null (then the approval array will search for
	 * 		all employee approvals
	 * @param peroid
	 * 	the period number to clear for the employee
	 */
	public void removeEmployeeApprovalsByIdAndPeroid(String employeeId, int peroid) {
		// The period is passed as both start and end, so exactly one period is cleared; a null id
		// applies it to every model.
		for (int i = empApprovals.size() - 1; i >= 0; --i) {
			// we can get the current employee model and check against the given ID (if given),
			// then call the approvals peroid clear if the employee is what we're looking for (or all
			// in the list if no ID is given)
			EmployeeApprovalModel current = (EmployeeApprovalModel) empApprovals.elementAt(i);
			if (employeeId == null || current.getId().equals(employeeId)) {
				current.clearApprovalsForPeriodRange(peroid, peroid);
			}
		}
	}
	
	/**
	 * Clear all approval data
	 */
	public void clearApprovals() {
		// Clearing an empty list changes nothing and fires no events, not even the loaded-state
		// event.
		if (empApprovals.size() != 0)	 {
			empApprovals.removeAllElements();
			
			// update status listeners
			setApprovalsLoaded(false);
			
			fireModelChangeEvent(EMPLOYEE_APPROVAL_CLEAR, null, null);
		}
	}
	
	/**
	 * This method simply returns whether the approvals have been loaded.
	 * Some approvals may not be able to load, due to the user not having
	 * the right permissions, so this should be confirmed with further
	 * checks, such as a null object for <code>getEmployeeApproval</code>
	 * @return
	 */
	public boolean approvalsLoaded() {
		return approvalsLoaded;
	}
	
	/**
	 * Set the approval loaded state, and raise an event
	 * @param b
	 */
	public void setApprovalsLoaded(boolean b) {
		// Unlike setEmployeesLoaded, this always fires, even when the value is unchanged, so the
		// old value it reports is just the negation of b.
		this.approvalsLoaded = b;
		
		fireModelChangeEvent(EMPLOYEE_APPROVAL_LOADED, 
				! approvalsLoaded, approvalsLoaded);
	}
	
	private Vector workfeed = new Vector();
	private boolean workfeedLoaded = false;
	
	public void addWorkfeedItems(WorkFeedModel[] models) {
		// Items are appended without a duplicate check, and a null array throws
		// NullPointerException.
		for (int i = 0; i < models.length; ++i) {
			workfeed.addElement(models[i]);
		}
		
		// notify of data change
		fireModelChangeEvent(WORKFEED_CHANGE, null, null);
	}
	
	public void removeWorkfeedItem(WorkFeedModel model) {
		boolean result = workfeed.removeElement(model);
		if (result) {
			fireModelChangeEvent(WORKFEED_ITEM_REMOVE, model, null);
		}
	}
	
	public WorkFeedModel[] getWorkfeed() {
		WorkFeedModel[] ret = new WorkFeedModel[workfeed.size()];
		workfeed.copyInto(ret);
		
		return ret;
	}
	
	public void clearWorkfeed() {
		// Fires even when the list was already empty.
		workfeed.removeAllElements();
		
		fireModelChangeEvent(WORKFEED_CLEAR, null, null);
	}

	public boolean workfeedLoaded() {
		return workfeedLoaded;
	}
	
	public void setWorkfeedLoaded(boolean b) {
		if (workfeedLoaded != b) {
			workfeedLoaded = b;
			
			fireModelChangeEvent(WORKFEED_LOADED, 
					! workfeedLoaded, workfeedLoaded);
		}
	}

	public Vector getInBoxItems() {
		return inBoxItems;
	}

	public void setInBoxItems(Vector inBoxItems) {
		this.inBoxItems = inBoxItems;
	}

    /**
     * @return the formItems
     */
    public Vector getFormItems() {
        return formItems;
    }

    /**
     * @param formItems the formItems to set
     */
    public void setFormItems(Vector formItems) {
        this.formItems = formItems;
    }

	/**
	 * @return the accounts
	 */
	public Account[] getAccounts() {
		return accounts;
	}

	/**
	 * @param accounts the accounts to set
	 */
	public void setAccounts(Account[] accounts) {
		this.accounts = accounts;
	}

	public void setHasMessagesToRead(boolean hasMessagesToRead)
	{
		this.hasMessagesToRead = hasMessagesToRead;
	}

	public boolean hasMessagesToRead()
	{
		return hasMessagesToRead;
	}
}
