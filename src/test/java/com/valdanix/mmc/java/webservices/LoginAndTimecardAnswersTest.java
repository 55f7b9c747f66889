/*
 * Feeds canned web-service answers straight into the parsing code and checks the models the
 * screens read. LoginWSListener fills the shared DataFacade, FeatureConfig and the filter factory.
 * JSONHandler builds a timecard period with its days and punch pairs. The JSON is written with
 * single quotes and turned into double quotes before it is parsed.
 */
package com.valdanix.mmc.java.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.InfoFilterFactory;
import com.valdanix.mmc.java.model.PaycodeModel;
import com.valdanix.mmc.java.model.employee.Account;
import com.valdanix.mmc.java.model.employee.PunchInOutPairModel;
import com.valdanix.mmc.java.model.employee.TimeCardDayModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.employee.LoginWSListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login and timecard answers, turned into the models that the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAndTimecardAnswersTest {

	/**
	 * Settings are split with the :: separator named by SettingSeparator. Lookup values pack
	 * either a key and a label joined by =, or a name and a type joined by a comma.
	 */
	private static final String LOGIN = "{'LogInResult':{'FullName':'Mona Manager','SessionTicket':'t-1','EmployeeId':'7',"
			+ "'CustomerDetails':{'CustomerId':42},'SettingSeparator':'::','ContextData':'ctx',"
			+ "'AuthorizationSet':['Harmony.Punch'],"
			+ "'Settings':['harmony.employee_list::hyperfind,Night shift','harmony.number_timecards::2'],"
			+ "'PermissionsInBinary':'time=5,form=2',"
			+ "'LookupData':[{'Name':'Accounts','Values':['A1=North store','B2=South=East']},"
			+ "{'Name':'PayCodes','Values':['Sick,hours','Bonus,currency','Odd,weeks']},"
			+ "{'Name':'HyperfindQueries','Values':['Day shift,Public','Night shift,Private']},"
			+ "{'Name':'Tabs','Values':['Pay=https://pay.example/?a=1&b=2']}]}}";

	@Test
	public void loginAnswerFillsTheSessionAndTheLookups() throws Exception {
		DataFacade.getInstance();
		// The facade is a shared instance, so it is created and then reset before the login answer
		// is applied to it.
		DataFacade.resetDataFacade();
		new LoginWSListener().handleNetworkResult(LOGIN.replace('\'', '"').getBytes());
		DataFacade data = DataFacade.getInstance();

		assertEquals("t-1", data.getSessionToken());
		assertEquals("ctx", data.getUserEmployeeModel().getContextData());
		assertTrue(FeatureConfig.featureEnabled("Harmony.Punch"));
		assertEquals("2", FeatureConfig.getFeatureConfig().getSetting("harmony.number_timecards"));

		Account[] accounts = data.getAccounts();
		assertEquals("North store", accounts[0].toString());
		assertEquals("A1", accounts[0].getValue());
		// Accounts split at the first = only, so B2=South=East keeps South=East as its label.
		assertEquals("South=East", accounts[1].toString());

		PaycodeModel[] payCodes = data.payCodeArray();
		// Three pay codes are sent but only two come back. The one with hours maps to type 1, the
		// one with currency to type 2, and the one with weeks is left out.
		assertEquals(2, payCodes.length);
		assertEquals(1, payCodes[0].getType());
		assertEquals(2, payCodes[1].getType());

		assertEquals("https://pay.example/?a=1&b=2", data.getTabs()[0].url);
		// The query list starts with a (None) entry ahead of the two queries sent in the lookup
		// data.
		assertEquals("(None)", data.getHyperfinds().getItems()[0].getName());
		JSONObject managerFilter = InfoFilterFactory.getInfoFilter(null).getJsonBody();
		// With no employee id, the filter takes the query named after the comma in the
		// employee_list setting. Given an id, the filter asks for that employee instead.
		assertEquals("Night shift", managerFilter.getString("Hyperfind"));
		assertEquals("9", InfoFilterFactory.getInfoFilter("9").getJsonBody().getString("EmployeeId"));
	}

	@Test
	public void timecardAnswerGivesThePeriodItsDaysAndPunches() throws Exception {
		JSONObject answer = new JSONObject(("{'Id':3,'Status':'Submitted','StartDateString':'2024-03-03T00:00:00',"
				+ "'EndDateString':'2024-03-09T00:00:00','TotalMinutes':480,'Interval':[{'DayString':'2024-03-04T00:00:00',"
				+ "'Status':'','Punches':[{'PunchInDetails':{'PunchDateTimeString':'2024-03-04T09:00:00'},"
				+ "'PunchOutDetails':{'PunchDateTimeString':'2024-03-04T17:00:00'},'ExceptionIds':[4,'4',6]}],"
				+ "'TimeEntries':[],'Totals':[],'Exceptions':[]}]}").replace('\'', '"'));

		TimeCardPeriodModel period = JSONHandler.getPeriod(answer);

		// The numeric Id 3 is kept as the string 3.
		assertEquals("3", period.getId());
		assertEquals("Mar 03, 2024", DateFormatSetting.NORMAL_DATE_FORMAT.format(period.getStartDate()));
		TimeCardDayModel day = (TimeCardDayModel) period.getTimeCardDayList().elementAt(0);
		PunchInOutPairModel pair = (PunchInOutPairModel) day.punchInOutPairs.elementAt(0);
		assertEquals("9:00 AM", DateFormatSetting.TIME_FORMAT.format(pair.getPunchInDate()));
		assertEquals("5:00 PM", DateFormatSetting.TIME_FORMAT.format(pair.getPunchOutDate()));
		// ExceptionIds holds 4, '4' and 6. The number 4 and the string 4 count once, so the pair
		// has two ids and the second is 6.
		assertEquals(2, pair.getExceptionCount());
		assertEquals(6, pair.getExceptionId(1));
	}
}
