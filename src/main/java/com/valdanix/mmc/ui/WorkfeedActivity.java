/*
 * Shows the manager's work feed in a list and opens whatever a tapped entry links to. onCreate
 * builds the adapter, then either draws the feed DataFacade already holds or calls refresh.
 * refresh requests the feed; on success it replaces DataFacade's copy, marks it loaded and calls
 * show on the UI thread. show copies DataFacade's feed into the adapter and tells the user when it
 * is empty. Rows whose link is not NONE get a click listener that goes through open; a details
 * link makes a second request, whose HTML answer is shown as plain text in a dialog.
 */
package com.valdanix.mmc.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.settings.DateFormatSetting;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.InfoFilterFactory;
import com.valdanix.mmc.java.model.manager.WorkFeedModel;
import com.valdanix.mmc.java.webservices.info.manager.GetWorkfeedDetailsByIdInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetWorkfeedInfo;
import com.valdanix.mmc.java.webservices.listener.manager.GetWorkfeedDetailsByIdListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetWorkfeedListener;
import com.valdanix.mmc.ui.r7.FancyLineItem;

import java.util.Date;
import java.util.Vector;

/**
 * The manager's work feed: what happened on the team, newest first. An entry opens what its
 * link names: the employee's approvals, the employee's time card, or the entry's details; an
 * entry without a link opens nothing.
 */
public class WorkfeedActivity extends GenericActivity {

	/**
	 * Filled only by show, from DataFacade's feed; the ListView draws from it.
	 */
	private ArrayAdapter<WorkFeedModel> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workfeed);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setScreenTitle(R.string.workfeed);
		// The adapter must exist before show or refresh runs, because both end by filling it.
		adapter = new WorkfeedAdapter(this);
		((ListView) findViewById(android.R.id.list)).setAdapter(adapter);
		// The feed loaded before is kept in DataFacade until refresh or logout.
		if (DataFacade.getInstance().workfeedLoaded()) {
			show();
		} else {
			refresh();
		}
	}

	@Override
	protected void refresh() {
		Date now = new Date();
		// The callback only updates DataFacade; drawing is posted through runOnUiThread below, so
		// the adapter is touched only on the UI thread.
		GetWorkfeedListener listener = new GetWorkfeedListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				Vector feed = (Vector) result;
				WorkFeedModel[] items = new WorkFeedModel[feed.size()];
				feed.copyInto(items);
				// Clearing before adding replaces the feed instead of appending to it, so a second
				// refresh does not duplicate entries.
				DataFacade.getInstance().clearWorkfeed();
				DataFacade.getInstance().addWorkfeedItems(items);
				// With this flag set, a later onCreate draws from DataFacade without making a new
				// request.
				DataFacade.getInstance().setWorkfeedLoaded(true);
				runOnUiThread(new Runnable() {
					public void run() {
						show();
					}
				});
			}
		};
		listener.showSendMessage(getString(R.string.loading));
		// The same Date is passed as both bounds of the request.
		new HttpNetworkRequest(new GetWorkfeedInfo(now, now, InfoFilterFactory.getInfoFilter(null)), listener).submitRequest();
	}

	private void show() {
		// Clearing first keeps the list equal to DataFacade's feed when show runs again after a
		// refresh.
		adapter.clear();
		for (WorkFeedModel item : DataFacade.getInstance().getWorkfeed()) {
			adapter.add(item);
		}
		// An empty feed leaves the list empty and also shows a dialog saying so.
		if (adapter.isEmpty()) {
			AndroidApplicationMessenger.getInstance().showDialogInfo(getString(R.string.workfeed_empty),
					getString(R.string.workfeed_currently_empty_try_again_later_));
		}
	}

	/** Opens what the entry links to; an entry without a link has no click listener. */
	private void open(WorkFeedModel item) {
		// Each comparison calls equals on the constant, so a link of no known type falls through
		// to the toast.
		String link = item.getEventLink();
		if (WorkFeedModel.APPROVAL.equals(link)) {
			Intent intent = new Intent(this, ApprovalsActivity.class);
			intent.putExtra(ApprovalsActivity.IS_FROM_WORKFEED, true);
			intent.putExtra("employeeId", item.getEmployeeId());
			startActivity(intent);
		} else if (WorkFeedModel.TIMECARD.equals(link)) {
			Intent intent = new Intent(this, TimeCardActivity.class);
			intent.putExtra("employeeId", item.getEmployeeId());
			startActivity(intent);
		} else if (WorkFeedModel.MESSAGE_DETAILS.equals(link)) {
			showDetails(item);
		} else {
			Toast.makeText(this, R.string.invalid_workfeed_type, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * item is final because the anonymous listener reads its name when the details arrive.
	 */
	private void showDetails(final WorkFeedModel item) {
		GetWorkfeedDetailsByIdListener listener = new GetWorkfeedDetailsByIdListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				// The answer is HTML: Html.fromHtml turns it into text, and trim drops the
				// whitespace left around it.
				AndroidApplicationMessenger.getInstance().showDialogInfo(item.getName(),
						Html.fromHtml((String) result).toString().trim());
			}
		};
		listener.showSendMessage(getString(R.string.loading));
		new HttpNetworkRequest(new GetWorkfeedDetailsByIdInfo(item.getWorkFeedId()), listener).submitRequest();
	}

	private class WorkfeedAdapter extends ArrayAdapter<WorkFeedModel> {

		WorkfeedAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final WorkFeedModel item = getItem(position);
			// A new row is built on every call; convertView is not reused.
			FancyLineItem line = new FancyLineItem(getLayoutInflater());
			line.setFirstLevelItem(item.getDisplayText());
			line.setSecondLevelItem(DateFormatSetting.DATE_AND_TIME_FORMAT.format(item.getDate()));
			// Entries whose link is NONE get no listener, so tapping them does nothing.
			if (!WorkFeedModel.NONE.equals(item.getEventLink())) {
				line.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						open(item);
					}
				});
			}
			return line.getLayout();
		}
	}
}
