/*
 * Loads a survey for one operation from a web service, shows one section at a time as Android
 * widgets, and posts the edited answers back. onCreate reads the intent extras and starts the
 * survey request. When it succeeds, the listener stores the SurveyData and calls showSection,
 * which rebuilds surveyContainer with one input widget per question, each tagged with its Answer.
 * updateSectionData walks those tags to copy widget values into the answers, so it must run before
 * the container is cleared or before saving. For forms, submit first makes sure
 * surveyData.instanceId holds a document id, creating the document on the server if needed, and
 * then calls save.
 */
package com.valdanix.mmc.ui.operation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.models.FormsLibraryModel;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.calendar.DateButton;
import com.valdanix.mmc.ui.calendar.DateTimeButton;
import com.valdanix.mmc.ui.calendar.TimeButton;
import com.valdanix.operation.components.surveys.Answer;
import com.valdanix.operation.components.surveys.Question;
import com.valdanix.operation.components.surveys.SectionData;
import com.valdanix.operation.components.surveys.SectionInstance;
import com.valdanix.operation.components.surveys.SurveyChoice;
import com.valdanix.operation.components.surveys.SurveyData;
import com.valdanix.operation.model.Form;
import com.valdanix.operation.webservice.info.CreateFormInfo;
import com.valdanix.operation.webservice.info.GetSurveyInfo;
import com.valdanix.operation.webservice.info.SaveSurveyInfo;
import com.valdanix.operation.webservice.listener.CreateFormListener;
import com.valdanix.operation.webservice.listener.GetSurveyListener;
import com.valdanix.operation.webservice.listener.SaveSurveyListener;
import com.valdanix.rim.framework.network.RIMNetworkListener;

import java.util.Date;

public class SurveyActivity extends GenericActivity implements OnHandleDocId{
	/**
	 * Its selectedForm supplies the form whose document id is resolved before saving, but only
	 * when isForm is true.
	 */
	@Inject FormsLibraryModel formLibraryModel;
	/**
	 * Stays null until the survey request succeeds; the submit handler ignores taps while it is
	 * null.
	 */
	private SurveyData surveyData = null;
	/**
	 * Index of the displayed section, kept within 0..sectionCount()-1 by nextSection and
	 * prevSection.
	 */
	private int curSection = 0; 
	private boolean isForm;
	private int operationId;
	ImageButton nextButton;
	ImageButton prevButton;
	TextView titleName;
	Button submitButton;
	
	/**
	 * Looked up on the first showSection call. It holds label TextViews plus one input view per
	 * question whose tag is that question's Answer.
	 */
	LinearLayout surveyContainer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey);
		titleName = (TextView)findViewById(R.id.titleName);
		prevButton = (ImageButton)findViewById(R.id.prevButton);
		nextButton = (ImageButton)findViewById(R.id.nextButton);
		submitButton = (Button)findViewById(R.id.submitButton);
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		titleName.setText(title);
	
		// A missing extra gives -1, so no request is made, surveyData stays null and the submit
		// button does nothing.
		operationId = intent.getIntExtra("operationId", -1);
		// Must be read before getSurveyData runs, because it chooses which GetSurveyInfo
		// constructor is used.
		isForm = intent.getBooleanExtra("isForm", false);
		if (operationId != -1) {
			getSurveyData(operationId);
		}
		
		// Hidden until showSection knows how many sections there are.
		prevButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);
		
		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				prevSection();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nextSection();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Guards against taps before the survey has loaded and a section has been
				// rendered.
				if (surveyData == null || surveyContainer == null) {
					return;
				}
				// Forms need a document id in surveyData.instanceId before saving, so save is
				// reached through the doc-id callbacks instead.
				if (isForm) {
					setDocIdPriorToSave(formLibraryModel.selectedForm);
				} else {
					save();
				}
			}
		});
	}
	
	/**
	 * Used for asynchronous requests that show a loading dialog
	 */
	private void submitRequest(JsonWebServiceInfo jsonWebServiceInfo, RIMNetworkListener listener, Activity act) {
		HttpNetworkRequest request = new HttpNetworkRequest(jsonWebServiceInfo, listener);
		// The dialog is attached to the listener so that showSendMessage can display it before the
		// request is sent.
		listener.statusDlg = new ProgressDialog(act);
		listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		listener.showSendMessage();
		request.submitRequest();
	}
	
	
	/**
	 * saves survey replies
	 */
	public void save() {
		// Copies the visible section's widget values into the answers, since otherwise only
		// navigation does this.
		updateSectionData();
	
		SaveSurveyListener surveyResults = new SaveSurveyListener() {
			protected void networkRequestSuccess(Object getResultObject) {
				// The success callback switches to the UI thread before showing the toast and
				// closing the activity.
				SurveyActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						String toastStr = titleName.getText().toString() + getString(R.string.survey_saved_successfully_);
						Toast.makeText(SurveyActivity.this, toastStr, Toast.LENGTH_LONG).show();
						finish();
					}
				});
			}
		};
		
		final JsonWebServiceInfo saveSurveyWSI ;
		// For forms, SaveSurveyInfo is built with the extra true flag; otherwise the one-argument
		// constructor is used.
		if (isForm) {
			saveSurveyWSI = new SaveSurveyInfo(surveyData, true);
		} else {
			saveSurveyWSI = new SaveSurveyInfo(surveyData);
		}
		HttpNetworkRequest saveSurveyRequest = new HttpNetworkRequest(saveSurveyWSI, surveyResults);		
		surveyResults.showSendMessage(getString(R.string.saving_survey_data));
		saveSurveyRequest.submitRequest();
	}
	
	/**
	 * Get the Survey Data for the task
	 * @param operationId
	 */
	private void getSurveyData(final int operationId) {
		final GetSurveyListener listener  = new GetSurveyListener(this) {
			protected void networkRequestSuccess
				(Object getResultObject) {
					SurveyActivity.this.surveyData = (SurveyData) getResultObject;

					// A null result or one with zero sections shows a toast and closes the
					// activity instead of rendering.
					if (SurveyActivity.this.surveyData != null && SurveyActivity.this.surveyData.sectionCount() > 0) {
						// Records the requesting operationId on the loaded data.
						SurveyActivity.this.surveyData.setOperationId(operationId);
						((TextView)findViewById(R.id.titleName)).setText(SurveyActivity.this.surveyData.getSurveyTitle());
						// curSection is still 0 here, so the first section is shown.
						showSection();
					} else {
						Toast.makeText(SurveyActivity.this, "There are no questions associated with this task.", Toast.LENGTH_LONG).show();						
						finish();
					}
			}
		};
		
		final JsonWebServiceInfo jsonWebServiceInfo ;
		if (isForm) {
			jsonWebServiceInfo = new GetSurveyInfo(DataFacade.
					getInstance().getUserId(), operationId, true);
		} else {
			jsonWebServiceInfo = new GetSurveyInfo(DataFacade.
					getInstance().getUserId(), operationId);
		}
		HttpNetworkRequest request = new HttpNetworkRequest(
				jsonWebServiceInfo, listener);
		
		listener.showSendMessage(getString(R.string.getting_survey_data));
		request.submitRequest();
	}
	
		
	/**
	 * Used to show the next Section in the survey log
	 */
	private void nextSection() {
		// With 3 sections, this advances only from index 0 or 1; at index 2 nothing happens.
		if (curSection < surveyData.sectionCount() -1) {
			// Values must be copied now, because showSection calls removeAllViews and the widgets
			// are discarded.
			updateSectionData();
			curSection++;
			showSection();
		}
	}
	
	/**
	 * used to show previous section 
	 * of the current survey Log
	 *
	 */
	private void prevSection() {
		if (curSection > 0) {
			updateSectionData();
			curSection--;
			showSection();
		}
	}
	
	/**
	 * shows a section from the Survey log
	 * 
	 */
	private void showSection() {
		
		// Next shows only if a later section exists and Prev only if an earlier one does, so a
		// single-section survey hides both.
		if (curSection < surveyData.sectionCount() -1) {
			nextButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.GONE);
		}
		if (curSection > 0) {
			prevButton.setVisibility(View.VISIBLE);
		} else {
			prevButton.setVisibility(View.GONE);
		}
		
		SectionData sd = surveyData.section(curSection);
		if (surveyContainer == null) {
			surveyContainer = (LinearLayout)findViewById(R.id.sections);
		}
		TextView title = (TextView)findViewById(R.id.sectionTitle);
		title.setText(sd.getTitle());
		int numInstances = sd.instanceCount();
		// Drops the previous section's widgets; their values must already be stored in the
		// answers.
		surveyContainer.removeAllViews();
		
		for (int i = 0; i < numInstances; i++) {
			SectionInstance si = sd.getInstance(i);
			addView(si);
		}
	}
	
	/**
	 * For each question, adds a label if the display text is non-empty, then one widget tagged
	 * with the Answer. Types 0–2 give text fields (1 integer, 2 decimal), 3 and 7 radio groups, 8
	 * checkboxes, 4 date-time, 5 date, 6 time and 9 a five-star rating. Any other type gets only
	 * the label.
	 */
	private void addView(SectionInstance si) {
		int qc = si.questionCount();
		for (int i = 0; i < qc; i++) {		
			Question q = si.getQuestion(i);
			Answer a = si.getAnswer(i);
			System.out.println("=====addView(SectionInstance si)===answer.getValue() " + a.getValue());

			String displayText = q.getDisplayText();
			
			if (displayText != null && displayText.length() > 0) {
				TextView tv = new TextView(this);
				tv.setText(displayText);
				surveyContainer.addView(tv);
			}
			int type = q.getQuestionType();
			switch(type) {
				case 0:
				case 1:
				case 2: {
					EditText tf = new EditText(this);
					tf.setTag(a);
					tf.setText(a.getValue());
					if (type == 1) {
						tf.setInputType(InputType.TYPE_CLASS_NUMBER);
					} else if (type == 2) {
						tf.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					surveyContainer.addView(tf);
					 break;
				}
				case 8:
					populateCheckBoxes(q, a);
				break;
				case 3:
				case 7:
					populateRadioGroup(q, a);
				break;
				case 4: {
					DateTimeButton dtb = new DateTimeButton(this);
					dtb.setTag(a);
					Date d;
					// Any exception from parsing or setTime is printed, and the button is still
					// added without the stored time.
					try {
						d = parseDateForAnswer(a.getValue());
						dtb.setTime(d);
					} catch (Exception e) {
						e.printStackTrace();
					}
					surveyContainer.addView(dtb);
					break;
				}
				case 5: {
					DateButton db = new DateButton(this);
					db.setTag(a);
					Date d;
					try {
						d = parseDateForAnswer(a.getValue());
						db.setTime(d);
					} catch (Exception e) {
						e.printStackTrace();
					}
					surveyContainer.addView(db);
					break;
				}
				case 6: {
					TimeButton tb = new TimeButton(this);
					tb.setTag(a);
					Date d;
					try {
						d = parseDateForAnswer(a.getValue());
						tb.setTime(d);
					} catch (Exception e) {
						e.printStackTrace();
					}
					surveyContainer.addView(tb);
					break;
				}
				case 9: {
					RatingBar rb = new RatingBar(this);
					rb.setTag(a);
					rb.setMax(5);
					rb.setNumStars(5);
					// A null or unparseable value leaves the rating at 0.
					float ratingValue = 0;
					try {
						ratingValue = Float.parseFloat(a.getValue());
					} catch (Exception e1) {}
					rb.setRating(ratingValue);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					rb.setLayoutParams(layoutParams);
					surveyContainer.addView(rb);
					break;
				}
			}			
		}
	}
	
	/**
	 * Takes a date string from the web service and converts it
	 * to a Java date, trying the .NET format first and
	 * then the simple date time format.
	 * @param str
	 * @return date
	 */
	private Date parseDateForAnswer(String str) {
		// The simple-format parser is tried only when the .NET parse returns null; its result,
		// possibly null, is returned.
		Date d = DateParser.parseDotNetDateTime(str);
		if (d == null) {
			d = DateParser.parseSimpleFormatDateTime(str);
		}
		return d;
	}
	
	
	/**
	 * Each button's id is its choice index, so updateSectionData can map getCheckedRadioButtonId
	 * straight to choices[index]. The stored value is checked against each choice's value() to
	 * pre-select a button.
	 */
	private void populateRadioGroup(Question question, Answer answer) {
		SurveyChoice[] choices = question.getChoices();
		RadioButton[] rb = new RadioButton[choices.length];
		RadioGroup rg = new RadioGroup(this);
		rg.setOrientation(RadioGroup.VERTICAL);
		 
		for(int i=0; i<rb.length; i++){
			rb[i]  = new RadioButton(this);
            rb[i].setId(i);
            rg.addView(rb[i]);
            rb[i].setText(choices[i].toString());
            rb[i].setTextColor(Color.BLACK);
            if (answer.getValue() != null) {
            	if (answer.getValue().equals(choices[i].value())) {
            		rg.check(i);
            	}
            }
		}
        rg.setTag(answer);
        surveyContainer.addView(rg);	
	}
	
	/**
	 * The answer value is a pipe-separated list of choice values. For example, with choices a, b
	 * and c, "a|c" checks the first and third boxes. Boxes are added in choice order inside a
	 * LinearLayout, and that layout carries the Answer tag.
	 */
	private void populateCheckBoxes(Question question, Answer answer) {
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		SurveyChoice[] choices = question.getChoices();
		CheckBox[] rb = new CheckBox[choices.length];
		
		String[] answerValues = null;
		if(answer.getValue() != null && answer.getValue().length() > 0) {
			// split takes a regex, so the pipe is escaped; an empty or null value leaves
			// answerValues null and no box is checked.
			answerValues = answer.getValue().split("\\|");
		}
		
		for(int i=0; i<rb.length; i++) {
			rb[i]  = new CheckBox(this);
            ll.addView(rb[i]);
            rb[i].setText(choices[i].toString());
            rb[i].setTextColor(Color.BLACK);
            if (answerValues != null ) {
            	SurveyChoice sc = choices[i];
            	for(int j=0; j<answerValues.length; j++) {
            		// Choices with a null value can never be pre-checked.
            		if (sc.value() != null) {
            			if (sc.value().equals(answerValues[j])) {
            				rb[i].setChecked(true);
            				break;
            			}
            		}
            	}
            }	
		}
		ll.setTag(answer);
        surveyContainer.addView(ll);
	}
	
	
	/**
	 * Takes the value in the UI and places it
	 * into the surveyData
	 */
	private void updateSectionData() {
		// Only children tagged with an Answer are read, so the untagged label TextViews are
		// skipped.
		int cc = surveyContainer.getChildCount();
		
		for (int i = 0; i < cc; i++) {
			View child = surveyContainer.getChildAt(i);
			Object tag = child.getTag();
			if (tag instanceof Answer) {
			
				// set the answer value
				// based on the data type of the control
				Answer answer = (Answer)tag;
				if (child instanceof EditText) {
					answer.setValue(((EditText)child).getText().toString());
				} else if (child instanceof RadioGroup) {
					RadioGroup rg = (RadioGroup)child;
					int index = rg.getCheckedRadioButtonId();
					SurveyChoice[] choices = 
						answer.getQuestion().getChoices();
					// An index of -1 means no button is checked, and it is stored as an empty
					// string.
					if (index > -1) {
						answer.setValue(choices[index].value());
					} else {
						answer.setValue("");
					}
				} 
				else if (child instanceof RatingBar) {
					RatingBar rb = (RatingBar)child;
					// The rating is truncated to an int, so 3.5 stars is saved as "3".
					answer.setValue("" + (int) rb.getRating());
				} else if (child instanceof TimeButton) {
					Date date = ((TimeButton)child).getTime();
					// All three date widgets are saved with the same WEBSERVICE_DATE_FORMAT_TIME
					// format, whatever part the widget edits.
					answer.setValue(DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(date.getTime()));
				} else if (child instanceof DateButton) {
					Date date = ((DateButton)child).getTime();
					answer.setValue(DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(date.getTime()));
				} else if (child instanceof DateTimeButton) {
					Date date = ((DateTimeButton)child).getTime();
					answer.setValue(DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(date.getTime()));
				} else if (child instanceof LinearLayout){
					LinearLayout ll = (LinearLayout)child;
					String result = "";
					SurveyChoice[] choices = 
						answer.getQuestion().getChoices();
					for(int j = 0; j < ll.getChildCount(); j++)
					{
						// Child j matches choices[j] because populateCheckBoxes added the boxes in
						// choice order.
						CheckBox mCName = (CheckBox)ll.getChildAt(j); 
						if(mCName.isChecked())
						{
							result = result + choices[j].value() + "|";
						}
					}
					// Strips the trailing separator, so checking a and c gives "a|c|" then "a|c";
					// checking none leaves "".
					if (result.endsWith("|")) {
						result = result.substring(0, result.length() - 1);
					}
					answer.setValue(result);
				}
				System.out.println(" --------  answer value  changed to : " + answer.getValue());
			}	
		}
	}
	
	@Override
	public void setDocIdPriorToSave(Form selectedForm) {
		// The form is read from formLibraryModel.selectedForm. A documentId above -1 means the
		// document already exists on the server.
		Form f = formLibraryModel.selectedForm;
		if (f.documentId > -1) {
			onDocIdFound(f.documentId);
		}
		else {
			// create the form document on the server first
			onDocIdNotFound(f);
		}
	}


	@Override
	public void onDocIdNotFound(final Form f) {
		// Asks the server to create a document for this form id, with a loading dialog shown
		// through submitRequest.
		int formId = f.id;
		final JsonWebServiceInfo jsonConnection = new CreateFormInfo(formId);
		CreateFormListener request = new CreateFormListener() {
			@Override
			protected void networkRequestSuccess(Object result) {
				// The listener's result is cast to Integer as the new document id.
				int documentId = (Integer)result;
				surveyData.instanceId = Integer.toString(documentId);
				// Storing the id on the form lets the next submit for it take the onDocIdFound
				// path instead of creating another document.
				f.documentId = documentId;
				save();
			}
		};
		submitRequest(jsonConnection, request, this);
	}


	@Override
	public void onDocIdFound(int docId) {
		// instanceId must be set before save builds SaveSurveyInfo from surveyData.
		surveyData.instanceId = Integer.toString(docId);
		save();
	}
}
