package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.preference.Preference;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.command.LoginCommand;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetCustomUrlsInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetCustomUrlsListener;
import com.valdanix.mmc.java.webservices.listener.employee.LoginWSListener;
import com.valdanix.mmc.ui.messages.MessagesActivity;
import com.valdanix.rim.component.login.LoginDetailModel;
import com.valdanix.rim.framework.util.JadReader;

import java.util.Hashtable;

/**
 * Logs the user in. The advanced settings, from the menu, hold the customer id and fetch the
 * service addresses from a configuration file. Remembered credentials fill the fields when the
 * server allows it.
 */
public class LoginActivity extends GenericActivity implements View.OnClickListener {

	private static final String SAVED_USER = "loginUser";
	private static final String SAVED_PASSWORD = "loginPassword";
	private static final int MENU_ADVANCED = 1;

	private EditText userName;
	private EditText password;
	private CheckBox rememberMe;
	private AlertDialog advancedDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		userName = (EditText) findViewById(R.id.login);
		password = (EditText) findViewById(R.id.password);
		rememberMe = (CheckBox) findViewById(R.id.rememberMe);
		findViewById(R.id.submit).setOnClickListener(this);

		LoginDetailModel details = LoginDetailModel.getInstance();
		Preference preference = JadReader.getJadReader();
		details.user = preference.getProperty(SAVED_USER);
		details.password = preference.getProperty(SAVED_PASSWORD);
		details.saveCredentials = details.password != null;
		userName.setText(details.user);
		password.setText(details.password);
		rememberMe.setChecked(details.saveCredentials);
	}

	public void onClick(View v) {
		final LoginDetailModel details = LoginDetailModel.getInstance();
		details.user = userName.getText().toString().trim();
		details.password = password.getText().toString();
		details.saveCredentials = rememberMe.isChecked();
		if (details.user.length() == 0) {
			AndroidApplicationMessenger.getInstance().showDialogInfo(getString(R.string.blank_username));
			return;
		}
		if (details.password.length() == 0) {
			AndroidApplicationMessenger.getInstance().showDialogInfo(getString(R.string.blank_password));
			return;
		}
		LoginWSListener listener = new LoginWSListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				rememberCredentials(details);
				loadNextActivity();
			}
		};
		new LoginCommand(details.user, details.password, listener, getString(R.string.connecting_to_the_server_please_wait_)).execute();
	}

	/**
	 * Keeps the user name, and the password as well when the user asks and the server allows it.
	 */
	private void rememberCredentials(LoginDetailModel details) {
		boolean keepPassword = details.saveCredentials && FeatureConfig.getFeatureConfig().autoLoginAllowed();
		Preference preference = JadReader.getJadReader();
		preference.setProperty(SAVED_USER, details.user);
		preference.setProperty(SAVED_PASSWORD, keepPassword ? details.password : null);
	}

	/**
	 * A user with several accounts chooses one first; unread messages come before the main screen.
	 */
	private void loadNextActivity() {
		Intent intent;
		if (DataFacade.getInstance().getAccounts() != null) {
			intent = new Intent(this, SelectionAccountActivity.class);
		} else if (DataFacade.getInstance().hasMessagesToRead()) {
			intent = new Intent(this, MessagesActivity.class);
		} else {
			intent = new Intent(this, MainTabActivity.class);
		}
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ADVANCED, 0, R.string.advanced);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADVANCED) {
			showAdvancedSettings();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showAdvancedSettings() {
		View view = LayoutInflater.from(this).inflate(R.layout.advanced_login, null);
		final EditText customerId = (EditText) view.findViewById(R.id.customername);
		final CheckBox customUrls = (CheckBox) view.findViewById(R.id.custom_urls_checkBox);
		final EditText configUrl = (EditText) view.findViewById(R.id.customUrlEditText);
		customerId.setText(WebServiceConstants.loadCustomerId());
		view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String id = customerId.getText().toString().trim();
				if (id.length() == 0) {
					AndroidApplicationMessenger.getInstance().showDialogInfo(getString(R.string.blankCustomerId));
					return;
				}
				saveCustomerId(id);
				if (!customUrls.isChecked()) {
					advancedDialog.dismiss();
				} else if (URLUtil.isValidUrl(configUrl.getText().toString().trim())) {
					fetchCustomUrls(configUrl.getText().toString().trim());
				} else {
					AndroidApplicationMessenger.getInstance().showDialogInfo(getString(R.string.invalid_url));
				}
			}
		});
		view.findViewById(R.id.clearConnectionSettings).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WebServiceConstants.saveUrls(null, null, null);
				saveCustomerId(null);
				advancedDialog.dismiss();
				Toast.makeText(LoginActivity.this, R.string.connect_settings_cleared, Toast.LENGTH_LONG).show();
			}
		});
		advancedDialog = new AlertDialog.Builder(this).setTitle(R.string.settings).setView(view).show();
	}

	private void saveCustomerId(String customerId) {
		WebServiceConstants.saveCustomerId(customerId);
		DataFacade.getInstance().setCustomerId(customerId);
	}

	/**
	 * Reads the service addresses, and the customer id when it names one, from the file.
	 */
	private void fetchCustomUrls(String url) {
		GetCustomUrlsListener listener = new GetCustomUrlsListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				Hashtable urls = (Hashtable) result;
				String fuji = (String) urls.get(FUJI);
				String harmony = (String) urls.get(HARMONY);
				if (fuji.length() == 0 || harmony.length() == 0) {
					AndroidApplicationMessenger.getInstance().showDialogInfo(getString(R.string.the_harmony_fuji_urls_cannot_be_blank_));
					return;
				}
				String operations = (String) urls.get(OPERATIONS);
				WebServiceConstants.saveUrls(fuji, harmony, operations.length() == 0 ? null : operations);
				String customer = (String) urls.get(CUSTOMER);
				if (customer.length() > 0) {
					saveCustomerId(customer);
				}
				advancedDialog.dismiss();
				Toast.makeText(LoginActivity.this, R.string.custom_urls_successfully_updated, Toast.LENGTH_LONG).show();
			}
		};
		listener.showSendMessage();
		new HttpNetworkRequest(new GetCustomUrlsInfo(url), listener).submitRequest();
	}
}
