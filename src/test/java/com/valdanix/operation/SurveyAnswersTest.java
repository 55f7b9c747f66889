/*
 * Feeds a survey reply straight into GetSurveyListener, with no network, and checks the SurveyData
 * it builds. It then builds SaveSurveyInfo from that data to check the save address and body. The
 * save address is built from the operations base URL saved in WebServiceConstants and the user set
 * in DataFacade, so both are set before SaveSurveyInfo is constructed.
 */
package com.valdanix.operation;

import static org.junit.Assert.assertEquals;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.UserModel;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.operation.components.surveys.SectionInstance;
import com.valdanix.operation.components.surveys.SurveyData;
import com.valdanix.operation.webservice.info.SaveSurveyInfo;
import com.valdanix.operation.webservice.listener.GetSurveyListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A survey as the operations service sends it, answered and saved back to the stored address.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyAnswersTest {

	@Test
	public void answersReadFromTheSurveyAreSavedBackPerSectionInstance() throws Exception {
		// The third address is the operations base. The save address appends the operation id and
		// then the user id, 31 and 7 here.
		WebServiceConstants.saveUrls("http://127.0.0.1:8/fuji", "http://127.0.0.1:8/harmony", "http://127.0.0.1:8/ops");
		DataFacade.getInstance().setUser(new UserModel("7", "t-1", "Eve"));
		// A one-element array lets the anonymous listener hand its result out, since a local
		// variable it captures must be effectively final.
		final SurveyData[] received = new SurveyData[1];
		GetSurveyListener listener = new GetSurveyListener() {
			protected void networkRequestSuccess(Object result) {
				received[0] = (SurveyData) result;
			}
		};
		// Written with single quotes for readability and turned into JSON quotes on decoding. One
		// section with two questions is defined, and Data holds two instances of it, hence an
		// instance count of 2.
		String answer = "{'Definition':{'title':'Safety walk','sections':[{'title':'Exits','questions':["
				+ "{'id':'clear','text':'Exits clear?','type':3,'choices':[{'value':'y','label':'Yes'},{'value':'n','label':'No'}]},"
				+ "{'id':'note','type':0}]}]},'Data':{'sections':[[{'clear':'y'},{'clear':'n','note':'box'}]]}}";
		listener.handleNetworkResult(answer.replace('\'', '"').getBytes());

		SurveyData survey = received[0];
		assertEquals("Safety walk", survey.getSurveyTitle());
		assertEquals(2, survey.section(0).instanceCount());
		SectionInstance second = survey.section(0).getInstance(1);
		// Choices keep their order, and toString gives the label, not the value.
		assertEquals("No", second.getQuestion(0).getChoices()[1].toString());
		assertEquals("box", second.getAnswer(1).getValue());
		// The first instance has no "note" entry, so its second answer reads as empty.
		assertEquals("", survey.section(0).getInstance(0).getAnswer(1).getValue());

		second.getAnswer(0).setValue("y");
		survey.setOperationId(31);
		SaveSurveyInfo save = new SaveSurveyInfo(survey);
		assertEquals("http://127.0.0.1:8/ops/operation/survey/respond/31/7", save.serviceURL);
		// Saved answers are grouped per section and then per instance. Entry [0][1] carries the
		// edited "y" and the untouched "box".
		JSONObject saved = save.jsonObject.getJSONArray("sections").getJSONArray(0).getJSONObject(1);
		assertEquals("y", saved.getString("clear"));
		assertEquals("box", saved.getString("note"));
	}
}
