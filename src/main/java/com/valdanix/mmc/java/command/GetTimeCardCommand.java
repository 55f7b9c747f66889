package com.valdanix.mmc.java.command;

import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetTimecardInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetTimecardInfoListener;

import java.util.Date;

/**
 * Command responsible for calling timecard web service & updating model
 * 
 * 
 */
public class GetTimeCardCommand extends HttpRequestCommand {

   public static GetTimeCardCommand GetTimeCardByPeriodWithExtraDateParams(EmployeesModel emp,
            Date startDate, Date endDate) {
        // This always starts at period 0 with the configured default count; the extra dates are
        // sent as the request's custom range.
        GetTimeCardCommand command = new GetTimeCardCommand(emp, new Integer(0),
                getDefaultTimeCardNumber(), startDate, endDate);
        return command;
    }

    /**
     * Stub call
     * @param success Call back.
     */
  public void GetTimecardComplete(boolean success){}

  /**
   * Command constructor which takes only an empolyee and a listener
   * 
   * @param emp the EmployeesModel
   * @param listener  the listener for web service
   */
  public GetTimeCardCommand(EmployeesModel emp, GetTimecardInfoListener listener) {
    // This takes the caller's listener but always requests the default number of periods from
    // index 0.
    super(new GetTimecardInfo(emp.getId(), emp.getContextData(), new Integer(0), getDefaultTimeCardNumber()),
            listener, StringConstants.SOAP_GENERIC_LOADING_MSG);
  }

  /**
   * Command constructor which takes an empolyee and a date range
   * 
   * @param emp the EmployeesModel
   * @param startDate start of the range
   * @param endDate end of the range
   */
  public GetTimeCardCommand(EmployeesModel emp, Date startDate, Date endDate) {
    super(new GetTimecardInfo(emp.getId(), emp.getContextData(), startDate, endDate), getListener(emp),
            StringConstants.SOAP_GENERIC_LOADING_MSG);
  }

  public GetTimeCardCommand(EmployeesModel emp, Integer periodIndex, Integer numPeriods) {
      this(emp, periodIndex, numPeriods, null, null);
  }

  public GetTimeCardCommand(EmployeesModel emp, Integer periodIndex, Integer numPeriods, Date startDate, Date endDate) {
      super(new GetTimecardInfo(emp.getId(), emp.getContextData(), periodIndex, numPeriods, startDate, endDate), getListener(emp,
              periodIndex.intValue(), numPeriods.intValue()), StringConstants.SOAP_GENERIC_LOADING_MSG);
  }

  /**
   * Command constructor which takes only an employee and loads the default
   * number of timecards
   * 
   * @param emp the EmployeesModel
   */
  public GetTimeCardCommand(EmployeesModel emp) {
    // start index of 0, default number of timecards
    this(emp, new Integer(0),  getDefaultTimeCardNumber());
  }

  // create a listener for getting timecards
  private static GetTimecardInfoListener getListener(EmployeesModel emp, int periodIndex,
                                                     int numPrevPeriods) {
    return new GetTimecardInfoListener(emp, periodIndex, numPrevPeriods);
  }

    // create a listener for getting timecards
    private static GetTimecardInfoListener getListener(EmployeesModel emp) {
      // After a date-range load the timecards flag is reset to false, so later code still treats
      // the standard period set as not loaded.
      return new GetTimecardInfoListener(emp) {
          @Override
          protected void endModelUpdates() {
              this.emp.setTimeCardsLoaded(false);
          }
      };
    }

    public static Integer getDefaultTimeCardNumber() {
        // The setting must parse as an integer, or Integer.valueOf throws NumberFormatException;
        // when it is missing the count falls back to 3.
        Object val = FeatureConfig.getFeatureConfig().settingsTable.get("harmony.number_timecards");
        Integer ret = null;
        if (val == null) {
            System.out.println("[GetTimeCardCommand.getDefaultTimeCardNumber]harmony.number_timecards not set," +
                    " falling back to default value of 3");
            ret = new Integer(3);
        } else {
            ret = Integer.valueOf(val.toString());
        }
        return ret;
    }
}
