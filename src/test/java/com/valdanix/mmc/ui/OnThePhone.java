package com.valdanix.mmc.ui;

import android.widget.TextView;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;
import standin.Phone;

/**
 * The app on the device stand-in, pointed at a fresh backend stand-in for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OnThePhone {

	protected Backend backend;
	protected Phone phone;

	@Before
	public void startBackend() {
		// A fresh backend per test, so changes to its store never carry over.
		backend = Backend.start();
		// The app must be pointed at this backend before any screen is opened.
		WebServiceConstants.saveUrls(backend.fujiUrl(), backend.harmonyUrl(), backend.operationsUrl());
		DataFacade.getInstance();
		// The facade is a singleton; resetting it drops the previous test's session.
		DataFacade.resetDataFacade();
		phone = new Phone();
	}

	@After
	public void stopBackend() {
		// JUnit runs this after the subclasses' @After methods.
		backend.stop();
	}

	/** The user's messages no longer wait to be read. */
	protected void readAllMessages() {
		for (JSONObject message : backend.store().all("messages", null, null)) {
			// Without "user" a message is no longer waiting for anyone.
			message.remove("user");
		}
	}

	protected String text(String id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	protected String dialogText() {
		// The confirmation dialogs show their question in the standard message view.
		return ((TextView) phone.dialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Logs in from the login screen. */
	protected void login(String user, String password) {
		phone.open(LoginActivity.class);
		phone.type("login", user);
		phone.type("password", password);
		phone.click("submit");
	}
}
