/*
 * Fills the punch-status text views and the labour list from a PunchStatusModel. Two fixed states,
 * "updating" and "unknown", write one string to all three text views. setPunchStatusText_r9 hands
 * status, time and location to setPunchStatusText_r8, then rebuilds the labour group.
 * setPunchStatusText_r8 falls back to "location unavailable" and "unknown" when the model is null
 * or a field is empty. The only state held is the inflater given at construction.
 */
package com.valdanix.mmc.ui.punch;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PunchStatusImpl {

	private LayoutInflater layoutInflater;

	public PunchStatusImpl(LayoutInflater layoutInflater) {
		this.layoutInflater = layoutInflater;
	}

	public void setPunchStatusTextToUpdateState(Resources resources,
			TextView currentPunchStatus, TextView lastPunchTime,
			TextView locationDiscoveryStatus) {

		String updatingStr = resources.getString(R.string.updating_punch_status);
		currentPunchStatus.setText(updatingStr);
		lastPunchTime.setText(updatingStr);
		locationDiscoveryStatus.setText(updatingStr);

	}

	public void setPunchStatusText_r9(Resources resources,
			PunchStatusModel psm, TextView currentPunchStatus,
			TextView lastPunchTime, TextView locationDiscoveryStatus,
			ViewGroup lastPunchLabours, boolean isGetPunchStatusEnabled) {

		// setPunchStatusText_r8 runs first and copes with a null psm; the labour part below then
		// skips a null psm, leaving the group as it was.
		setPunchStatusText_r8(resources, psm, currentPunchStatus,
				lastPunchTime, locationDiscoveryStatus,
				isGetPunchStatusEnabled);

		// update labours
		if (psm != null) {
			MultiLabourOption[] labours = psm.getLabours();
			// An empty array hides the whole labour group instead of leaving an empty section.
			if (labours.length == 0) {
				lastPunchLabours.setVisibility(View.GONE);
			} else {
				lastPunchLabours.setVisibility(View.VISIBLE);
				// Cleared before re-adding so repeated renders don't stack rows. Each labour adds
				// two children, a divider then a row, so two labours give four children.
				lastPunchLabours.removeAllViews();
				for (int i = 0; i < labours.length; i++) {
					MultiLabourOption labour = labours[i];
					// Inflated against the group with attachToRoot false, so it takes the group's
					// layout params but is added only by the explicit addView below.
					View lineItem = layoutInflater.inflate(R.layout.style_r7_list_divider,
							lastPunchLabours, false);
					lineItem.setPadding(0, 20, 0, 20);
					lastPunchLabours.addView(lineItem);

					lineItem = layoutInflater.inflate(R.layout.line_item_r7, null);
					TextView listItemValue = (TextView) lineItem
							.findViewById(R.id.listItemValue);
					TextView listItemName = (TextView) lineItem
							.findViewById(R.id.listItemName);
					// The description goes in the name label and the labour's name in the value
					// field.
					listItemName.setText(labour.description);
					listItemValue.setText(labour.name);

					lastPunchLabours.addView(lineItem);
				}
			}
		}
	}

	public void setPunchStatusText_r8(Resources resources,
			PunchStatusModel psm, TextView currentPunchStatus,
			TextView lastPunchTime, TextView locationDiscoveryStatus,
			boolean isGetPunchStatusEnabled) {

		// The disabled branch writes only the three texts and reads nothing from psm.
		if (!isGetPunchStatusEnabled) {

			String disabledStr = resources.getString(R.string.disabled);
			currentPunchStatus.setText(disabledStr);
			lastPunchTime.setText(disabledStr);
			locationDiscoveryStatus.setText(disabledStr);

		} else {

			String noLocationStr = resources
					.getString(R.string.location_unavailable);

			// Defaults for a null psm: the unknown punch state and the "location unavailable"
			// text. An empty or null address also keeps this fallback.
			int punchStatusInt = PunchStatusModel.PUNCH_UNKNOWN_STATE;
			String addressToDisplayStr = noLocationStr;

			if (psm != null) {
				punchStatusInt = psm.getPunchStatus();
				if (psm.getPunchlocationAddress() != null
						&& psm.getPunchlocationAddress().length() > 0) {

					addressToDisplayStr = psm.getPunchlocationAddress();
				}

			}

			updateAddress(addressToDisplayStr, locationDiscoveryStatus);
			switch (punchStatusInt) {
			case PunchStatusModel.PUNCH_IN_STATE:
				currentPunchStatus.setText(resources.getString(R.string.punched_in));

				break;

			case PunchStatusModel.PUNCH_OUT_STATE:

				currentPunchStatus.setText(resources
						.getString(R.string.punched_out));
				break;

			case PunchStatusModel.PUNCH_UNKNOWN_STATE:

				currentPunchStatus.setText(R.string.unknown);
				break;

			// Any other state value leaves currentPunchStatus unchanged, for example still showing
			// "updating".
			default:
				break;
			}

			// Month/day/two-digit year, then 12-hour time with an AM/PM marker, in the default
			// locale and time zone.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"MM/dd/yy, h:mm a");
			Date lastPunchDate = null;
			if (psm != null) {

				lastPunchDate = psm.getLastPunchDate();
			}

			if (lastPunchDate != null) {
				String dateStr = sdf.format(lastPunchDate);
				lastPunchTime.setText(dateStr);
			} else {
				lastPunchTime.setText(R.string.unknown);
			}
		}
	}

	public void updateAddress(String address,
			TextView locationDiscoveryStatus) {
		locationDiscoveryStatus.setText(address);
	}

	public void setPunchStatusTextToUnavailableState(Resources resources,
			final TextView currentPunchStatus, final TextView lastPunchTime,
			final TextView locationDiscoveryStatus) {
		// The same "unknown" string goes in all three fields, including the location.
		String updatingStr = resources.getString(R.string.unknown);
		currentPunchStatus.setText(updatingStr);
		lastPunchTime.setText(updatingStr);
		locationDiscoveryStatus.setText(updatingStr);

	}

}
