/*
 * Backs the dashboard screen. It picks which feature buttons to show from FeatureConfig flags,
 * then fires asynchronous web requests that fill shared stores (DataFacade, RequestModalList) with
 * approvals, requests, sign-offs, inbox items and timecards. Counts and HTML labels are then read
 * from those stores. Each successful fetch notifies observers with the matching DASH_BUTTON code,
 * so a screen should fetch first and read a count only after that notification. Punch status is
 * requested directly and, while unknown or failing, re-requested through a DashboardHandler that
 * caps the attempts. The model also serves as the ITimeCardImpl callback for timecard parsing,
 * which is how the exception count gets refreshed.
 */
package com.valdanix.mmc.models;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.location.GPSManager;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.model.InfoFilterFactory;
import com.valdanix.mmc.java.model.PeriodHelper;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.java.model.manager.RequestModalList;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.webservices.info.employee.GetPunchStatusInfo;
import com.valdanix.mmc.java.webservices.info.employee.GetRequestsInfo;
import com.valdanix.mmc.java.webservices.info.employee.GetTimecardInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetApprovalsInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetPendingSignoffsInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetPunchStatusListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetRequestsListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetTimecardInfoListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetApprovalsListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetPendingSignoffsListener;
import com.valdanix.mmc.ui.r7.UtilsR7;
import com.valdanix.mmc.ui.timecard.ITimeCardImpl;
import com.valdanix.mmc.ui.timecard.ParseTimeCardRunnable;
import com.valdanix.operation.webservice.info.InboxInfo;
import com.valdanix.operation.webservice.listener.InboxListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;

public class DashboardModel extends SimpleObservable<DashboardModel> implements ITimeCardImpl{

	private static final boolean DEBUG_MODE = false;

	/**
	 * Button identifiers double as observer notification codes: each prefetch notifies with its
	 * button's code once its data is stored.
	 */
	public static final int DASH_BUTTON_PUNCH=10000;
	public static final int DASH_BUTTON_OPERATION=10001;
	public static final int DASH_BUTTON_REQUEST=10002;
	public static final int DASH_BUTTON_APPROVAL=10003;
	public static final int DASH_BUTTON_SIGNOFF=10004;
	public static final int DASH_BUTTON_WORKFEED=10005;
	public static final int DASH_BUTTON_SCHEDULE=10006;
	public static final int DASH_BUTTON_ACCURALS=10007;
	public static final int DASH_BUTTON_EXCEPTIONS=10008;
	public static final int DASH_BUTTON_TIME_CARD=10009;
	public static final int DASH_BUTTON_MAKENEWREQUEST=10010;
	public static final int DASH_BUTTON_GROUPING=10011;
	public static final int DASH_BUTTON_TIME_ENTRY=10012;
	public static final int DASH_BUTTON_SHIFT_SIGNUP=10013;
	public static final int DASH_BUTTON_FORMS=10014;

	private final static String TAG = "DashboardModel";

	/**
	 * Snapshot of DataFacade's user employee model, taken at construction and by
	 * refreshEmployeeModel; apart from the two name getters, methods dereference it directly, so
	 * it must be non-null before they are called.
	 */
	public EmployeesModel employeeModel;

	/**
	 * DO NOT USE THESE TO LISTEN FOR PROGRESS OR STATUS
	 * Use the button constants to poll the data model for
	 * status for a particular feature
	 */
	public final static int PUNCH_STATUS_UPDATED=20000;
	/**
	 * Sent each time a punch-status request is submitted, before its response arrives.
	 */
	public final static int PUNCH_BUTTON_DISABLED=20001;
	
	/**
	 * Last value computed by getExceptionsCount, reset to zero at the start of each call.
	 */
	private int numExceptions;
	/**
	 * Taken from the application instance when the model is built, so string lookups here need no
	 * Activity context.
	 */
	private Resources resources = MMCApplication.getInstance().getResources();

	/**
	 * Created with the model, so its messages run on the looper of the thread that constructs this
	 * model.
	 */
	private DashboardHandler handler = new DashboardHandler(this);
	
	/**
	 * We are using this constant to signal we failed to capture
	 *  punch status
	 */
	public static final int PUNCH_STATUS_UPDATE_FAILED = 30000;
	private ArrayList<Integer> availableButtons;
	
	/**
	 * The employee model must be loaded before anything reads it; the final isValidEmployeeModel
	 * call discards its result but triggers a logout when no employee model exists.
	 */
	public DashboardModel(){
		refreshEmployeeModel();
		availableButtons = new ArrayList<Integer>();
		addButtons();
		isValidEmployeeModel();
			
	}
	
	/**
	 * Rebuilds the list from scratch in a fixed order. Requests takes priority over Accruals, so
	 * at most one of the two appears. Example: with Approvals, Accurals and Timecard enabled but
	 * Requests off, the list is APPROVAL, ACCURALS, EXCEPTIONS.
	 */
	private void addButtons(){
		
		availableButtons.clear();
		
		//Modify to add buttons that should be available for the home screen
		if(FeatureConfig.featureEnabled("Harmony.Manager.Approvals")){
			availableButtons.add(DASH_BUTTON_APPROVAL);
		}
		
		if(FeatureConfig.featureEnabled("Harmony.Employee.Requests")){
			availableButtons.add(DASH_BUTTON_REQUEST);
		}else if(FeatureConfig.featureEnabled("Harmony.Employee.Accurals")){
			//if can't create requests will show accural instead
			availableButtons.add(DASH_BUTTON_ACCURALS);
		}
		
		if(FeatureConfig.featureEnabled("Harmony.Manager.SignOff")){
			availableButtons.add(DASH_BUTTON_SIGNOFF);
		}
		
		if(FeatureConfig.featureEnabled("Operation.Accessible")){
			availableButtons.add(DASH_BUTTON_OPERATION);
		}
		
		// The timecard feature appears as the exceptions button, whose count comes from
		// getExceptionsCount.
		if(FeatureConfig.featureEnabled("Harmony.Employee.Timecard")){
			availableButtons.add(DASH_BUTTON_EXCEPTIONS);
		}
	
	}

	/**
	 * Makes Async call to fetch approvals
	 * @throws JSONException 
	 */
	private void prefetchApprovals(final Context context) throws JSONException{
		
		IInfoFilter filter = InfoFilterFactory.getInfoFilter(null);
		
		GetApprovalsInfo requestInfo = new GetApprovalsInfo(0, 0, filter);

		GetApprovalsListener requestListener = new GetApprovalsListener(context) {
			@Override
			protected void networkRequestSuccess(Object response) {
				// Casts without a type check, so the response must be a Vector whose elements are
				// EmployeeApprovalModel.
				Vector responseVector = (Vector)response;
				Log.d("DashboardModel", "Raw approval count = "+responseVector.size());
				// The removal call and loaded flag come before the loop, and observers are
				// notified only after every item is added, so a getApprovalsCount run on that
				// notification sees the whole set.
				DataFacade.getInstance().removeEmployeeApprovalsByIdAndPeroid(null, 0);
				DataFacade.getInstance().setApprovalsLoaded(true);
				for(int i=0; i<responseVector.size(); i++){
					EmployeeApprovalModel emITem = (EmployeeApprovalModel) responseVector.elementAt(i);
					DataFacade.getInstance().addApproval(emITem);
				}
				DashboardModel.this.notifyObservers(DASH_BUTTON_APPROVAL);
			}
		};

		HttpNetworkRequest request = new HttpNetworkRequest(requestInfo, requestListener);
		request.submitRequest();
	}

	/**
	 * Returns the live field, not a copy; a caller that changes it changes what the dashboard
	 * shows.
	 */
	public ArrayList<Integer> getDashboardButtonsList(){
		return availableButtons;
	}
	
	/**
	 * Same result as getLoggedInEmployeeName: the cached employee's name, or the localized
	 * undefined string, and either may trigger a logout through isValidEmployeeModel.
	 */
	public String getTargetEmployee(){
		String user_name = "";
		if(isValidEmployeeModel()){
			user_name = employeeModel.getName();
		}else{
			MMCApplication app = MMCApplication.getInstance();
			Resources res = app.getResources();
			user_name = res.getString(R.string.undefined);
		}
		return user_name;
	}

	public String getLoggedInEmployeeName(){
		String logged_in_user_name = "";
		if(isValidEmployeeModel()){
			logged_in_user_name = employeeModel.getName();
		}else{
			MMCApplication app = MMCApplication.getInstance();
			Resources res = app.getResources();
			logged_in_user_name = res.getString(R.string.undefined);
		}
		return logged_in_user_name;
	}

	/**
	 * Has a side effect: a null model calls logoutSuccessful on the application messenger, so even
	 * a check made from a getter ends the session.
	 */
	public boolean isValidEmployeeModel(){
		boolean retVal = true;

		if(employeeModel == null){
			Log.d(TAG, "Employee Model is null");
			retVal = false;		

			// Assume this is the case that is prompting this function.  Close this Actvity.
			AndroidApplicationMessenger.getInstance().logoutSuccessful();
		}

		return retVal;
	}
	
	/**
	 * Returns an empty string until a punch status has been stored on the employee model.
	 */
	public String getPunchStatusText(){
		PunchStatusModel punchStatusModel = employeeModel.getPunchStatusModel();
		if (punchStatusModel == null){
			return ""; 
		}else{
			return formatPunchStatusShort(punchStatusModel.getPunchStatus(), punchStatusModel.getLastPunchDate());
		}
	}
	
	/**
	 * A prefix is chosen by status and then the date is appended. IN and OUT use their own label
	 * followed by " @ ", and any other status keeps the last-punched-at label followed by ": ". A
	 * null date appends the lower-case unknown string instead of a time.
	 */
	public String formatPunchStatusShort(int status, Date date) {		
		String strLastPunchDate = resources.getString(R.string.last_punched_at) + ": ";
		if (status == PunchStatusModel.PUNCH_IN_STATE) {	//	IN
			strLastPunchDate = resources.getString(R.string.in) + " @ ";
		}else if (status == PunchStatusModel.PUNCH_OUT_STATE) {	//	OUT
			strLastPunchDate = resources.getString(R.string.out) + " @ ";
		}
		if (date != null) {
			// Month and day only, with no year, plus a 12-hour time and AM/PM marker, in the
			// default locale and time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd, hh:mm a");
			strLastPunchDate += sdf.format(date);
		}else {
			strLastPunchDate += resources.getString(R.string.unknown_lower_case);
		}
		return strLastPunchDate;
	}
	
	public void getRequests(final Context ctx){
		prefetchRequests(ctx);
	}

	/**
	 * Makes Async call to fetch requests
	 */
	private void prefetchRequests(Context ctx){
		// The employee id also becomes, as a String, the key under which the response is stored.
		GetRequestsInfo requestInfo = new GetRequestsInfo(employeeModel.getId());

		GetRequestsListener requestListener = new GetRequestsListener(ctx) {

			public void showSendMessage() { }
			@Override
			protected void networkRequestSuccess(Object response) {
				if (response != null && response instanceof Vector<?>) {

					Vector<?> vector = (Vector<?>) response;
					// The whole table is replaced rather than updated, so after this only this
					// employee's requests remain in it.
					RequestModalList.getInstance().requestTable =  new Hashtable<String, Vector>();
					RequestModalList.getInstance().requestTable.put(String.valueOf(DashboardModel.this.employeeModel.getId()), vector);

					DashboardModel.this.notifyObservers(DashboardModel.DASH_BUTTON_REQUEST);
				}
			}
		};

		HttpNetworkRequest request = new HttpNetworkRequest(requestInfo, requestListener);
		request.submitRequest();
	}

	/**
	 * Stores the whole response vector as the sign-off list; a non-Vector response is ignored and
	 * sends no notification.
	 */
	private void prefetchSignoffs(Context ctx){
		IInfoFilter filter = InfoFilterFactory.getInfoFilter(null);
		GetPendingSignoffsInfo info = new GetPendingSignoffsInfo(filter);
		GetPendingSignoffsListener listener = new GetPendingSignoffsListener(ctx) {
			@Override
			protected void networkRequestSuccess(Object response) {
				if(response instanceof Vector<?>){
					Vector v = (Vector)response;
					DataFacade.getInstance().setSignOffList(v);
					DashboardModel.this.notifyObservers(DashboardModel.DASH_BUTTON_SIGNOFF);
				}
			}
		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		request.submitRequest();
	}

	public void getOperations(Context ctx){
		prefetchOperations(ctx);
	}
	private void prefetchOperations(Context ctx){
		// Built from DataFacade's logged-in user, not from the cached employee model.
		InboxInfo info = new InboxInfo(DataFacade.getInstance().getUser());
		InboxListener listener = new InboxListener(this){
			@Override
			protected void networkRequestSuccess(Object response) {
				if(response != null){
					if(response instanceof Vector<?>){
						Vector v = (Vector) response;
						// The stored vector is what getOperationsCount counts and clearOperations
						// empties.
						DataFacade.getInstance().setInBoxItems(v);
						DashboardModel.this.notifyObservers(DashboardModel.DASH_BUTTON_OPERATION);
					}
				}
			}
		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		request.submitRequest();
	}
	
	/**
	 * The success path casts the context to Activity, so callers must pass an Activity. Parsing is
	 * posted to the UI thread as a ParseTimeCardRunnable that gets this model as its
	 * ITimeCardImpl.
	 */
	private void prefetchExceptions(Context context){
		GetTimecardInfo info = new GetTimecardInfo(employeeModel.getId(), employeeModel.getContextData(), Integer.valueOf(0), Integer.valueOf(0));
		GetTimecardInfoListener listener = new GetTimecardInfoListener(this){

			@Override
			protected void networkRequestSuccess(Object response) {
				((Activity) context).runOnUiThread(new ParseTimeCardRunnable((Vector)response, DashboardModel.this, DashboardModel.this.employeeModel, null, 0));

			}

		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		request.submitRequest();
	}
	
	/**
	 * Package-private shortcut so code in this package, DashboardHandler included, can notify with
	 * this model as the source.
	 */
	void notifyObservers(int code) {
		super.notifyObservers(this, code);
	}

	/**
	 * Copies the stored vector into a list, passes it with the localized pending and submitted
	 * strings to UtilsR7.getRequestsByStatus, and returns the result's size, or 0 when that is
	 * null.
	 */
	public int getRequestsCount(Resources res){
		Vector requestListVector = ((Vector)RequestModalList.getInstance().requestTable.get(employeeModel.getId()));
		ArrayList requestList;
		requestList = new ArrayList<ApprovalModal>(requestListVector); // create new from approvls
		String str_pending = res.getString(R.string.pending);
		String str_submitted = res.getString(R.string.submitted);
		String[] status = {
				str_pending, str_submitted
		};
		ArrayList<ApprovalModal> filteredList; 
		filteredList = UtilsR7.getRequestsByStatus(requestList, status);
		if(filteredList != null){
			return filteredList.size();
		}
		return 0;
	}

	/**
	 * 0 until prefetchOperations has stored inbox items.
	 */
	public int getOperationsCount(){
		Vector ops = DataFacade.getInstance().getInBoxItems(); 
		if(ops != null){
			return ops.size();
		}
		return 0;
	}

	/**
	 * May set null, after which the next isValidEmployeeModel call logs out.
	 */
	public void refreshEmployeeModel() {
		employeeModel = DataFacade.getInstance().getUserEmployeeModel();
	}

	/**
	 * Counts every pending ApprovalModal across all stored employee approvals. Example: two
	 * employees holding three and one pending approvals give 4. Both arrays must be non-null.
	 */
	public int getApprovalsCount(){

		int totalCount = 0;

		// Handle Pay period
		int period = 0;
		PeriodHelper.getInstance().getStartDateForPeriod(period);
		PeriodHelper.getInstance().getEndDateForPeriod(period);


		EmployeeApprovalModel[] employeeApprovals = DataFacade.getInstance().getEmployeeApprovals();
		Log.d("DashboardModel", "employeeApprovals.count = "+employeeApprovals.length);
		for(EmployeeApprovalModel em : employeeApprovals){
			ApprovalModal[] approvals = em.getApprovals();
			for(ApprovalModal am : approvals){
				if(am.isPending()){
					totalCount += 1;
				}
			}
		}

		return totalCount;
	}

	public void clearApprovals() {
		DataFacade.getInstance().clearApprovals();

	}
	
	/**
	 * Any exception thrown while building or submitting the request is printed and swallowed, so
	 * callers never see it.
	 */
	public void getSignOffs(Context ctx) {
		try {
			prefetchSignoffs(ctx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
		
	/**
	 * Requires DataFacade to hold a non-null sign-off list.
	 */
	public int getSignOffCount(){
		return DataFacade.getInstance().getSignOffList().size();
	}

	/**
	 * Wraps prefetchApprovals so its checked JSONException never reaches callers; on any exception
	 * the approval button gets no notification.
	 */
	public void getApprovals(Context ctx)
	{
		try {
			prefetchApprovals(ctx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both providers on gives active; only GPS gives via-gps; only network gives via-network.
	 * Neither provider, or the Harmony.GPS flag off, gives the red inactive label.
	 */
	private String getLocationDiscoveryStr()
	{
		String active = resources.getString(R.string.active_lower_case);
		// Wrapped in a font tag so the text shows red when the caller renders it as HTML.
		String inactive = "<font color=\"#FF0000\">" + resources.getString(R.string.inactive) +"</font>";
		
		if(FeatureConfig.featureEnabled("Harmony.GPS")){

			boolean gpsEnabled = GPSManager.getManager().isGPSEnabled();
			boolean networkEnabled = GPSManager.getManager().isNetworkEnabled();


			if(gpsEnabled && networkEnabled){
				return active;
			}if(gpsEnabled && !networkEnabled){
				return resources.getString(R.string.via_gps);
			}if(!gpsEnabled && networkEnabled){
				return resources.getString(R.string.via_network);
			}else{
				return inactive;
			}

		}else
		{
			return inactive;
		}
	}
	
	/**
	 * Includes the year, unlike formatPunchStatusShort. A missing status model or missing date
	 * both yield the unknown resource string, not the lower-case variant.
	 */
	private String getLastPunchDateStr(){
		PunchStatusModel punchStatusModel = employeeModel.getPunchStatusModel();

		String strLastPunchDate;
		
		if( punchStatusModel==null ){
			strLastPunchDate = resources.getString(R.string.unknown);
		}else{
			Date date = punchStatusModel.getLastPunchDate();
			if (date==null){
				strLastPunchDate = resources.getString(R.string.unknown);
			}else{
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, hh:mm a");
				strLastPunchDate = sdf.format( date );
			}
		}
		return strLastPunchDate;
	}
	
	/**
	 * Builds three HTML lines: punch state, GPS discovery status and last punch time. Building it
	 * has a side effect: when the status is missing or unknown, getPunchInOrOut sends a new
	 * punch-status request, so each label refresh can start a request. Without the GetPunchStatus
	 * feature, a plain permission message replaces the whole label.
	 */
	public String getPunchBtnHTMLLabel(final Context context){
		
		String punchBtnLabel = "<b>"+context.getString(R.string.punch)+"</b>";
		
        boolean punchStatusAvailable = FeatureConfig.featureEnabled("Harmony.Employee.Punch.GetPunchStatus");

        employeeModel.getPunchStatusModel();
    	if(punchStatusAvailable){
    		punchBtnLabel = "<b>"+getPunchInOrOut( context )+"</b>"
    			+ "<br/>"+context.getString(R.string.location_discovery)+" <b>"+getGPSLocationDiscoveryStr()+"</b>"
    			+ "<br/>"+context.getString(R.string.last_punch)+": <b>" + getLastPunchDateStr()+"</b>";
    	}else{
    		punchBtnLabel = context.getString(R.string.you_do_not_have_permission_to_view_punch_status);
    	}

    	
    	return punchBtnLabel;
	}
	
	/**
	 * Looks only at the GPS provider: active when enabled, otherwise, or with Harmony.GPS off, the
	 * red inactive label.
	 */
	private String getGPSLocationDiscoveryStr()
	{
		String active = resources.getString(R.string.active_lower_case);
		String inactive = "<font color=\"#FF0000\">" + resources.getString(R.string.inactive) +"</font>";
		
		if(FeatureConfig.featureEnabled("Harmony.GPS")){

			boolean gpsEnabled = GPSManager.getManager().isGPSEnabled();


			if(gpsEnabled){
				return active;
			}if(!gpsEnabled){
				return inactive;
			}else{
				return inactive;
			}

		}else
		{
			return inactive;
		}
	}
	
	/**
	 * A missing or UNKNOWN status gives the please-wait string and starts a fresh request. IN and
	 * OUT map to their strings, and any other status value returns null.
	 */
	private String getPunchInOrOut(final Context ctx){
		String strIn = ctx.getString(R.string.punched_in);
		String strOut = ctx.getString(R.string.punched_out);
		String strPleaseWait = ctx.getString(R.string.punch_status_unknown);
		
		String status = null;
		
        PunchStatusModel punchStatus = employeeModel.getPunchStatusModel();
        if( punchStatus == null ){
        	status = strPleaseWait;
        	
        	getPunchStatusIfUnknown( ctx );
        }else{
        	switch (punchStatus.getPunchStatus()){
            	case PunchStatusModel.PUNCH_IN_STATE:
            		status = strIn;
            		break;
            	case PunchStatusModel.PUNCH_OUT_STATE:
            		status = strOut;
            		break;
            	case PunchStatusModel.PUNCH_UNKNOWN_STATE:
            		status = strPleaseWait;
            		getPunchStatusIfUnknown( ctx );
            		break;
            	default:
            		break;

            }
        }
        return status;
	}
	
	/**
	 * Requests the punch status; while it stays unknown or fails, retries through the handler
	 */
	public void getPunchStatusIfUnknown(final Context ctx){

		// The request is built from the employee model, and a real status is stored back into that
		// same model.
		GetPunchStatusInfo punchStatusInfo = new GetPunchStatusInfo(employeeModel);
		// The activity handed to retries below is a field of the GetPunchStatusListener
		// superclass.
		GetPunchStatusListener requestListener = new GetPunchStatusListener(ctx, null) {
			@Override
			protected void networkRequestSuccess(Object response) {
				if (response instanceof PunchStatusModel) {
					PunchStatusModel punchStatus = (PunchStatusModel)response;
					//Need to know if the status was really unknown
					
					if(punchStatus.getPunchStatus() < PunchStatusModel.PUNCH_UNKNOWN_STATE){
						//we have a real status stop retrying
						DashboardModel.this.employeeModel.setPunchStatus(punchStatus);
						// Status codes below PUNCH_UNKNOWN_STATE count as real. Storing it,
						// notifying PUNCH_STATUS_UPDATED and cancelling queued retries happen
						// together, so no queued retry fires after a real status.
						DashboardModel.this.notifyObservers(DashboardModel.this, DashboardModel.PUNCH_STATUS_UPDATED);
						DashboardModel.this.handler.stopRetries();
					}else{
						// An unknown status reschedules through the handler, which counts the
						// attempts and reports PUNCH_STATUS_UPDATE_FAILED once six have been used.
						DashboardModel.this.doRetryGettingStatus(activity);
					}
				}
				
			}
			@Override
			protected void networkRequestFail(Exception e){
				// When the counter equals RETRY_LIMIT, pending retries are cancelled and no
				// failure notification is sent on this path. Otherwise another delayed attempt is
				// requested.
				if(DashboardModel.this.handler.retryCount == DashboardHandler.RETRY_LIMIT){
					DashboardModel.this.handler.stopRetries();
				}else{
					DashboardModel.this.doRetryGettingStatus(activity);
				}
			}
		};
		HttpNetworkRequest punchStatusRequest = new HttpNetworkRequest(punchStatusInfo, requestListener);
        punchStatusRequest.submitRequest();
        // Sent right after submission, so every request, each retry included, announces
        // PUNCH_BUTTON_DISABLED before its response.
        notifyObservers(this, DashboardModel.PUNCH_BUTTON_DISABLED);
		
	}

	/**
	 * The handler keeps this Activity and passes it to the delayed re-request.
	 */
	private void doRetryGettingStatus(Activity activity) {
		handler.retry(activity);
	}

	/**
	 * Left empty; of the ITimeCardImpl hooks, only notifyDataChanged does anything here.
	 */
	@Override
	public void fillMissingDates(TimeCardPeriodModel[] list) {}

	/**
	 * Recomputes numExceptions before observers hear DASH_BUTTON_EXCEPTIONS, so a count read on
	 * that notification is current; the time argument is not used.
	 */
	@Override
	public void notifyDataChanged(int time) {
		this.getExceptionsCount();
		notifyObservers(DASH_BUTTON_EXCEPTIONS);

	}

	@Override
	public void showTimeCardEmpty() {}
	
	/**
	 * Only the first timecard period is counted. Example: periods with 3 and 5 exceptions give 3.
	 * With the feature flag off or no timecards, the result is 0.
	 */
	public int getExceptionsCount(){
		numExceptions = 0;

		if(FeatureConfig.featureEnabled("Harmony.Show.TimeCard.Exceptions") == false){
			return numExceptions;
		}
		
		TimeCardPeriodModel[] timeCardArray = this.employeeModel.getTimeCards();
		if(timeCardArray.length > 0){
			TimeCardPeriodModel timeCardInQuestion = timeCardArray[0];
			numExceptions = timeCardInQuestion.getNumExceptions();
		}

		return numExceptions;
	}

	@Override
	public void sort(TimeCardPeriodModel[] list) {}

	/**
	 * The context must be an Activity; see prefetchExceptions.
	 */
	public void getExceptions(Context ctx) {
		prefetchExceptions(ctx);
	}
	
	/**
	 * Each clear method empties the shared store in place rather than replacing it, so other
	 * holders of the same collection see it emptied too.
	 */
	public void clearSignOffs(){
		DataFacade.getInstance().getSignOffList().clear();
	}
	
	public void clearTimecards(){
		// Nulls every slot but keeps the array length, so readers of getTimeCards afterward see
		// null entries rather than an empty array.
		Arrays.fill(employeeModel.getTimeCards(), null);
	}
	
	public void clearRequests(){
		Vector requestListVector = ((Vector)RequestModalList.getInstance().requestTable.get(employeeModel.getId()));
		requestListVector.clear();
	}
	
	public void clearOperations(){
		DataFacade.getInstance().getInBoxItems().clear();
	}
	
	/**
	 * The dashboard is shown when punch is available or more than one feature button is enabled
	 */
	public boolean shouldDisplayDashboardScreen(){
		// Example: punch off with only the approvals button gives false; punch off with approvals
		// and requests gives true.
		if(shouldDisplayPunch() || getDashboardButtonsList().size() > 1){
			return true;
		}else{
			return false;
		}
	}

	public boolean shouldDisplayPunch(){
		// Either flag alone is enough to show punch.
		if(FeatureConfig.featureEnabled("Harmony.Employee.Punch") || FeatureConfig.featureEnabled("Harmony.Employee.Punch.GetPunchStatus")){
			return true;
		}else{
			return false;
		}
	}
	
}
