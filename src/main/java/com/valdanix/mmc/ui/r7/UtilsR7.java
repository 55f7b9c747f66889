package com.valdanix.mmc.ui.r7;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.valdanix.mmc.java.model.manager.ApprovalModal;

import java.util.ArrayList;

/**
 * Helpers shared by the screens.
 */
public class UtilsR7 {

	/**
	 * @return the requests whose status is one of the given ones, ignoring case; never null
	 */
	public static ArrayList<ApprovalModal> getRequestsByStatus(ArrayList<ApprovalModal> requests, String[] statuses) {
		ArrayList<ApprovalModal> result = new ArrayList<ApprovalModal>();
		// The input order is kept, and the break adds each request at most once even if several
		// statuses match.
		for (ApprovalModal request : requests) {
			for (String status : statuses) {
				// Called on the status so a request with a null status never matches. The statuses
				// array itself must hold no nulls.
				if (status.equalsIgnoreCase(request.getStatus())) {
					result.add(request);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Makes a view act as a spinner: a tap shows the items with the current one checked, and a pick
	 * is handed to the callback with the key.
	 */
	public static void setOnClickFakeSpinnerListener(View fakeSpinner, final String[] items, final String key,
			final OnFakeSpinnerItemSelected callback) {
		fakeSpinner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An index of -1 from the callback leaves no item checked.
				new AlertDialog.Builder(v.getContext()).setSingleChoiceItems(items, callback.getSelectedIndex(key),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The dialog closes before the callback, so the callback may open
								// another one.
								dialog.dismiss();
								callback.onFakeSpinnerItemSelected(which, key);
							}
						}).show();
			}
		});
	}

	/**
	 * @return true when the device offers the named shared library, such as the maps add-on
	 */
	public static boolean hasSystemSharedLibraryInstalled(Context context, String library) {
		// The package manager may return null; that counts as not installed.
		String[] libraries = context.getPackageManager().getSystemSharedLibraryNames();
		if (libraries != null) {
			for (String name : libraries) {
				if (name.equals(library)) {
					return true;
				}
			}
		}
		return false;
	}

	/** "TimeOffRequest" reads "Time Off Request". */
	public static String splitCamelCase(String text) {
		// "HTTPServer" reads "HTTP Server". Digits are no boundary, so "Day2Off" stays as it is.
		return text.replaceAll("(?<=[a-z])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", " ");
	}
}
