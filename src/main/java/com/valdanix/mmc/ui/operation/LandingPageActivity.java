/*
 * Shows the components of one inbox operation or one form as a tappable list, followed by a
 * mark-as-complete button, and sends the completion to the server. onCreate reads the intent
 * extras and finds the matching Operation or Form in DataFacade's cached vectors. Operation
 * components come from a GetInboxItemInfo request. Form components arrive through formsLib, whose
 * COMPONENTS_LOADED change reaches onChange. The button opens a confirmation dialog: operations go
 * to markAsComplete, while forms pass through setDocIdPriorToSave, which gets a document id if
 * needed, before submitForm; both success paths toast and finish.
 */
package com.valdanix.mmc.ui.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.UserModel;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.models.FormsLibraryModel;
import com.valdanix.mmc.models.OnChangeListener;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.operation.model.Form;
import com.valdanix.operation.model.Operation;
import com.valdanix.operation.model.OperationComponent;
import com.valdanix.operation.webservice.info.CreateFormInfo;
import com.valdanix.operation.webservice.info.FormCompleteInfo;
import com.valdanix.operation.webservice.info.GetInboxItemInfo;
import com.valdanix.operation.webservice.info.MarkAsCompleteInfo;
import com.valdanix.operation.webservice.listener.CreateFormListener;
import com.valdanix.operation.webservice.listener.FormCompleteListener;
import com.valdanix.operation.webservice.listener.GetInboxItemListener;
import com.valdanix.operation.webservice.listener.MarkAsCompleteListener;
import com.valdanix.rim.framework.network.RIMNetworkListener;

import java.util.Vector;

public class LandingPageActivity extends GenericActivity implements
		View.OnClickListener, OnChangeListener, OnHandleDocId {
	/**
	 * Dialog ids handed to showDialog from onClick and matched again in onCreateDialog.
	 */
	private static final int DIALOG_CONFIRM_OPERATION_COMPLETE = 1334;
	private static final int DIALOG_CONFIRM_FORM_COMPLETE = 1335;
	private ViewGroup displayedListItemsContainer;
	private LayoutInflater li;
	private boolean isForm;
	private Form form;
	@Inject
	FormsLibraryModel formsLib;
	Button markAsCompleteBtn;
	TextView titleName;
	UserModel user;
	Operation operation = null;
	/**
	 * Id given to the button built in code; onClick recognises the button by this id because,
	 * unlike component rows, it carries no tag.
	 */
	private int markAsCompleteId = -9671111;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Orientation is requested before super.onCreate and before the layout is set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forms_library);

		displayedListItemsContainer = (ViewGroup) findViewById(R.id.displayedListItemsContainer);

		addRefreshOption = false;
		li = getLayoutInflater();

		initMarkAsCompleteBtn();

		user = DataFacade.getInstance().getUser();

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		setScreenTitle(title);

		isForm = intent.getBooleanExtra("isForm", false);
		// An id of -1 (the default when the extra is absent) skips both lookups, so no request is
		// made and the container stays empty.
		int operationId = intent.getIntExtra("operationId", -1);

		// get operation components
		if (operationId != -1) {
			// find the item in the inbox via its id
			Vector inboxItems = DataFacade.getInstance().getInBoxItems();
			// Operations are matched on getInstanceId; the first match is kept in operation, which
			// markAsComplete later reads for its request.
			if (!isForm) {
				for (int i = 0; i < inboxItems.size(); i++) {
					Operation op = (Operation) inboxItems.elementAt(i);
					if (op.getInstanceId() == operationId) {
						operation = op;
						getInboxItemData(operationId);
						break;
					}
				}
			} else {
				Vector formItems = DataFacade.getInstance().getFormItems();
				for (int i = 0; i < formItems.size(); i++) {
					Form f = (Form) formItems.elementAt(i);
					// Forms are matched on the id field; the match is kept in form because
					// submitForm's success toast reads form.title.
					if (f.id == operationId) {
						form = f;
						formsLib.requestForm(f.id, this);
						break;
					}
				}
			}
		}
		// Registers for model changes; this is the path by which form components reach
		// renderComponentsToUI.
		formsLib.addListener(this);
	}// onCreate()

	/**
	 * The button is built once here and reused: each render clears the container before adding it
	 * again, so it is never attached twice.
	 */
	private void initMarkAsCompleteBtn() {
		markAsCompleteBtn = new Button(this);
		markAsCompleteBtn.setOnClickListener(this);
		markAsCompleteBtn.setId(markAsCompleteId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		String markAsCompleteText = getString(R.string.mark_as_complete);
		markAsCompleteBtn.setText(markAsCompleteText);
		markAsCompleteBtn.setLayoutParams(params);
	}

	private void getInboxItemData(int operationId) {
		// Only success is overridden; failure handling is whatever GetInboxItemListener does by
		// default.
		GetInboxItemListener listener = new GetInboxItemListener(this) {

			protected void networkRequestSuccess(Object result) {
				final OperationComponent[] components = (OperationComponent[]) result;
				// Rendering is posted to the UI thread because views may only be changed there.
				LandingPageActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						LandingPageActivity.this.renderComponentsToUI(components);
					}
				});
			}
		};

		HttpNetworkRequest request = new HttpNetworkRequest(
				new GetInboxItemInfo(operationId), listener);
		// A progress dialog is attached before showSendMessage so the loading message has a dialog
		// to appear in.
		listener.statusDlg = new ProgressDialog(this);
		listener.showSendMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		request.submitRequest();
	}

	/**
	 * Rebuilds the list from scratch: removeAllViews drops the previous render, so repeated calls
	 * never duplicate rows. Three components, for example, yield three rows, three dividers and
	 * the button, seven children in all.
	 */
	private void renderComponentsToUI(OperationComponent[] components) {
		displayedListItemsContainer.setVisibility(View.VISIBLE);
		displayedListItemsContainer.removeAllViews();

		for (int i = 0; i < components.length; i++) {

			OperationComponent oc = components[i];
			View v = li.inflate(R.layout.list_item_nav_r7, null);
			ImageButton arrow = (ImageButton) v.findViewById(R.id.arrow);
			arrow.setOnClickListener(this);
			TextView label = (TextView) v.findViewById(R.id.listItemValue);
			TextView name = (TextView) v.findViewById(R.id.listItemName);
			// The name field is hidden; each row shows only the display name.
			name.setVisibility(View.GONE);

			label.setText(oc.getDisplayName());
			// The row and its arrow both carry the component as tag, so tapping either one reaches
			// oc.show() in onClick.
			v.setTag(oc);
			arrow.setTag(oc);
			displayedListItemsContainer.addView(v);
			v.setOnClickListener(this);

			v = li.inflate(R.layout.style_r7_list_divider, null);
			v.setPadding(0, 20, 0, 20);
			displayedListItemsContainer.addView(v);

		}

		displayedListItemsContainer.addView(markAsCompleteBtn);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A tagged view is always a component row or arrow. An untagged view is treated as the button
	 * only when its id matches, and isForm then picks which confirmation dialog to show.
	 */
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag != null) {
			OperationComponent oc = (OperationComponent) tag;
			oc.show();
		} else {
			if (v.getId() == markAsCompleteId) {
				if (isForm) {
					showDialog(DIALOG_CONFIRM_FORM_COMPLETE);
				} else {
					showDialog(DIALOG_CONFIRM_OPERATION_COMPLETE);
				}
			}
		}
	}

	/**
	 * id is final so the negative-button handlers can pass it to removeDialog, which discards the
	 * dialog so it is rebuilt on the next showDialog. Ids this class does not know go to the
	 * superclass.
	 */
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;

		switch (id) {
		case DIALOG_CONFIRM_OPERATION_COMPLETE:
			String message = getString(R.string.the_operation_will_be_removed_from_your_inbox_do_you_wish_to_continue_);
			String completeConfirmTitle = getString(R.string.complete_confirm);
			dialog = new AlertDialog.Builder(this).setTitle(
					completeConfirmTitle).setMessage(message)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									LandingPageActivity.this.markAsComplete();
								}
							}).setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(id);
								}
							}).create();
			break;

		case DIALOG_CONFIRM_FORM_COMPLETE:
			String msg = this.getString(R.string.are_you_sure_you_want_to_submit_this_form_);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.complete_confirm)
					.setMessage(msg)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The form path does not submit directly; it first makes sure
									// formsLib.selectedForm has a document id.
									LandingPageActivity.this
											.setDocIdPriorToSave(LandingPageActivity.this.formsLib.selectedForm);
								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(id);
								}
							}).create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Reads formsLib.selectedForm.documentId, so it must run only after setDocIdPriorToSave or
	 * onDocIdNotFound has set that id. Success toasts the form title and finishes; failure shows
	 * an error dialog through AndroidApplicationMessenger.
	 */
	protected void submitForm() {
		FormCompleteInfo info = new FormCompleteInfo(
				formsLib.selectedForm.documentId);
		FormCompleteListener listener = new FormCompleteListener() {

			protected void networkRequestSuccess(Object result) {
				// show user that form has been stored successfully.
				LandingPageActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						Toast
								.makeText(
										LandingPageActivity.this,
										LandingPageActivity.this.form.title
												+ " "
												+ LandingPageActivity.this
														.getString(R.string.form_has_been_completed_successfully_),
										Toast.LENGTH_LONG).show();
						LandingPageActivity.this.finish();
					}
				});
			}

			protected void networkRequestFail(Exception fault) {
				LandingPageActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						AndroidApplicationMessenger.getInstance()
								.showDialogInfo(
										LandingPageActivity.this
												.getString(R.string.failed),
										LandingPageActivity.this
												.getString(R.string.could_not_submit_form));
					}
				});
			}
		};

		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);

		String msg = getString(R.string.marking_as_complete);
		listener.showSendMessage(msg);
		request.submitRequest();
	}

	/**
	 * Sends the completion for the operation found in onCreate, using its instance id.
	 */
	public void markAsComplete() {
		MarkAsCompleteInfo info = new MarkAsCompleteInfo(
				operation.getInstanceId());

		MarkAsCompleteListener listener = new MarkAsCompleteListener(this) {
			protected void networkRequestSuccess(Object result) {
				LandingPageActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						Toast
								.makeText(
										LandingPageActivity.this,
										R.string.this_operation_has_been_completed_successfully_,
										Toast.LENGTH_LONG).show();
						// The result code is set before finish so the launching activity receives
						// it.
						LandingPageActivity.this.setResult(111110);
						LandingPageActivity.this.finish();
					}
				});
			}// networkRequestSuccess

			protected void networkRequestFail(Exception fault) {
				LandingPageActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						AndroidApplicationMessenger
								.getInstance()
								.showDialogInfo(
										LandingPageActivity.this
												.getString(R.string.failed),
										LandingPageActivity.this
												.getString(R.string.could_not_mark_operation_as_complete));
					}
				});
			}// networkRequestFail
		};// listener

		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		listener.showSendMessage(getString(R.string.marking_as_complete));
		request.submitRequest();
	}

	/**
	 * Only COMPONENTS_LOADED is acted on; the components are read from the model that sent the
	 * change.
	 */
	public void onChange(Object model, int changeCode) {
		if (changeCode == FormsLibraryModel.COMPONENTS_LOADED) {
			OperationComponent[] components = ((FormsLibraryModel) model).operationComponents;
			renderComponentsToUI(components);
		}

	}

	/**
	 * The argument is replaced by formsLib.selectedForm. A documentId of -1 or lower means no
	 * server document exists yet, so one is created first. A documentId of 0 or higher goes
	 * straight to submission.
	 */
	public void setDocIdPriorToSave(Form f) {
		f = formsLib.selectedForm;
		if (f.documentId > -1) {
			onDocIdFound(f.documentId);
		} else {
			onDocIdNotFound(f);
		}
	}

	/**
	 * Asks the server to create a document for the form id. The returned Integer is stored in
	 * selectedForm and in f before submitForm runs, because submitForm reads
	 * selectedForm.documentId.
	 */
	public void onDocIdNotFound(final Form f) {
		int formId = f.id;
		CreateFormInfo info = new CreateFormInfo(formId);
		CreateFormListener listener = new CreateFormListener() {
			protected void networkRequestSuccess(Object result) {
				int documentId = ((Integer) result).intValue();
				formsLib.selectedForm.documentId = documentId;
				f.documentId = documentId;
				submitForm();
			}
		};

		submitRequest(info, listener, this);
	}

	/**
	 * docId itself is unused; submitForm reads the id again from formsLib.selectedForm.
	 */
	public void onDocIdFound(int docId) {
		submitForm();
	}

	/**
	 * Shared request path: shows a fresh progress dialog on act with the generic loading message,
	 * then submits.
	 */
	private void submitRequest(JsonWebServiceInfo info,
			RIMNetworkListener listener, Activity act) {
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		listener.statusDlg = new ProgressDialog(act);
		listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		listener.showSendMessage();
		request.submitRequest();
	}

}
