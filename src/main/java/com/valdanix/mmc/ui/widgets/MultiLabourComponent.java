package com.valdanix.mmc.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.command.GetLaborsByEmployeeCommand;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourCollection;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOptionList;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.webservices.listener.employee.GetLaboursByEmployeeListener;
import com.valdanix.mmc.models.MLPModel;
import com.valdanix.mmc.ui.r7.OnFakeSpinnerItemSelected;
import com.valdanix.mmc.ui.r7.UtilsR7;

/**
 * An employee's labour lists, one fake spinner each, with one option chosen in every list. The
 * lists come from the labour service, or from the cache of an earlier request.
 */
public class MultiLabourComponent extends LinearLayout {

	/**
	 * Told of each option that the user picks, only in the build where a pick punches at once.
	 */
	public interface OnLabourSelectedHandler {
		void onLabourSelected(MultiLabourOption mlo);
	}

	/** The lists and the selection in each, by the list's description. */
	private final Labours model = new Labours();
	private OnLabourSelectedHandler handler;
	private boolean readOnly;

	public MultiLabourComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void Initialize(EmployeesModel employee) {
		Initialize(employee, null);
	}

	/**
	 * @param existing the options to show chosen, or null for the first of each list
	 */
	public void Initialize(EmployeesModel employee, final MultiLabourOption[] existing) {
		// Only success is handled here; rows are built when the service answers, so the component
		// stays empty until then.
		GetLaboursByEmployeeListener listener = new GetLaboursByEmployeeListener(getContext(), employee.getId()) {
			@Override
			protected void networkRequestSuccess(Object result) {
				show((MultiLabourCollection) result, existing);
			}
		};
		new GetLaborsByEmployeeCommand(employee, listener).execute();
	}

	public void setOnLabourSelectedHandler(OnLabourSelectedHandler handler) {
		this.handler = handler;
	}

	public void setReadOnly() {
		// The flag covers rows that show() adds later; the loop covers rows already shown.
		readOnly = true;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(null);
			getChildAt(i).findViewById(R.id.drop_down_indicator).setVisibility(GONE);
		}
	}

	/**
	 * @return the chosen option of each list, or null before the lists have come
	 */
	public MultiLabourOption[] getSelectedOptions() {
		return model.getSelectedOptions();
	}

	private void show(MultiLabourCollection collection, MultiLabourOption[] existing) {
		model.setCollection(collection);
		// Rows of an earlier Initialize are dropped, so calling it twice does not double them.
		removeAllViews();
		MultiLabourOptionList[] lists = collection.getOptionLists();
		// With no lists the component is hidden and no rows are added.
		if (lists.length == 0) {
			setVisibility(GONE);
		}
		for (MultiLabourOptionList list : lists) {
			// Chosen before the row is built, so the row opens showing it.
			model.setSelectedLaboursIndexes(list.description, chosen(list, existing));
			final View row = LayoutInflater.from(getContext()).inflate(R.layout.list_item_spinner_r7, this, false);
			((TextView) row.findViewById(R.id.listItemName)).setText(list.description);
			((TextView) row.findViewById(R.id.listItemValue)).setText(model.getSelectedJobString(list.description));
			if (readOnly) {
				row.findViewById(R.id.drop_down_indicator).setVisibility(GONE);
			} else {
				UtilsR7.setOnClickFakeSpinnerListener(row, model.getLabourNamesAsStrings(list.description), list.description,
						new OnFakeSpinnerItemSelected() {
							public void onFakeSpinnerItemSelected(int index, String description) {
								model.setSelectedLaboursIndexes(description, index);
								((TextView) row.findViewById(R.id.listItemValue)).setText(model.getSelectedJobString(description));
								// The handler hears of a pick only when it is set and
								// FeatureConfig reports that build; otherwise a pick only updates
								// the model and the row.
								if (handler != null && FeatureConfig.getFeatureConfig().isInforBuild()) {
									handler.onLabourSelected(model.getSelectedLabour(index, description));
								}
							}

							// Read from the model, so it follows picks made since the row was
							// built.
							public int getSelectedIndex(String description) {
								return model.getSelectedLaboursIndexes(description);
							}
						});
			}
			addView(row);
		}
	}

	/**
	 * @return the index of the list's option among the existing ones, else 0
	 */
	private static int chosen(MultiLabourOptionList list, MultiLabourOption[] existing) {
		MultiLabourOption[] options = list.getOptions();
		// Options are checked in list order and the first that equals any existing one wins:
		// options A, B, C with existing C, B give 1. Null existing gives 0.
		for (int i = 0; existing != null && i < options.length; i++) {
			for (MultiLabourOption option : existing) {
				if (options[i].equals(option)) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * The labour model over a collection that this component loads.
	 */
	private static class Labours extends MLPModel {
		/**
		 * Lets this component hand the model the collection it loaded.
		 */
		void setCollection(MultiLabourCollection collection) {
			mlc = collection;
		}
	}
}
