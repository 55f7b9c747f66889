package com.valdanix.mmc.ui.shift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.BaseShiftSwapActivity;
import com.valdanix.mmc.ui.shift.model.ShiftSwapEmployeeModel;

/**
 * The shifts of the colleague picked for a swap. Tapping one records it as the shift asked for
 * and opens the confirmation.
 */
public class SelectTargetShiftFromEmployeeActivity extends BaseShiftSwapActivity implements
		AdapterView.OnItemClickListener {

	@Inject ShiftSwapEmployeeModel ssEmployeeModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_target_shift_from_employee);
		((TextView) findViewById(R.id.titleName)).setText(ssEmployeeModel.targetEmployee.getName());
		ListView list = (ListView) findViewById(R.id.targetEmployeeShiftsListView);
		list.setAdapter(ssEmployeeModel.getEmployeeShiftAdapter(this));
		list.setOnItemClickListener(this);
		// The shifts are kept for one colleague at a time.
		ssEmployeeModel.clear();
		ssEmployeeModel.update(false, this);
	}

	@Override
	protected void refresh() {
		ssEmployeeModel.clear();
		ssEmployeeModel.update(true, this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The picked shift is set before the confirmation opens.
		ssEmployeeModel.targetShift = ssEmployeeModel.getShift(position);
		startActivityForResult(new Intent(this, ConfirmShiftSwapActivity.class), 0);
	}
}
