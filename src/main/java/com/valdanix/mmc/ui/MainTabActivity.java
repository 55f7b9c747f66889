/*
 * Builds the tab host once, in onCreate, from the dashboard model, the enabled features and the
 * server's tab list. The order of the addTab calls is the order of the tabs, so a new tab's place
 * is set by where its call goes. Each tab holds an intent, and the tab host runs that screen as
 * the tab's content. When the activity is brought back with a new intent, onNewIntent moves the
 * selection back to the first tab.
 */
package com.valdanix.mmc.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.TabInfo;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.models.DashboardModel;
import com.valdanix.mmc.ui.dashboard.DashboardActivity;
import com.valdanix.mmc.ui.operation.InboxActivity;
import com.valdanix.mmc.ui.shift.CalendarActivity;
import com.valdanix.mmc.ui.shift.GenericScheduleActivity;
import com.valdanix.mmc.ui.shift.ScheduleActivity;
import com.valdanix.mmc.ui.shift.ShiftOfferActivity;
import com.valdanix.mmc.ui.shift.TeamScheduleActivity;

/**
 * The main screen after login: a tab for each screen that the user's features open, the dashboard
 * first when there is enough for it to show, then the server's web page tabs.
 */
public class MainTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabs);
		// setContentView must come first, because getTabHost looks up the tab host in the layout
		// it set.
		TabHost tabHost = getTabHost();
		if (new DashboardModel().shouldDisplayDashboardScreen()) {
			addTab(tabHost, getString(R.string.tab_dashboard), new Intent(this, DashboardActivity.class));
		}
		if (FeatureConfig.featureEnabled(FeatureConfig.TIMECARD_FEATURE)) {
			addTab(tabHost, getString(R.string.tab_timeCards), new Intent(this, TimeCardActivity.class));
		}
		if (FeatureConfig.featureEnabled(FeatureConfig.SCHEDULE_FEATURE)) {
			// The schedule opens in the view that was last switched to.
			boolean month = MMCApplication.getInstance().getPreferenceHandler().getIntProperty(
					GenericScheduleActivity.SCHEDULE_TYPE_KEY, GenericScheduleActivity.SCHEDULE_TYPE_PERIOD) == GenericScheduleActivity.SCHEDULE_TYPE_MONTH;
			// With no stored view type the default is the period type, so the list schedule opens
			// until the month view has been stored.
			addTab(tabHost, getString(R.string.tab_schedule), new Intent(this, month ? CalendarActivity.class : ScheduleActivity.class));
		}
		// Requests and accruals share one screen; accruals alone give it its own tab.
		if (FeatureConfig.featureEnabled(FeatureConfig.REQUESTS_FEATURE)) {
			addTab(tabHost, getString(R.string.tab_requests), new Intent(this, RequestsActivity.class));
		} else if (FeatureConfig.featureEnabled("Harmony.Employee.Accurals")) {
			// Both branches open the same screen and only the label differs, so at most one of
			// these tabs is added.
			addTab(tabHost, getString(R.string.tab_accruals), new Intent(this, RequestsActivity.class));
		}
		if (FeatureConfig.featureEnabled(FeatureConfig.EMPLOYEES_FEATURE)) {
			addTab(tabHost, getString(R.string.my_team), new Intent(this, EmployeesActivity.class));
		}
		if (FeatureConfig.featureEnabled(FeatureConfig.OPERATION_INBOX)) {
			addTab(tabHost, getString(R.string.tab_operations), new Intent(this, InboxActivity.class));
		}
		if (FeatureConfig.featureEnabled(FeatureConfig.SIGN_OFF_FEATURE)) {
			addTab(tabHost, getString(R.string.tab_signOff), new Intent(this, SignOffActivity.class));
		}
		if (FeatureConfig.featureEnabled(FeatureConfig.WORKFEED_FEATURE)) {
			addTab(tabHost, getString(R.string.tab_workfeed), new Intent(this, WorkfeedActivity.class));
		}
		if (FeatureConfig.featureEnabled(FeatureConfig.FORM_USER)) {
			addTab(tabHost, getString(R.string.forms), new Intent(this, FormsLibraryActivity.class));
		}
		if (FeatureConfig.featureEnabled(FeatureConfig.SHIFT_OFFER_FEATURE)) {
			addTab(tabHost, getString(R.string.tab_shiftOffer), new Intent(this, ShiftOfferActivity.class));
		}
		if (FeatureConfig.featureEnabled(FeatureConfig.MANAGER_SCHEDULEING_FEATURE)) {
			addTab(tabHost, getString(R.string.tab_teamSchedule), new Intent(this, TeamScheduleActivity.class));
		}
		// Server tabs always come after every feature tab; a null list adds none.
		TabInfo[] tabs = DataFacade.getInstance().getTabs();
		if (tabs != null) {
			for (TabInfo tab : tabs) {
				Intent intent = new Intent(this, GenericWebViewActivity.class);
				intent.putExtra("Title", tab.name);
				intent.putExtra("url", tab.url);
				// The tab's name is both its label and its tag, so two server tabs with one name
				// share a tag.
				addTab(tabHost, tab.name, intent);
			}
		}
	}

	private void addTab(TabHost tabHost, String label, Intent intent) {
		// The same text serves as the tag and the indicator, and setContent with an intent makes
		// the tab host start that activity as the tab's content.
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label).setContent(intent));
	}

	/**
	 * Reached again from a screen's home option: shows the first tab.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Index 0 is the dashboard when it was added, else the first enabled feature tab, else the
		// first server tab.
		getTabHost().setCurrentTab(0);
	}
}
