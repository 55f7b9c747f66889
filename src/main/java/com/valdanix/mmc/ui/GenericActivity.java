package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.valdanix.j2me.framework.location.GPSManager;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.ApplicationReference;
import com.valdanix.mmc.java.command.LogoutCommand;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.Hyperfind;
import com.valdanix.mmc.java.model.HyperfindCollection;
import com.valdanix.mmc.java.model.manager.ContactInformation;
import com.valdanix.mmc.java.settings.FeatureConfig;

import roboguice.activity.RoboActivity;

/**
 * The base of the app's screens. While a screen is in front it is the one that the messenger
 * shows dialogs on; it carries the common options menu (refresh, home, hyperfind, change password,
 * log out) as its flags allow, and logs out back to the login screen.
 */
public class GenericActivity extends RoboActivity {

	private static final int MENU_REFRESH = 91001;
	private static final int MENU_DASH = 91002;
	private static final int MENU_HYPERFIND = 91003;
	private static final int MENU_CHANGE_PASSWORD = 91004;
	private static final int MENU_LOGOUT = 91005;
	private static final int GPS_INTERVAL = 120000;

	protected final String TAG = getClass().getSimpleName();

	protected boolean addRefreshOption = true;
	protected boolean addDashOption = true;
	protected boolean hideHyperfind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationReference.getApplicationReference().setApplicationMessenger(AndroidApplicationMessenger.getInstance());
		AndroidApplicationMessenger.getInstance().setActivity(this);
	}

	/**
	 * The screen in front keeps the device's location coming, which punches carry.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AndroidApplicationMessenger.getInstance().setActivity(this);
		GPSManager.getManager().requestUpdateGPS(this, GPS_INTERVAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GPSManager.getManager().removeGPSUpdate(this);
	}

	public void setScreenTitle(int titleId) {
		setScreenTitle(getString(titleId));
	}

	public void setScreenTitle(String title) {
		((TextView) findViewById(R.id.titleName)).setText(title);
	}

	/**
	 * Loads the screen's data again; screens that show data override it.
	 */
	protected void refresh() {
	}

	/**
	 * Returns to the login screen and drops every screen of the session.
	 */
	public void logout() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	public int dipsToPx(int dips) {
		return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Lists a person's contacts; a tap texts, calls or mails the one chosen.
	 */
	public void displayContactInfo(final ContactInformation[] contacts) {
		String[] items = new String[contacts.length];
		for (int i = 0; i < contacts.length; i++) {
			items[i] = contacts[i].toString();
		}
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String value = contacts[which].getContactValue();
				switch (contacts[which].getContactType()) {
				case 1:
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + value)));
					break;
				case 2:
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
					break;
				default:
					startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value)));
				}
			}
		}).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (addRefreshOption) {
			menu.add(0, MENU_REFRESH, 0, R.string.refresh);
		}
		if (addDashOption) {
			menu.add(0, MENU_DASH, 0, R.string.home);
		}
		if (!hideHyperfind && FeatureConfig.featureEnabled(FeatureConfig.FILTER_FEATURE)) {
			menu.add(0, MENU_HYPERFIND, 0, R.string.hyperfind);
		}
		if (FeatureConfig.featureEnabled(FeatureConfig.CHANGE_PASSWORD)) {
			menu.add(0, MENU_CHANGE_PASSWORD, 0, R.string.change_password);
		}
		menu.add(0, MENU_LOGOUT, 0, R.string.logout);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_REFRESH:
			refresh();
			return true;
		case MENU_DASH:
			showDashboard();
			return true;
		case MENU_HYPERFIND:
			pickHyperfind();
			return true;
		case MENU_CHANGE_PASSWORD:
			startActivity(new Intent(this, ChangePasswordActivity.class));
			return true;
		case MENU_LOGOUT:
			new AlertDialog.Builder(this).setTitle(R.string.logout_confirm).setMessage(R.string.confirmLogoutMessage)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							new LogoutCommand().execute();
						}
					}).setNegativeButton(R.string.no, null).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The first tab of the main screen; a screen opened over the tabs closes to reach it.
	 */
	private void showDashboard() {
		if (getParent() instanceof TabActivity) {
			((TabActivity) getParent()).getTabHost().setCurrentTab(0);
		} else {
			Intent intent = new Intent(this, MainTabActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	private void pickHyperfind() {
		final HyperfindCollection hyperfinds = DataFacade.getInstance().getHyperfinds();
		final Hyperfind[] items = hyperfinds.getItems();
		String[] names = new String[items.length];
		int checked = 0;
		for (int i = 0; i < items.length; i++) {
			names[i] = items[i].getName();
			if (items[i] == hyperfinds.getSelectedHyperfind()) {
				checked = i;
			}
		}
		new AlertDialog.Builder(this).setTitle(R.string.pick_a_hyperfind)
				.setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						hyperfinds.setSelectedHyperfind(items[which]);
						dialog.dismiss();
						refresh();
					}
				}).show();
	}
}
