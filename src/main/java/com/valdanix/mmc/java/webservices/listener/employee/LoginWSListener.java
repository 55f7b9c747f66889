/*
 * Handles the server's reply to a login request by decoding the raw bytes, parsing them as JSON,
 * and writing the user, customer id, enabled features, lookup lists, settings, permissions and
 * context data into the shared DataFacade and FeatureConfig singletons. handleNetworkResult drives
 * the flow in a fixed order: it defers to the base handler, then runs parseLogin, then the
 * doPostLoginWork hook, then the success event, and last the app messenger's loginSuccessful call.
 * Subclasses change which JSON key is read through getJsonLoginName and add steps after parsing
 * through doPostLoginWork. Any exception turns the whole reply into a login failure. Values
 * already written to the singletons before the exception are not rolled back.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.util.StringTokenizer;
import com.valdanix.mmc.java.ApplicationReference;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.Hyperfind;
import com.valdanix.mmc.java.model.PaycodeModel;
import com.valdanix.mmc.java.model.TabInfo;
import com.valdanix.mmc.java.model.UserModel;
import com.valdanix.mmc.java.model.employee.Account;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.util.StringUtil;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginWSListener extends ManagerConnectListener {

    /**
     * Key of the employee id inside the login object; a missing key or JSON null leaves the user's
     * id null.
     */
    private static final String EMPLOYEE_ID = "EmployeeId";

    private static final String NAME = "Name";

    /**
     * Key of the string array inside each LookupData entry; each lookup parser below reads its
     * list from it.
     */
    private static final String VALUES = "Values";
    private boolean isPostAcctSelection;


    /**
     * Only this constructor sets errorMessage to the translated login failure text; the
     * caller-taking constructors keep whatever the base constructor set.
     */
    public LoginWSListener() {
        super();
        errorMessage = I18n.translate("Login Failed");
    }
    
    public LoginWSListener(Object caller) {
        super(caller);
    }
    
    public LoginWSListener(Object caller, boolean isPostAcctSelection) {
        super(caller);
        this.isPostAcctSelection = isPostAcctSelection;
    }

    /**
     * A null output fails the request. Any exception while parsing fires a failure event and
     * returns false.
     */
    public boolean handleNetworkResult(Object networkRequestOutput) {
        // Stays true only when the base handler takes the reply, or when parsing and all the
        // success steps complete.
        boolean didHandleResponse = true;
        // Runs before any branch, so the send message is closed on the null, base-handled, success
        // and failure paths alike.
        this.closeSendMessage();
        if (networkRequestOutput != null) {
            // Return early if the base class already handled the result.
            if (super.handleNetworkResult(networkRequestOutput)) {
                return didHandleResponse;
            }

            String loginResponse = null;
            // The String constructor decodes the bytes with the platform default charset.
            loginResponse = new String((byte[]) networkRequestOutput);
            // doPostLoginWork sees the singletons already filled by parseLogin. An exception from
            // any of these four calls, including the success notifications, lands in the catch and
            // reports a failed login.
            try {
                parseLogin(loginResponse);
                doPostLoginWork();
                this.fireNetworkRequestSuccess(null);
                ApplicationReference.getApplicationReference().getAppMessenger()
                        .loginSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // The original exception is only printed; listeners receive the generic translated
                // text instead of its message.
                this.fireNetworkRequestFail(new Exception(I18n.translate("Login Failed")));
                didHandleResponse = false;
            }
        } else {
            this.fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
            didHandleResponse = false;
        }
        return didHandleResponse;
    }

    protected String getJsonLoginName() {
        return "LogInResult";
    }

    /**
     * Reads the object under getJsonLoginName(). FullName, SessionTicket,
     * CustomerDetails.CustomerId, SettingSeparator, Settings and PermissionsInBinary are required,
     * and getString, getInt or getJSONArray throw JSONException when any is absent.
     * AuthorizationSet, LookupData and ContextData may be missing. Returns true whenever it
     * completes.
     */
    private boolean parseLogin(String loginResponse) throws Exception {
        JSONObject responseObj = new JSONObject(loginResponse);
        JSONObject loginObj = responseObj.getJSONObject(getJsonLoginName());
        String fullName = loginObj.getString("FullName");
        String sessionTicket = loginObj.getString("SessionTicket");
        String employeeId = null;
        // isNull is true both for a missing key and for a JSON null, so either case gives a
        // UserModel with a null employee id.
        if (!loginObj.isNull(EMPLOYEE_ID)) {
            employeeId = loginObj.getString(EMPLOYEE_ID);
        }
        JSONObject customerDetailsObj = loginObj.getJSONObject("CustomerDetails");
        int customerId = customerDetailsObj.getInt("CustomerId");
        DataFacade.getInstance().setNumericalCustomerId(customerId);

        UserModel user = new UserModel(employeeId, sessionTicket, fullName);
        DataFacade.getInstance().setUser(user);
        // Runs before the features and settings below are put into FeatureConfig, so it cannot
        // remove this reply's values.
        FeatureConfig.getFeatureConfig().clearSettingsAndFeatures();

        // Each authorization string is put as both its own key and value in enabledFeature, so
        // lookups go by feature name.
        JSONArray authSetJSON = loginObj.optJSONArray("AuthorizationSet");
        if (loginObj != null && authSetJSON != null) {
            for (int i = 0; i < authSetJSON.length(); i++) {
                String enabledFeature = authSetJSON.getString(i);
                FeatureConfig.getFeatureConfig().enabledFeature.put(enabledFeature,
                        enabledFeature);
            }
        }

        JSONArray lookupDataJSON = loginObj.optJSONArray("LookupData");

        // Reset first so the flag is true only when this reply carries a HasMessagesToRead entry;
        // that entry's Values are never read.
        DataFacade.getInstance().setHasMessagesToRead(false);
        if (lookupDataJSON != null) {
            for (int i = 0; i < lookupDataJSON.length(); i++) {
                JSONObject lookupData = lookupDataJSON.getJSONObject(i);
                // Names compare case-insensitively, and an entry without a Name or with an
                // unrecognised name is skipped.
                if (lookupData.has(NAME)) {
                    if (lookupData.getString(NAME).equalsIgnoreCase("PayCodes")) {
                        parsePayCodes(lookupData);
                    } else if (lookupData.getString(NAME).equalsIgnoreCase("ProcedureSets")) {
                        parseProcedureSets(lookupData);
                    } else if (lookupData.getString(NAME).equalsIgnoreCase("Comments")) {
                        parsePunchCommentTypes(lookupData);
                    } else if (lookupData.getString(NAME).equalsIgnoreCase("HyperfindQueries")) {
                        parseHyperfinds(lookupData);
                    } else if (lookupData.getString(NAME).equalsIgnoreCase("Accounts")) {
                        parseAccounts(lookupData);
                    } else if (lookupData.getString(NAME).equalsIgnoreCase("HasMessagesToRead")) {
                        DataFacade.getInstance().setHasMessagesToRead(true);
                    } else if (lookupData.getString(NAME).equalsIgnoreCase("Tabs")) {
                        parseTabs(lookupData);
                    }
                }
            }
        }

        // Parsing User settings
        String sep = loginObj.getString("SettingSeparator");
        // Each setting string is split on the server-supplied separator, and temp[0] is stored as
        // the key with temp[1] as the value. Further pieces are ignored. A string that yields
        // fewer than two pieces throws and fails the login.
        JSONArray settingsStrings = loginObj.getJSONArray("Settings");
        for (int i = 0; i < settingsStrings.length(); i++) {
            String meow = settingsStrings.getString(i);
            String[] temp = StringTokenizer.split(meow, sep);
            FeatureConfig.getFeatureConfig().settingsTable.put(temp[0], temp[1]);
        }

        // Required even when empty of permissions; a missing key throws before context data and
        // hyperfind selection are handled.
        String binaryPermissions = loginObj.getString("PermissionsInBinary");

        parseBinaryPermissions(binaryPermissions);
        // parse context data, and store it in the user's employee model
        String contextData = loginObj.optString("ContextData");
        // When there is no user employee model, the context data is not stored anywhere.
        EmployeesModel userEmployeeModel = DataFacade.getInstance().getUserEmployeeModel();
        if(userEmployeeModel != null) {
            if (!"".equals(contextData)) {
                userEmployeeModel.setContextData(contextData);
            }
            else {
                userEmployeeModel.setContextData("");
            }
        }
        // Set punch in/punch out string format for WFS
        if (FeatureConfig.getFeatureConfig().isWFSBuild()) {
            // These are shared static labels, so every later reader sees the new text until
            // something reassigns them.
            StringConstants.TIMECARD_PUNCH_IN = "Start Time";
            StringConstants.TIMECARD_PUNCH_OUT = "End Time";
        }
        // Always true; no path in this method returns anything else.
        boolean isMMCNavHome = true;
        // Make the selected hyperfind the default.
        String selectedHyperfind = FeatureConfig.getFeatureConfig().getSetting(
                        "harmony.employee_list");
        if (selectedHyperfind != null && selectedHyperfind.startsWith("hyperfind")) {
            // hyperfind,Company Wide
            String[] pieces = StringUtil.split(selectedHyperfind, ",");
            // pieces[1] is the text after the first comma. A value with no comma after "hyperfind"
            // leaves no second piece and throws, failing the login.
            String stateDefaultHyperfindName = pieces[1];
            // NOTE: The goal here is to make a default-selected hyperfind. If
            // it doesn't match amongst the list of hyperfinds don't worry about
            // it. Also, don't worry about edge cases like when two hyperfinds
            // appeared that share the same name.
            Hyperfind[] hyperfinds = DataFacade.getInstance().getHyperfinds().getItems();
            // The loop does not stop at a match, so each matching entry is selected in turn and
            // the last one stays selected; the (None) entry at index 0 can match too.
            for (int i = 0; i < hyperfinds.length; i++) {
                if (stateDefaultHyperfindName.equals(hyperfinds[i].getName())) {
                    DataFacade.getInstance().getHyperfinds()
                            .setSelectedHyperfind(hyperfinds[i]);
                }
            }
        }

        return isMMCNavHome;
    }
    
    /**
     * Hook that runs after parseLogin and before the success event; an exception thrown here
     * counts as a failed login.
     */
    protected void doPostLoginWork() {
        //do nothing
    }

    /**
     * Expects comma-separated name=value pairs. For example, "time=5,form=12" sets timeBinary to 5
     * and formBinary to 12 and leaves the other six at 0. Names match case-insensitively, unknown
     * names are ignored, and a repeated name keeps its last value. A pair without '=' or with a
     * non-integer value throws and fails the login.
     */
    private void parseBinaryPermissions(String binaryPermissions) {
        String[] perms = StringUtil.split(binaryPermissions, ",");
        int operationBinary = 0, employeeBinary = 0, timeBinary = 0, contactBinary = 0, alertBinary = 0, schedBinary = 0, formBinary = 0, time2Binary = 0;
        for (int i = 0; i < perms.length; i++) {
            String perm = perms[i].substring(0, perms[i].indexOf('='));
            int value = Integer.parseInt(perms[i].substring(perms[i].indexOf('=') + 1));
            if (perm.equalsIgnoreCase("employee")) {
                employeeBinary = value;
            } else if (perm.equalsIgnoreCase("time")) {
                timeBinary = value;
            } else if (perm.equalsIgnoreCase("time2")) {
                time2Binary = value;
            } else if (perm.equalsIgnoreCase("contact")) {
                contactBinary = value;
            } else if (perm.equalsIgnoreCase("alert")) {
                alertBinary = value;
            } else if (perm.equalsIgnoreCase("schedule")) {
                schedBinary = value;
            } else if (perm.equalsIgnoreCase("operation")) {
                operationBinary = value;
            } else if (perm.equalsIgnoreCase("form")) {
                formBinary = value;
            }
        }

        // All eight values are always passed, so any category absent from the string is set to 0.
        FeatureConfig.getFeatureConfig().setPermissionValues(operationBinary, employeeBinary,
                timeBinary, time2Binary, schedBinary, contactBinary, alertBinary, formBinary);
    }

    /**
     * Each value splits at the first '=' into at most two parts. The text after it is Account's
     * first argument and the text before it is the second, so "12=North" gives Account("North",
     * "12"). The result is one new array, handed over in a single call.
     */
    private void parseAccounts(final JSONObject accounts) throws JSONException {
        final JSONArray accountData = accounts.getJSONArray(VALUES);
        Account[] accountsArray = new Account[accountData.length()];
        for (int i = 0; i < accountData.length(); i++) {
            final String[] accountValue = StringUtil.split(accountData.getString(i), "=", 2);
            accountsArray[i] = new Account(accountValue[1], accountValue[0]);
        }
        DataFacade.getInstance().setAccounts(accountsArray);
    }

    /**
     * Each value is "name,kind", so "Overtime,HOURS" becomes PaycodeModel("Overtime", 1). Kinds
     * match case-insensitively, an unknown kind skips that entry, and accepted codes are added one
     * at a time through addPayCode.
     */
    private void parsePayCodes(final JSONObject paycodes) throws JSONException {
        final JSONArray paycodesArray = paycodes.getJSONArray(VALUES);
        for (int j = 0; j < paycodesArray.length(); j++) {
            String[] temp = StringUtil.split(paycodesArray.getString(j), ",");

            // Paycode types: 0 = hours and minutes, 1 = hours, 2 = currency
            int type;
            if ("hours".equalsIgnoreCase(temp[1])) {
                type = 1;
            } else if ("hoursmin".equalsIgnoreCase(temp[1])) {
                type = 0;
            } else if ("currency".equalsIgnoreCase(temp[1])) {
                type = 2;
            } else {
                continue;
            }
            DataFacade.getInstance().addPayCode(new PaycodeModel(temp[0], type));
        }
    }

    /**
     * Names are added one by one, unlike comments, accounts, hyperfinds and tabs, which are handed
     * over as whole arrays.
     */
    private void parseProcedureSets(final JSONObject procedures) throws JSONException {
        final JSONArray procedureArray = procedures.getJSONArray(VALUES);
        for (int j = 0; j < procedureArray.length(); j++) {
            DataFacade.getInstance().addProcedureName(procedureArray.getString(j));
        }
    }

    /**
     * Copies the Values strings in their JSON order into a new array and passes it in one call.
     */
    private void parsePunchCommentTypes(final JSONObject comments) throws JSONException {
        final JSONArray punchCommentTypesJSON = comments.getJSONArray(VALUES);
        String[] punchCommentTypes = new String[punchCommentTypesJSON.length()];
        for (int j = 0; j < punchCommentTypesJSON.length(); j++) {
            punchCommentTypes[j] = punchCommentTypesJSON.getString(j);
        }
        DataFacade.getInstance().setPunchCommentTypes(punchCommentTypes);
    }

    /**
     * The array is one longer than Values because slot 0 holds (None), so Values element j-1 lands
     * in slot j. Each value is "name,scope", and the second argument is true only for the exact
     * text Public, so "Team A,Private" gives Hyperfind("Team A", false).
     */
    private void parseHyperfinds(final JSONObject hyperfinds) throws JSONException {
        final JSONArray hyperfindJson = hyperfinds.getJSONArray(VALUES);
        final Hyperfind[] hyperfindModels = new Hyperfind[hyperfindJson.length() + 1];
        // Add the (None) hyperfind first.
        hyperfindModels[0] = new Hyperfind("(None)", true);
        for (int j = 1; j < hyperfindJson.length() + 1; j++) {
            final String[] nameScopeSplit = StringUtil.split(hyperfindJson.getString(j - 1), ",");
            hyperfindModels[j] = new Hyperfind(nameScopeSplit[0],
                    nameScopeSplit[1].equals("Public"));
        }
        DataFacade.getInstance().setHyperfinds(hyperfindModels);
    }

    /**
     * Each value splits at the first '=' into TabInfo's two arguments, so "home=Home" gives
     * TabInfo("home", "Home"). A value without '=' throws and fails the login.
     */
    private void parseTabs(final JSONObject tabs) throws JSONException {
        final JSONArray tabsJson = tabs.getJSONArray(VALUES);
        final TabInfo[] tabInfo = new TabInfo[tabsJson.length()];
        for (int j = 0; j < tabsJson.length(); j++) {
            final String[] tabValues = StringUtil.split(tabsJson.getString(j), "=", 2);
            tabInfo[j] = new TabInfo(tabValues[0], tabValues[1]);
        }
        DataFacade.getInstance().setTabs(tabInfo);
    }

    /**
     * Does nothing; the login's follow-up steps all run inside handleNetworkResult.
     */
    protected void networkRequestSuccess(Object rawReturnData) {
    }

    /**
     * Closes the send message and shows the failure's message in an info dialog.
     */
    protected void networkRequestFail(Exception reason) {
        super.closeSendMessage();
        ApplicationReference.getApplicationReference().getAppMessenger()
                .showDialogInfo(reason.getMessage());
    }
}
