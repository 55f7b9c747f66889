package com.valdanix.mmc.ui.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.models.ImpersonatedDashboardItem;

import java.util.ArrayList;

/**
 * The rows of the feature menu that a manager opens for an employee: one navigation row per item,
 * showing the item's name. The screen adds the dividers and handles the taps.
 */
public class ImpersonatedDashboardAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<ImpersonatedDashboardItem> items;

	public ImpersonatedDashboardAdapter(Context context, ArrayList<ImpersonatedDashboardItem> items) {
		this.context = context;
		// The list is kept, not copied. After changing it, the caller must call
		// notifyDataSetChanged.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a different item once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row uses one layout, so a recycled row only needs its name rewritten.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.list_item_nav_r7, parent, false);
		((TextView) row.findViewById(R.id.listItemValue)).setText(items.get(position).getName());
		return row;
	}
}
