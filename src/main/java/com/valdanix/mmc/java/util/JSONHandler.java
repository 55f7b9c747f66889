/*
 * Converts the server's JSON responses into employee and manager model objects, and builds the
 * comment block sent with a punch. parseSchedule walks each shift and passes its approvals to
 * parseEmployeeApprovalModel, which in turn calls getPeriod for events of type timecard. getPeriod
 * builds one TimeCardDayModel per interval through addTimeCards, which fills each day with
 * addPunchPair, addTimeEntry, addTotals and addExceptions. Those helpers share the
 * TimeCardPeriodModel and add to its exception count. Some blocks catch and print their exceptions
 * and return partly filled models, while required keys read outside such blocks make the public
 * parse methods throw.
 */
package com.valdanix.mmc.java.util;

import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.j2me.framework.util.StringTokenizer;
import com.valdanix.mmc.java.model.employee.ExceptionModel;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.PunchInOutPairModel;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftSegmentsModel;
import com.valdanix.mmc.java.model.employee.TimeCardDayModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.employee.TimeDayEntryModel;
import com.valdanix.mmc.java.model.employee.TotalDayModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.java.settings.FeatureConfig;

import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static with no instance state, so the methods can be called from any thread
 * without setup; the only shared object is the model passed between the helpers.
 */
public class JSONHandler {

	/**
	 * JSON key names used in the responses; the keys ending in String hold date text that is
	 * always parsed with DateParser.parseDotNetDateTime.
	 */
	private static final String DATE_STRING = "DateString";
	
	private static final String START_DATE_STRING = "StartDateString";
	private static final String END_DATE_STRING = "EndDateString";
	
	private static final String START_DATE_TIME_STRING = "StartDateTimeString";
	private static final String END_DATE_TIME_STRING = "EndDateTimeString";

	private static final String FIRST_NAME = "FirstName";
	private static final String LAST_NAME = "LastName";
	
	private static final String EMPLOYEE_ID = "EmployeeId";
	private static final String EMPLOYEE_NAME = "EmployeeName";
	
	private static final String ID = "Id";
	private static final String TYPE = "Type";
	private static final String STATUS = "Status";
	
	private static final String EVENTS = "Events";
	private static final String PROPERTIES = "Properties";
	private static final String SUMMARY_VALUES = "SummaryValues";
	
	private static final String NAME = "Name";
	private static final String VALUE = "Value";
	/**
	 * Lower-case on purpose: it is looked up among the properties already copied into an
	 * ExceptionModel, not read directly from the JSON.
	 */
	private static final String EXCEPTION_TYPE = "exceptionType";
	
	private static final String DESCRIPTION = "Description";
	
	private static final String LOCATION = "Location";
	private static final String DISPLAY_NAME = "DisplayName";
	private static final String JOB = "Job";
	private static final String JOBS = "Jobs";
	
	private static final String END_DATE_TIME = "EndDateTime";
	private static final String START_DATE_TIME = "StartDateTime";
	
	private static final String AMOUNTS = "Amounts";
	private static final String AMOUNT_IN_MINUTES = "AmountInMinutes";
	private static final String OPEN_SHIFT_REQUEST = "OpenShiftRequest";

	private static final String TAG = "JSONHandler";
	private static final String SHIFTS = "Shifts";
	private static final String APPROVALS = "Approvals";
	private static final String SHIFT_SEGMENTS = "ShiftSegments";
	private static final String SHIFT_OFFER_ID = "ShiftOfferId";
	
	private static final String SHORT_NAME = "ShortName";
	private static final String EMPLOYEE_IDS = "EmployeeIds";
	
	private static final String TOTALS = "Totals";
	private static final String TIME_ENTRIES = "TimeEntries";
	private static final String PUNCHES = "Punches";
	
	private static final String EXCEPTIONS = "Exceptions";
	private static final String MESSAGE = "Message";

	private static final String IS_EDITABLE = "IsEditable";
	private static final String DAY_STRING = "DayString";
	private static final String TOTAL_MINUTES = "TotalMinutes";
	private static final String PERIOD_TOTALS = "PeriodTotals";
	private static final String DISPLAY_VALUE = "DisplayValue";
	private static final String INTERVAL = "Interval";

	private static final String PUNCH_IN_DETAILS = "PunchInDetails";
	private static final String PUNCH_OUT_DETAILS = "PunchOutDetails";

	private static final String LATITUDE = "Latitude";
	private static final String LONGITUDE = "Longitude";
	private static final String LOCATION_DESCRIPTION = "LocationDescription";
	private static final String PUNCH_DATE_TIME_STRING = "PunchDateTimeString";
	private static final String COMMENT = "Comment";
	private static final String COMMENT_NOTES = "CommentNotes";
	private static final String COMMENT_TYPE = "CommentType";
	private static final String EXCEPTION_IDS = "ExceptionIds";
	private static final String LABORS = "Labors";
	
	private static final String EXCEPTION_NAME = "ExceptionName";
	
	private static final String TOTAL_HOURS = "TotalHours";
	private static final String DATE_TIME_STRING = "DateTimeString";
	/**
	 * Compared against the event Type after lower-casing, so "TimeCard" and "TIMECARD" both match.
	 */
	private static final String TIMECARD = "timecard";
	private static final String CONTEXT_DATA = "ContextData";
	
	private static final String COMMENTS = "Comments";
	
	/**
	 * Throws when EmployeeId, EmployeeName or Events is missing, or when an event lacks Status,
	 * Id, Type, the three date strings or SummaryValues, because those are read with the throwing
	 * get methods.
	 */
	public static EmployeeApprovalModel parseEmployeeApprovalModel(JSONObject approval) throws Exception{
		
		EmployeeApprovalModel empModel = new EmployeeApprovalModel(
				approval.getString(EMPLOYEE_ID), approval.getString(EMPLOYEE_NAME));

		String contextData = null;
		// isNull is true both for a missing key and for a JSON null, so the context id stays null
		// in either case.
		if (!approval.isNull(CONTEXT_DATA)) {
			contextData = approval.optString(CONTEXT_DATA);
		}
		empModel.setContextId(contextData);
		
		JSONArray events = approval.getJSONArray(EVENTS);
		for (int h = 0; h < events.length(); h++) {
			JSONObject event = (JSONObject) events.get(h);
			String status = event.getString(STATUS);
			// The numeric Id is turned into text by concatenation, so 42 becomes "42".
			String id = "" + event.getInt(ID);
			String type = event.getString(TYPE);

			Date startDate = DateParser.parseDotNetDateTime(event
					.getString(START_DATE_STRING));
			Date endDate = DateParser.parseDotNetDateTime(event
					.getString(END_DATE_STRING));
			Date createdDate = DateParser.parseDotNetDateTime(event
					.getString(DATE_STRING));

			ApprovalModal model = new ApprovalModal(id, type, status, startDate,
					endDate, createdDate);

			JSONArray summary = event.getJSONArray(SUMMARY_VALUES);

			// Each summary entry must carry both Name and Value; the pairs become display
			// properties of the approval, in array order.
			for (int j = 0; j < summary.length(); j++) {
				JSONObject o = summary.getJSONObject(j);
				model.addProperty(o.getString(NAME), o.getString(VALUE));
			}

			// Only open shift requests that carry a Job get the job description, and the location
			// description when present, stored under the keys "Job" and "Location".
			if (type.equals(OPEN_SHIFT_REQUEST) && event.has(JOB)) {
				JSONObject job = event.getJSONObject(JOB);
				model.addProperty(JOB, job.getString(DESCRIPTION));
				if (job.has(LOCATION)) {
					model.addProperty(LOCATION, job.getJSONObject(LOCATION)
							.getString(DESCRIPTION));
				}

			}
			
			if(type.toLowerCase().equals(TIMECARD)){
				
				// getPeriod catches its own errors and returns null on failure, so this block only
				// logs and the approval is still added.
				try {
					model.setTimePeriodModel(getPeriod(event));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Interval is optional here, but each interval it holds must have an Exceptions
				// array; a missing one throws out of the whole method. Any non-empty list sets the
				// exception flag, and later intervals cannot clear it.
				JSONArray interval = event.optJSONArray(INTERVAL);
				if (interval != null) {
					for(int k=0;k<interval.length();k++){
					JSONArray exceptions =((JSONObject) interval.get(k)).getJSONArray(EXCEPTIONS);
					if (exceptions.length() > 0) {
						model.setException(true);
					}
					}
				} 
					
			}
			// Approvals are added in the order the events appear.
			empModel.addApprovalNoCheck(model);
		}
		return empModel;
	}
	
	
	
	 
	/**
	 * Replaces any existing Comments key with a one-element array holding Comment (the selected
	 * type) and CommentNotes (the free text). Errors are printed and swallowed, so the caller may
	 * get the object back without comments.
	 */
	public static void addCommentsToJson(JSONObject json,String selectedType,String punchCommentText){
		try {
			
			JSONArray additionalComments = new JSONArray();
			JSONObject commentObject = new JSONObject();
			commentObject.put(COMMENT, selectedType);
			commentObject.put(COMMENT_NOTES, punchCommentText);
			additionalComments.put(commentObject);
			json.put(COMMENTS, additionalComments);
		
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		
	}
	
	
	/**
	 * Same as the three-argument form with isJobsIgnored set to false.
	 */
	public static PunchStatusModel parsePunchStatus(JSONObject resObj,String empId) throws Exception{
		return parsePunchStatus(resObj, empId, false);
	}

	public static PunchStatusModel parsePunchStatus(JSONObject resObj,String empId, boolean isJobsIgnored) throws Exception{
	   
	    // Status stays 0 when the key is missing or is not an integer, because that failure is
	    // caught and only printed.
	    int status = 0;

	    try {

	    	status = resObj.getInt(STATUS);
	    	System.out.println("============= status fetched: "+status);
	    }catch (Exception e) {
	    	e.printStackTrace();
		}

		// The date is parsed only when DateTimeString is present and not JSON null; otherwise the
		// model gets a null date.
		String dateStr = null;
		if(!resObj.isNull(DATE_TIME_STRING)){
			dateStr = resObj.optString(DATE_TIME_STRING);
		}

		Date date = null;
		if(dateStr != null){
			date=DateParser.parseDotNetDateTime(resObj.getString(DATE_TIME_STRING));
		}
		
		PunchStatusModel model=new PunchStatusModel(status,date);
		
		// optString returns "" rather than null when Description is missing, so a Location object
		// without Description sets an empty address.
		JSONObject obj = resObj.optJSONObject(LOCATION);
		if(obj !=null){
			String address = obj.optString(DESCRIPTION);
			if(address != null){
				model.setPunchlocationAddress(address);	
			}
		}
		
		JSONArray labours = resObj.optJSONArray(LABORS);
		if (labours != null) {
			// The array has the same length as Labors, and each element must be a JSON object for
			// fromJSON; a failure throws out of the method.
			MultiLabourOption[] options = new MultiLabourOption[labours.length()];
			for (int j = 0; j < options.length; j++) {
				options[j] = MultiLabourOption.fromJSON(labours.getJSONObject(j));
			}
			model.setLastSelectedLabours(options);
		}
		

		return model;
	}

	
	/**
	 * StartDateString, EndDateString and Shifts are required. Each shift also needs Id, an integer
	 * Type, Properties and ShiftSegments, and each segment needs Id and Type; a missing one throws
	 * out of the method and discards all shifts parsed so far.
	 */
	public static ScheduleResponseModel parseSchedule(JSONObject resObj) throws Exception {
		
		ScheduleResponseModel schedule = new ScheduleResponseModel();
		
		schedule.tempStartDate = DateParser.parseDotNetDateTime(resObj.getString(START_DATE_STRING).toString());
		schedule.tempEndDate = DateParser.parseDotNetDateTime(resObj.getString(END_DATE_STRING).toString());
		 
		JSONArray tempObject = resObj.getJSONArray(SHIFTS);
		

		Vector shifts = new Vector();

		for (int i = 0; i < tempObject.length(); i++) {

			JSONObject sObject = tempObject.getJSONObject(i);

			ScheduleShiftModel shiftModel = new ScheduleShiftModel();

			int id = sObject.getInt(ID);

			shiftModel.id = id;

			
			// If one approval fails, the loop stops there: approvals already added stay on the
			// shift, later ones are skipped, and the error is printed.
			if(sObject.has(APPROVALS) && !sObject.isNull(APPROVALS)){
				try {

					JSONArray approvals = sObject.getJSONArray(APPROVALS);

					for (int j = 0; j < approvals.length(); j++) {

						JSONObject approval = approvals.getJSONObject(j);

						EmployeeApprovalModel empModel = parseEmployeeApprovalModel(approval);

						shiftModel.approvals.addElement(empModel);
					}

				} catch (Exception oe) {
					oe.printStackTrace();
					
					System.out.println(" failed to get approvals.."
							+ oe.getMessage());
				}
			}
			
			// Shift start and end times are optional and stay unset when absent or JSON null.
			if (sObject.has(END_DATE_TIME_STRING) && !sObject.isNull(END_DATE_TIME_STRING)) {
				shiftModel.endTime = DateParser.parseDotNetDateTime(sObject.getString(END_DATE_TIME_STRING));
			}
			if (sObject.has(START_DATE_TIME_STRING) && !sObject.isNull(START_DATE_TIME_STRING)) {
				shiftModel.startTime = DateParser.parseDotNetDateTime(sObject.getString(START_DATE_TIME_STRING));
			}

			try {
				// Each optional text field sits in its own try block, so a bad value only leaves
				// that field unset and parsing continues.
				if (sObject.has(AMOUNT_IN_MINUTES)) {
					shiftModel.amountInMinutes = sObject.getString(AMOUNT_IN_MINUTES);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (sObject.has(SHIFT_OFFER_ID) && !sObject.isNull(SHIFT_OFFER_ID)) {
					shiftModel.shiftOfferId = sObject.getString(SHIFT_OFFER_ID);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (sObject.has(FIRST_NAME) && !sObject.isNull(FIRST_NAME)) {
					shiftModel.firstName = sObject.getString(FIRST_NAME);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (sObject.has(LAST_NAME) && !sObject.isNull(LAST_NAME)) {
					shiftModel.lastName = sObject.getString(LAST_NAME);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (sObject.has(EMPLOYEE_ID) && !sObject.isNull(EMPLOYEE_ID)) {
					shiftModel.employeeID = sObject.getString(EMPLOYEE_ID);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Location is reset to null first. It is filled only when the value is not JSON null,
			// is not the text "anyType{}" and is a JSON object; any failure is caught, so the
			// field ends up either null or the description.
			shiftModel.location = null;
			try {
				if (!sObject.isNull(LOCATION) && !sObject.getString(LOCATION).equals("anyType{}")) {
					JSONObject jsonObject = sObject.optJSONObject(LOCATION);
					if (jsonObject!=null &&  shiftModel!= null) {
						shiftModel.location = jsonObject.getString(DESCRIPTION);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Not guarded by a try: a Job that is neither null nor "anyType{}" must be an object
			// with Description, otherwise parseSchedule throws.
			if(!sObject.isNull(JOB) && !sObject.getString(JOB).equals("anyType{}")){
				shiftModel.job = sObject.getJSONObject(JOB).getString(DESCRIPTION);
			}

			// The integer Type is kept as decimal text, so 3 becomes "3".
			shiftModel.scheduleTypeDescription = "" + sObject.getInt(TYPE);

			JSONArray propertiesObj = sObject.getJSONArray(PROPERTIES);

			for (int j = 0; j < propertiesObj.length(); j++) {
				JSONObject propDetail = propertiesObj.getJSONObject(j);
				// Value is optional and defaults to "", while Name is required.
				String value = "";
				if (propDetail.has(VALUE)) {
					value = propDetail.getString(VALUE);
				}
				shiftModel.addProperty(propDetail.getString(NAME).toString(),
						value);
			}

			JSONArray shiftSegmentsObj = sObject.getJSONArray(SHIFT_SEGMENTS);

			for (int j = 0; j < shiftSegmentsObj.length(); j++) {

				JSONObject segmentDetail = shiftSegmentsObj.getJSONObject(j);

				ScheduleShiftSegmentsModel shiftSegment = new ScheduleShiftSegmentsModel();

				shiftSegment.id = segmentDetail.getInt(ID);
				shiftSegment.type = segmentDetail.getString(TYPE);
				if (!segmentDetail.isNull(START_DATE_TIME)) {
					shiftSegment.startTime = DateParser.parseDotNetDateTime(segmentDetail.getString(START_DATE_TIME_STRING));
				}
				if (!segmentDetail.isNull(END_DATE_TIME)) {
					shiftSegment.endTime = DateParser.parseDotNetDateTime(segmentDetail.getString(END_DATE_TIME_STRING));
				}

				// Segment properties are optional, but when present each entry needs both Name and
				// Value.
				JSONArray properties = segmentDetail.optJSONArray(PROPERTIES);
				if (properties != null) {
					for (int k = 0; k < properties.length(); k++) {
						JSONObject property = properties.getJSONObject(k);
						shiftSegment.addProperty(property.getString(NAME), property.getString(VALUE));
					}
				}

				// The segment Job is optional, and each of its Id, Description, DisplayName and
				// Location fields is copied only when not JSON null.
				JSONObject job = segmentDetail.optJSONObject(JOB);
				if (job != null) {
					if (!job.isNull(ID)) {
						shiftSegment.jobId = job.getInt(ID);
					}
					if (!job.isNull(DESCRIPTION)) {
						shiftSegment.jobDescription = job.getString(DESCRIPTION);
					}
					if (!job.isNull(DISPLAY_NAME)) {
						shiftSegment.jobDisplayName = job.getString(DISPLAY_NAME);
					}

					JSONObject loc = job.optJSONObject(LOCATION);
					if (loc != null) {
						if (!loc.isNull(ID)) {
							shiftSegment.locId = loc.getInt(ID);
						}
						if (!loc.isNull(DESCRIPTION)) {
							shiftSegment.locDescription = loc.getString(DESCRIPTION);
						}
						if (!loc.isNull(SHORT_NAME)) {
							shiftSegment.locShortName = loc.getString(SHORT_NAME);
						}
					}

					// Once Job is present, EmployeeIds is read with the throwing getter, so a job
					// without it makes parseSchedule throw. For example, [5, 9] becomes
					// employeeIds {5, 9}.
					JSONArray empIds = job.getJSONArray(EMPLOYEE_IDS);

					if (empIds != null) {
						shiftSegment.employeeIds = new int[empIds.length()];
						for (int k = 0; k < empIds.length(); k++) {
							shiftSegment.employeeIds[k] = empIds.getInt(k);
						}
					}
				}
				shiftModel.shiftSegmentList.addElement(shiftSegment);
			}

			shifts.addElement(shiftModel);
		
			System.out.println("Schedule FINISH: " + id);
		}
		

		
		// Shifts keep the order of the Shifts array.
		schedule.shifts=shifts;
		
		return schedule;
	}
	
	
	/**
	 * Never throws: failures are printed. It returns null when the dates or Id fail, since the
	 * period is not built yet. When a later step fails, such as a missing Interval, it returns the
	 * period filled only up to that point.
	 */
	public static TimeCardPeriodModel getPeriod(JSONObject responseObject){

		TimeCardPeriodModel period = null;
		
		try {
			
			Date start = DateParser.parseDotNetDateTime(responseObject
					.getString(START_DATE_STRING));
			Date end = DateParser.parseDotNetDateTime(responseObject
					.getString(END_DATE_STRING));

			String status = "";
			if (!responseObject.isNull(STATUS)) {
				status = responseObject.getString(STATUS);
			}
			String id = "" + responseObject.getInt(ID);

			period = new TimeCardPeriodModel(id, start, end, 0, 0);
			period.setStatus(status);
			// TotalMinutes is optional; without it the total stays at the value given to the
			// constructor.
			if (responseObject.has(TOTAL_MINUTES)) {
				period.setTotalMins(responseObject.getInt(TOTAL_MINUTES));
			}

			addTimeCards(responseObject.getJSONArray(INTERVAL), period);
			
			if (responseObject.has(PERIOD_TOTALS)) {
				JSONArray periodTotals = responseObject
						.getJSONArray(PERIOD_TOTALS);
				// Period totals are not tied to one day, so the model is stamped with the current
				// time, and every PeriodTotals entry is merged into it.
				TotalDayModel totalModel = new TotalDayModel(new Date());
				JSONObject amountDetail = null;
				for (int j = 0; j < periodTotals.length(); j++) {
					amountDetail = (JSONObject) periodTotals.get(j);
					addNameAndDisplayValueToTotalModel(amountDetail, totalModel);
				}
				period.setTotalModel(totalModel);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return period;
	}
	
	/**
	 * Adds one Name and DisplayValue pair to the totals model; an entry without either key is not
	 * added.
	 */
	private static void addNameAndDisplayValueToTotalModel(
			JSONObject amountDetail, TotalDayModel totalModel) {
		String nameStr = amountDetail.optString(NAME);
		String displayValueStr = amountDetail.optString(DISPLAY_VALUE);
		if (nameStr != "" && displayValueStr != "") {
			totalModel.addTotalElement(nameStr, displayValueStr);
		}
	}
	/**
	 * Each interval becomes one TimeCardDayModel, appended to the period's day list in array
	 * order. The four steps run in separate try blocks, so a failure in one, for example a missing
	 * TimeEntries, does not stop punches, totals or exceptions for that day.
	 */
	private static void addTimeCards(JSONArray responseObject,TimeCardPeriodModel period){

		for (int i = 0; i < responseObject.length(); i++) {

			JSONObject intervalDetail = null;
			TimeCardDayModel timeModel = null;
			Date day = null;
			
			
			
			try {

				intervalDetail = (JSONObject) responseObject.get(i);

				day = DateParser.parseDotNetDateTime(intervalDetail
						.getString(DAY_STRING));
				timeModel = new TimeCardDayModel(day);

				// Status is required here; if it is missing, punches are not parsed for that day,
				// though the later blocks still run.
				timeModel.status = intervalDetail.getString(STATUS);

				timeModel.punchInOutPairs = addPunchPair(
						intervalDetail.getJSONArray(PUNCHES), period, timeModel);

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				timeModel.timeEntryModel = addTimeEntry(
						intervalDetail.getJSONArray(TIME_ENTRIES), day);

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				timeModel.totalModel = addTotals(
						intervalDetail.getJSONArray(TOTALS), day);

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				int numExceptions = addExceptions(intervalDetail.getJSONArray(EXCEPTIONS), timeModel);
				// Only WFS builds add the day's exception count to the period. Every build also
				// counts each punch's ExceptionIds in addPunchPair, so in WFS builds both sources
				// add to the total.
				if (FeatureConfig.getFeatureConfig().isWFSBuild()) {
					period
							.setNumExceptions(period.getNumExceptions()
									+ numExceptions);
				}

			} catch (Exception e) {
			}

			period.getTimeCardDayList().addElement(timeModel);

		}
	}
	
	/**
	 * Returns the size of the day's exception list after the loop, or 0 if an error escapes the
	 * per-item handling. Errors other than IllegalArgumentException, such as a missing Id or
	 * Message, land in the outer catch and stop the loop, but exceptions already added stay on the
	 * day.
	 */
	private static int addExceptions(JSONArray responseObject,TimeCardDayModel timeModel){
		int i = 0;
		try {
			for (int k = 0; k < responseObject.length(); k++) {



				JSONObject exObj = (JSONObject) responseObject.get(k);



				try {



					int exceptionId = exObj.getInt(ID);



					// Each exception needs Id, ExceptionName, Properties and Message.
					ExceptionModel e = ExceptionModel.createException(exObj.getString(EXCEPTION_NAME));



					JSONArray props = exObj.getJSONArray(PROPERTIES);



					for (int l = 0; l < props.length(); l++) {



						JSONObject nameValue = (JSONObject) props.get(l);



						e.addProperty(nameValue.getString(NAME), nameValue.getString(VALUE));



					}



					e.setMessage(exObj.getString(MESSAGE));



					// The type property is compared against the text "Early". Other values, or no
					// value, leave the type unchanged here.
					Object tempObj = e.getProperty(EXCEPTION_TYPE);



					if (tempObj != null) {



						if (tempObj.equals("Early")) {



							// exception type for an early punch
							e.setType(2);



						}



					}



					// Exceptions are keyed by their numeric Id, so the punches' ExceptionIds can
					// refer to them.
					timeModel.addExceptions(exceptionId, e);



		



				} catch (IllegalArgumentException iae) {



		



				}



			}

			i = timeModel.exceptionsList.size();

		} catch(Exception e){
			
		}
		return i;
	}
	
	/**
	 * Flattens the Amounts of every Totals entry into one model for the day. A failure stops the
	 * flattening, but pairs already added are kept and the model is still returned.
	 */
	private static TotalDayModel addTotals(JSONArray responseObject,Date day){
		TotalDayModel totalModel = new TotalDayModel(day);
		try {

			for (int i = 0; i < responseObject.length(); i++) {

				JSONArray amountObj = ((JSONObject) responseObject.get(i))
						.getJSONArray(AMOUNTS);

				JSONObject amountDetail = null;
				for (int j = 0; j < amountObj.length(); j++) {

					amountDetail = (JSONObject) amountObj.get(j);

					addNameAndDisplayValueToTotalModel(amountDetail, totalModel);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalModel;
	}
	
	/**
	 * Builds one in/out pair per Punches entry, in array order. The pair is always appended, even
	 * if its details fail to parse. The in side, the out side, the properties and the exception
	 * ids are parsed in separate try blocks.
	 */
	private static Vector addPunchPair(JSONArray punchObject,
			TimeCardPeriodModel period, TimeCardDayModel timeModel) {

		Vector returnVector = new Vector();

		for (int i = 0; i < punchObject.length(); i++) {

			PunchInOutPairModel pioModel = new PunchInOutPairModel(timeModel);
			JSONObject tempPO = null;
			// First in...
			try {

				tempPO = (JSONObject) punchObject.get(i);

				// A null or missing PunchInDetails leaves the pair without a punch-in, for example
				// while the employee is still punched in.
				if (!tempPO.isNull(PUNCH_IN_DETAILS)) {

					JSONObject punchDetailObj = tempPO
							.getJSONObject(PUNCH_IN_DETAILS);

					// PunchDateTimeString is required; if it is missing, the rest of the punch-in
					// side is skipped, though the out side is still tried.
					pioModel
							.setPunchInDate(DateParser
									.parseDotNetDateTime(punchDetailObj
											.getString(PUNCH_DATE_TIME_STRING)));
					JSONArray labours = punchDetailObj.optJSONArray(LABORS);
					if (labours != null) {
						MultiLabourOption[] options = new MultiLabourOption[labours
								.length()];
						for (int j = 0; j < options.length; j++) {
							options[j] = MultiLabourOption
									.fromJSON(labours.getJSONObject(j));
						}
						pioModel.setPunchInLabours(options);
					}

					String comments = null;
					if (punchDetailObj.has(COMMENT)
							&& !punchDetailObj.isNull(COMMENT)) {
						comments = punchDetailObj.getString(COMMENT);
					}
					
					String commentType = null;
					if (punchDetailObj.has(COMMENT_TYPE)
							&& !punchDetailObj.isNull(COMMENT_TYPE)) {
						commentType = punchDetailObj.getString(COMMENT_TYPE);
					}
					// The comment is set when either the text or the type is present, and the
					// missing one is passed as null.
					if (comments != null || commentType != null) {
						pioModel.setPunchInComment(commentType, comments);
					}

					if (punchDetailObj.has(JOB)
							&& !punchDetailObj.isNull(JOB)) {
						JSONObject job = punchDetailObj.getJSONObject(JOB);
						// The job needs both JobId and Description; a missing one ends the
						// punch-in block at this step.
						pioModel.setPunchInJob(new JobModel(job
								.getString("JobId"), job
								.getString(DESCRIPTION)));
					}

					if (punchDetailObj.has("WorkRule")
							&& !punchDetailObj.isNull("WorkRule")) {

						pioModel.setPunchInWorkRule(punchDetailObj
								.getString("WorkRule"));
					}

					try {

						if (punchDetailObj.has(LOCATION_DESCRIPTION)) {
							pioModel.setPunchInLocation(punchDetailObj
									.getString(LOCATION_DESCRIPTION));
						}
					} catch (Exception e) {

					}

					// Coordinates arrive as text and are parsed to double, for example "43.65"
					// becomes 43.65. When Latitude is present, Longitude must be too, otherwise an
					// error is raised and caught.
					if (punchDetailObj.has(LATITUDE)) {
						double lat = Double.parseDouble(punchDetailObj
								.getString(LATITUDE));
						double longitude = Double.parseDouble(punchDetailObj
								.getString(LONGITUDE));
						pioModel.setPunchInCoords(lat, longitude);
					}
				} 
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Then out...
			try {

				// Mirrors the punch-in side, except that location and coordinate errors are caught
				// locally, so they cannot undo the earlier punch-out fields.
				if (!tempPO.isNull(PUNCH_OUT_DETAILS)) {

					JSONObject punchDetailObj = tempPO
							.getJSONObject(PUNCH_OUT_DETAILS);

					pioModel
							.setPunchOutDate(DateParser
									.parseDotNetDateTime(punchDetailObj
											.getString(PUNCH_DATE_TIME_STRING)));

					JSONArray labours = punchDetailObj.optJSONArray(LABORS);
					if (labours != null) {
						MultiLabourOption[] options = new MultiLabourOption[labours
								.length()];
						for (int j = 0; j < options.length; j++) {
							options[j] = MultiLabourOption
									.fromJSON(labours.getJSONObject(j));
						}
						pioModel.setPunchOutLabours(options);
					}

					String comments = null;
					if (punchDetailObj.has(COMMENT)
							&& !punchDetailObj.isNull(COMMENT)) {
						comments = punchDetailObj.getString(COMMENT);
					}
					
					String commentType = null;
					if (punchDetailObj.has(COMMENT_TYPE)
							&& !punchDetailObj.isNull(COMMENT_TYPE)) {
						commentType = punchDetailObj.getString(COMMENT_TYPE);
					}
					if (comments != null || commentType != null) {
						pioModel.setPunchOutComment(commentType, comments);
					}

					if (punchDetailObj.has(JOB)
							&& !punchDetailObj.isNull(JOB)) {
						JSONObject job = punchDetailObj.getJSONObject(JOB);
						pioModel.setPunchOutJob(new JobModel(job
								.getString("JobId"), job
								.getString(DESCRIPTION)));
					}

					if (punchDetailObj.has("WorkRule")
							&& !punchDetailObj.isNull("WorkRule")) {

						pioModel.setPunchOutWorkRule(punchDetailObj
								.getString("WorkRule"));
					}

					try {
						if (punchDetailObj.has(LOCATION_DESCRIPTION)) {
							pioModel.setPunchOutLocation(punchDetailObj
									.getString(LOCATION_DESCRIPTION));
						}
					} catch (Exception e) {

					}

					try {
						if (punchDetailObj.has(LATITUDE)) {
							double lat = Double.parseDouble(punchDetailObj
									.getString(LATITUDE));
							double longitude = Double.parseDouble(punchDetailObj
									.getString(LONGITUDE));
							pioModel.setPunchOutCoords(lat, longitude);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The pair is added before its properties and exception ids are read; those steps
			// change the same object, so they still show up in the returned vector.
			returnVector.addElement(pioModel);

			try {
				// Add properties
				if (tempPO.has(PROPERTIES) && !tempPO.isNull(PROPERTIES)) {
					JSONArray propertiesObj = tempPO.getJSONArray(PROPERTIES);

					for (int j = 0; j < propertiesObj.length(); j++) {

						// Each property is a "name=value" string, and only the first two tokens
						// are used. "Shift=Day" gives name Shift and value Day, while "Flag" gives
						// value "".
						String[] tokens = StringTokenizer.split(
								(String) propertiesObj.get(j), "=");

						String name = tokens[0];
						String value = (tokens.length > 1 ? tokens[1] : "");

						pioModel.addProperty(name, value);

					}
				}
			} catch (Exception e) {

			}
			try {

				// Each exception id may be a number or numeric text. Every id adds one to the
				// period's exception count, in every build. A missing ExceptionIds array is
				// silently ignored.
				JSONArray exceptionSoap = tempPO.getJSONArray(EXCEPTION_IDS);

				for (int k = 0; k < exceptionSoap.length(); k++) {
					int key = Integer.parseInt(exceptionSoap.get(k).toString());
					pioModel.addException(key);
					period.setNumExceptions(period.getNumExceptions() + 1);
				}

			} catch (Exception e) {

			}
		}

		return returnVector;
	}
	
	/**
	 * Reads the day's TimeEntries. Editable amounts carry labours, job and work rule; the others
	 * are stored as plain name/value pairs. Parsing stops at the first error, and the partly
	 * filled entry is returned.
	 */
	private static TimeDayEntryModel addTimeEntry(JSONArray responseObject,
			Date day) {
		TimeDayEntryModel timeEntry = new TimeDayEntryModel(day);

		JSONObject totalDetail = null;

		try {

			for (int i = 0; i < responseObject.length(); i++) {

				totalDetail = (JSONObject) responseObject.get(i);

				JSONArray amountObj = totalDetail.getJSONArray(AMOUNTS);

				JSONObject amountDetail = null;
				for (int j = 0; j < amountObj.length(); j++) {

					amountDetail = (JSONObject) amountObj.get(j);

					// IsEditable is required on every amount, and its value decides which of the
					// two add methods is used.
					if (amountDetail.getBoolean(IS_EDITABLE)) {

						MultiLabourOption[] options = null;
						JSONArray labours = amountDetail.optJSONArray(LABORS);
						if (labours != null) {
							options = new MultiLabourOption[labours.length()];
							for (int k = 0; k < options.length; k++) {
								options[k] = MultiLabourOption
										.fromJSON(labours.getJSONObject(k));
							}
						}

						JobModel job = null;
						if (amountDetail.has(JOB)
								&& !amountDetail.isNull(JOB)) {
							JSONObject jobJson = amountDetail.getJSONObject(JOB);
							job = new JobModel(jobJson.getString("JobId"),
									jobJson.getString(DESCRIPTION));
						}

						String workRule = null;
						if (amountDetail.has("WorkRule")
								&& !amountDetail.isNull("WorkRule")) {
							workRule = amountDetail.getString("WorkRule");
						}

						timeEntry.addTimeEntryEdit(amountDetail
								.getString(NAME), amountDetail.getString(VALUE),
								workRule, job, options);
					} else {

						timeEntry.addTimeEntryNonEdit(amountDetail
								.getString(NAME), amountDetail.getString(VALUE));
					}
				}

				// amount is overwritten by each time entry, so the last entry's TotalHours is the
				// one kept.
				timeEntry.amount = totalDetail.getString(TOTAL_HOURS);

				// Add properties
				JSONArray propertiesObj = totalDetail.getJSONArray(PROPERTIES);
				for (int j = 0; j < propertiesObj.length(); j++) {

					String[] tokens = StringTokenizer.split(
							(String) propertiesObj.get(j), "=");

					String name = tokens[0];
					String value = (tokens.length > 1 ? tokens[1] : "");

					timeEntry.addProperty(name, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeEntry;
	}

	/**
	 * Helper function to get property from a JSONArray
	 * @param arr : The array you want to get the property from
	 * @param property : name of the property.
	 * @param value : value to search for
	 * @return NULL if no object is found.
	 */
	public static JSONObject getJSONObjectByPropertyValue(JSONArray arr, String property, String value){

		// Scans in order and returns the first match. Values are compared as text from optString,
		// so value "7" matches both {"Id":"7"} and {"Id":7}, and a missing property reads as "".
		int arrLenght = arr.length();
		JSONObject object;
		for(int i = 0; i < arrLenght; i++){
			object = arr.optJSONObject(i);
			if(object.optString(property).equals(value)){
				return object;
			}
		}
		return null;
	}

	/**
	 * Helper function to get property from a JSONArray
	 * @param arr : The array you want to get the property from
	 * @param property : name of the property.
	 * @param value : value to search for
	 */
	public static JSONObject[] getJSONObjectsByPropertyValue(JSONArray arr, String property, String value){

		// Same comparison as getJSONObjectByPropertyValue, but it collects every match in array
		// order and returns an empty array when nothing matches.
		int arrLenght = arr.length();
		Vector collection = new Vector();
		for(int i = 0; i < arrLenght; i++){
			JSONObject current = arr.optJSONObject(i);
			if(current.optString(property).equals(value)){
				collection.addElement(current);
			}
		}

		JSONObject[] ret = new JSONObject[collection.size()];
		collection.copyInto(ret);
		return ret;
	}
}
