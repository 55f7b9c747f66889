/*
 * Shows the current user's inbox of operations, fetched over HTTP each time the screen resumes or
 * when it is refreshed. Each response is grouped by inbox id into inboxMap, with recipient names
 * mapped back to ids, and two spinners are rebuilt: one picks a recipient or "All" to choose which
 * groups fill the list, and the other sorts the list by due date, priority or title. Both spinners
 * rewrite the shared operations list in place and notify the adapter, which renders each row with
 * read-state, overdue and personal or shared styling. Tapping a row opens the landing page, and a
 * result code of 111110 from it triggers a fresh fetch.
 */
package com.valdanix.mmc.ui.operation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.operation.model.Operation;
import com.valdanix.operation.webservice.info.InboxInfo;
import com.valdanix.operation.webservice.listener.InboxListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class InboxActivity extends GenericActivity implements AdapterView.OnItemClickListener {

	/**
	 * The adapter keeps this same list object, so it is only ever cleared, refilled or sorted in
	 * place, never reassigned.
	 */
	private ArrayList<Operation> operations = new ArrayList<Operation>();
	private OperationAdapter m_adapter;
	/**
	 * Row expiry format: abbreviated month, day, two-digit year and 24-hour time.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MMM d yy HH:mm");
	private Spinner spinnerInbox;
	private Spinner spinnerInboxFilter;
	// map the recipients (topics)
	private Hashtable<Integer, ArrayList<Operation>> inboxMap;
	private ArrayList<String> inboxRecipients;
	/**
	 * Filled only when an inbox id is first seen, so if two ids share one recipient name, the
	 * later id replaces the earlier one.
	 */
	private Hashtable<String, Integer> recipientToInboxId;
	private ArrayAdapter<String> recipientAdapter;
	/**
	 * Localised sort labels, loaded in onCreate and compared case-insensitively with the selected
	 * filter entry.
	 */
	private String due_date;
	private String priority;
	private String title;
	/**
	 * Its order, due date then priority then title, fixes the sort spinner's positions.
	 */
	List<String> filterStrings = new ArrayList<String>();
	private AdapterView.OnItemSelectedListener spinnerInboxFilterSelectedHandle = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The sort spinner's adapter wraps filterStrings, so the position indexes it directly.
			String selectStr = filterStrings.get(position).toLowerCase();
			if (selectStr.equals(due_date.toLowerCase())) {
				// Ascending by expiry date, so the earliest due item comes first.
				Collections.sort(operations, new Comparator<Operation>() {
					public int compare(Operation object1, Operation object2) {
						return object1.getExpiryDate().compareTo(
								object2.getExpiryDate());
					}
				});
				m_adapter.notifyDataSetChanged();
			} else if (selectStr.equals(priority.toLowerCase())) {
				Collections.sort(operations, new Comparator<Operation>() {
					public int compare(Operation one, Operation other) {
						// Equal priorities compare as 0; higher priority ids sort first.
						if (one.getPriorityId() > other.getPriorityId()) {
							return -1;
						}
						if (one.getPriorityId() < other.getPriorityId()) {
							return 1;
						}
						return 0;
					}
				});
				m_adapter.notifyDataSetChanged();
			} else if (selectStr.equals(title.toLowerCase())) {
				// Plain String comparison is case-sensitive, e.g. "Zeta" sorts before "alpha"
				// because uppercase letters have lower code points.
				Collections.sort(operations, new Comparator<Operation>() {
					public int compare(Operation one, Operation other) {
						return one.getTitle().compareTo(other.getTitle());
					}
				});
				m_adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemSelectedListener spinnerInboxSelectedHandle = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The selected entry is either the "All" label or a recipient name, and
			// filterByRecipient handles both.
			filterByRecipient(recipientAdapter.getItem(position));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The labels are read after super.onCreate so that resources are available; filterStrings
		// is built from them below.
		due_date = getString(R.string.due_date);
		priority = getString(R.string.priority);
		title = getString(R.string.Title);
		setContentView(R.layout.inbox);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		findViewById(R.id.titleBtn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titleName)).setText(R.string.inbox);
		m_adapter = new OperationAdapter(this, R.layout.request, operations);
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(m_adapter);
		list.setOnItemClickListener(this);
		spinnerInbox = (Spinner) findViewById(R.id.spinnerInbox);
		filterStrings.add(due_date);
		filterStrings.add(priority);
		filterStrings.add(title);
		spinnerInboxFilter = (Spinner) findViewById(R.id.spinnerInboxFilter);
	}

	protected void onResume() {
		super.onResume();
		// Fetches on every resume, including the first, so the list stays empty until the response
		// arrives.
		getInboxData(true);
	}

	/**
	 * Requests the inbox of the user held by DataFacade; on success the items are stored back in
	 * DataFacade and the spinners are rebuilt. showProgress controls only whether a progress
	 * dialog is attached.
	 */
	public void getInboxData(boolean showProgress) {
		InboxInfo info = new InboxInfo(DataFacade.getInstance().getUser());
		InboxListener listener = new InboxListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				// A null or non-Vector result leaves the screen unchanged.
				if (result != null && result instanceof Vector) {
					Vector items = (Vector) result;
					DataFacade.getInstance().setInBoxItems(items);
					// With no items the list is cleared here directly; with items, the rows are
					// refilled later by filterByRecipient when the recipient spinner reports a
					// selection.
					if (items.size() == 0) {
						operations.clear();
						populateInbox(items);
						m_adapter.notifyDataSetChanged();
						Toast
								.makeText(
										InboxActivity.this,
										R.string.you_don_t_have_any_tasks_at_this_time_please_try_again_later_,
										Toast.LENGTH_LONG).show();
					} else {
						populateInbox(items);
					}
				}
			}
		};

		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		if (showProgress) {
			// The dialog lives on the listener, which is expected to dismiss it when the request
			// ends.
			listener.statusDlg = new ProgressDialog(this);
			listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
			listener.showSendMessage();
		}
		request.submitRequest();
	}

	/**
	 * Groups the non-null operations by inbox id, e.g. operations with ids 0, 5, 0 give {0:[first,
	 * third], 5:[second]}, and records each id's recipient name the first time that id appears.
	 */
	@SuppressWarnings("unchecked")
	private void convertToRecipientMap(Vector collection) {
		// create new
		inboxMap = new Hashtable<Integer, ArrayList<Operation>>();
		recipientToInboxId = new Hashtable<String, Integer>();
		inboxRecipients = new ArrayList<String>();
		inboxRecipients.add(getString(R.string.all));

		Iterator itr = collection.iterator();
		while (itr.hasNext()) {
			Object obj = itr.next();
			if (obj != null) {
				Operation o = (Operation) obj;
				// For a new id this lookup is null, and the list is created below before anything
				// is added.
				ArrayList<Operation> targetCollection = inboxMap.get(o
						.getInboxId());
				if (!inboxMap.containsKey(o.getInboxId())) {
					// create a new collection
					targetCollection = new ArrayList<Operation>();
					inboxMap.put(o.getInboxId(), targetCollection);
					// add the recipient
					inboxRecipients.add(o.getRecipientName());
					// create a recipient to InboxId map lookup
					recipientToInboxId.put(o.getRecipientName(), o.getInboxId());
				}
				// add new item
				targetCollection.add(o);
			}
		}

	}

	/**
	 * Rebuilds both spinners after each fetch, attaching new adapters and listeners; the recipient
	 * entries are "All" followed by the recipient names.
	 */
	private void populateInbox(Vector m) {
		convertToRecipientMap(m);
		ArrayList<String> keyArr = new ArrayList<String>();
		keyArr.add(getString(R.string.all));
		
		// Hashtable key order is unspecified, so the recipient entries after "All" can appear in
		// any order.
		for (String o : recipientToInboxId.keySet()) {
			keyArr.add(o);
		}

		recipientAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, keyArr);
		recipientAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerInbox.setAdapter(recipientAdapter);
		spinnerInbox.setOnItemSelectedListener(spinnerInboxSelectedHandle);
		spinnerInbox.setPromptId(R.string.select_inbox);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, filterStrings);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerInboxFilter.setAdapter(dataAdapter);
		spinnerInboxFilter.setOnItemSelectedListener(spinnerInboxFilterSelectedHandle);
		spinnerInboxFilter.setPromptId(R.string.sort_by);
	}

	/**
	 * The key must be the "All" label or a name present in recipientToInboxId, since the map
	 * lookup below depends on it.
	 */
	private void filterByRecipient(String key) {
		// clear operations before refilling
		operations.clear();
		if (getString(R.string.all).equals(key)) {
			// The "All" view concatenates the groups in Hashtable order; the chosen sort is not
			// reapplied until the sort spinner fires again.
			for (ArrayList<Operation> o : inboxMap.values()) {
				operations.addAll(o);
			}
		} else {
			operations.addAll(inboxMap.get(recipientToInboxId.get(key)));
		}

		m_adapter.notifyDataSetChanged();

	}

	@Override
	protected void refresh() {
		getInboxData(true);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both the "operationId" and "instanceId" extras carry the instance id; request code 1
		// routes the result to onActivityResult.
		Intent intent = new Intent(this, LandingPageActivity.class);
		Operation task = operations.get(position);
		intent.putExtra("operationId", task.getInstanceId());
		intent.putExtra("instanceId", task.getInstanceId());
		intent.putExtra("title", task.getTitle());
		startActivityForResult(intent, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return (super.onCreateOptionsMenu(menu));
	}

	/**
	 * Renders each operation as an inbox_item row backed by the activity's shared operations list.
	 */
	class OperationAdapter extends ArrayAdapter<Operation> {

		private ArrayList<Operation> items;

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		public OperationAdapter(Context context, int textViewResourceId,
				ArrayList<Operation> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A non-null tag marks a recycled view that received the overdue style, so a new view
			// is inflated and that style cannot carry over to a row that is not overdue.
			if (v == null || v.getTag() != null) {
				LayoutInflater vi = getLayoutInflater();
				v = vi.inflate(R.layout.inbox_item, null);
			}
			TextView name = (TextView) v.findViewById(R.id.name);
			TextView expiry = (TextView) v.findViewById(R.id.expiry);
			ImageView soloOrShared = (ImageView) v
					.findViewById(R.id.soloOrShared);
			Operation o = items.get(position);
			if (o != null) {
				// Status 10, 15 and 20 select the unread, modified and read styles; any other
				// value keeps the view's current appearance.
				if (o.getStatusRaw() == 10) {
					name.setTextAppearance(InboxActivity.this,
							R.style.operationItemUnread);
				} else if (o.getStatusRaw() == 15) {
					name.setTextAppearance(InboxActivity.this,
							R.style.operationItemModified);
				} else if (o.getStatusRaw() == 20) {
					name.setTextAppearance(InboxActivity.this,
							R.style.operationItemRead);
				}

				name.setText(o.getTitle());
				String expiryStr = sdf.format(o.getExpiryDate());
				Calendar today = Calendar.getInstance();
				// Overdue items get the overdue style; a view carrying it is marked and not
				// reused.
				if (today.getTime().after(o.getExpiryDate())) {
					expiry.setTextAppearance(InboxActivity.this,
							R.style.overdue);
					v.setTag(Boolean.TRUE);
				}

				expiry.setText(expiryStr);

				// Inbox id 0 shows the personal-task icon; any other id shows the shared-task
				// icon.
				if (o.getInboxId() == 0) {
					soloOrShared
							.setBackgroundResource(R.drawable.ic_action_personal_task);
				} else {
					soloOrShared
							.setBackgroundResource(R.drawable.ic_action_shared_task);
				}
			}
			return v;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// returned from activity -- refresh!!
		if (resultCode == 111110) {
			refresh();
		}
	}

}
