package com.valdanix.mmc.ui.shift.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.EmployeesModel;

/**
 * The colleagues who may take a shift, in the order of the swap model's list.
 */
public class EmployeeAdapter extends ArrayAdapter<EmployeesModel> {

	private final Context context;
	private final int rowLayout;
	private final ShiftSwapEmployeeModel ssEmployeeModel;

	public EmployeeAdapter(Context context, int rowLayout, ShiftSwapEmployeeModel ssEmployeeModel) {
		// The adapter is backed by the model's own list, so clear() and additions through the
		// adapter change ssEmployeeModel.employees too.
		super(context, rowLayout, ssEmployeeModel.employees);
		this.context = context;
		this.rowLayout = rowLayout;
		this.ssEmployeeModel = ssEmployeeModel;
	}

	/** Empties the list and fetches the shift's colleagues, forced or not: the list may hold another shift's. */
	public void update(boolean forced, int shiftId) {
		clear();
		ssEmployeeModel.fetchEmployeesForSwap(context, this, shiftId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the row the list hands back; otherwise inflates with attachToRoot false, since
		// the list view adds the row itself.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(rowLayout, parent, false);
		((TextView) row.findViewById(R.id.target_shift_swap_employee_list_item_textview))
				.setText(getItem(position).getName());
		return row;
	}
}
