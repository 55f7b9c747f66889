/*
 * Lists the employees whose shifts can be swapped with the user's shift. A tap stores the chosen
 * employee in the shared ShiftSwapEmployeeModel and opens SelectTargetShiftFromEmployeeActivity.
 * The shift id arrives as the "shiftId" intent extra and drives every EmployeeAdapter load. The
 * first load passes false and refresh passes true.
 */
package com.valdanix.mmc.ui.shift;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.BaseShiftSwapActivity;
import com.valdanix.mmc.ui.shift.model.EmployeeAdapter;
import com.valdanix.mmc.ui.shift.model.ScheduleModel;
import com.valdanix.mmc.ui.shift.model.ShiftSwapEmployeeModel;

import roboguice.inject.InjectView;

public class EmployeesForSwapActivity extends BaseShiftSwapActivity implements AdapterView.OnItemClickListener
{
	@InjectView(android.R.id.list) ListView list;
	private EmployeeAdapter m_adapter;
	@Inject ScheduleModel scheduleModel;
	@Inject ShiftSwapEmployeeModel ssEmployeeModel;
	/**
	 * Holds -1 when the extra is absent.
	 */
	private int shiftId;
	TextView title;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employees);
		
		title				= (TextView)findViewById(R.id.titleName);
		
		this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		String shiftSwapEmployeesText = getString(R.string.shift_swap_employees); 
		title.setText(shiftSwapEmployeesText);
	
		m_adapter = new EmployeeAdapter (
				this,
				R.layout.target_shift_swap_employee_list_item,
				ssEmployeeModel);

		
		Intent	parentIntent	= getIntent();
		
		shiftId		= parentIntent.getIntExtra("shiftId", -1);

		// Without a shift id the adapter has nothing to load, so the activity refuses to start.
		if (shiftId == -1) throw new IllegalArgumentException ();
		
		list.setAdapter(m_adapter);
		list.setOnItemClickListener(this);
		m_adapter.update (false,shiftId);
	}
	
    protected void refresh() 
    {
    	m_adapter.update (true,shiftId);
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
	{
		// The row position indexes ssEmployeeModel.employees directly; this relies on the adapter
		// being built over that same model in the same order.
		ssEmployeeModel.targetEmployee	= ssEmployeeModel.employees.get(position);

		// No extra is put on the intent; the next screen has to read the chosen employee from the
		// shared model.
		startActivityForResult(
			new Intent(EmployeesForSwapActivity.this, SelectTargetShiftFromEmployeeActivity.class),
			9671111);
	}
}
