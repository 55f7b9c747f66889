/*
 * Shows a list of employee actions, currently the punch and schedule labels, with each row drawn
 * from the employee_dash_item layout. onCreate builds the label array and hands it to an inner
 * ArrayAdapter subclass, which puts each label into its row's name view.
 */
package com.valdanix.mmc.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.mmc.core.R;

public class EmployeeDashActivity extends GenericActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employee_dash);

		ListView list = (ListView) findViewById(R.id.dashList);
		list.setAdapter(new EmployeeDashAdapter(this, R.layout.employee_dash_item, getActionsForUser()));

	}

	/**
	 * The array has a fixed length of two, so adding an action means resizing it here; its order
	 * is the row order.
	 */
	private String[] getActionsForUser() {
		String[] arr = new String[2];
		arr[0] = getString(R.string.punch);
		arr[1] = getString(R.string.schedule);
		return arr;
	}

	private class EmployeeDashAdapter extends ArrayAdapter<String> {

		private String[] items;

		public EmployeeDashAdapter(Context context, int textViewResourceId, String[] items2) {
			super(context, textViewResourceId, items2);
			this.items = items2;
		}

		public boolean isEnabled(int position) {
			return true;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses the recycled row when the list supplies one and inflates a new row only when
			// convertView is null; the label is read straight from the array by position.
			LayoutInflater vi = (LayoutInflater) MMCApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			String o = items[position];
			if (v == null) {
				v = vi.inflate(R.layout.employee_dash_item, null);
			}
			String name = o; 
			TextView nameView = (TextView) v.findViewById(R.id.name);
			nameView.setText(name);
			return v;
		}

	}
	
}
