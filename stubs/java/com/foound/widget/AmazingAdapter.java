/*
 * Stand-in for the sectioned-list adapter of the AmazingListView library, which no registry here
 * serves, written from this project's callers: rows fall into sections, and the first row of each
 * section shows the section's header.
 */
package com.foound.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Builds the row and shows its section header when it is the first row of its section.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = getAmazingView(position, convertView, parent);
		bindSectionHeader(row, position, getPositionForSection(getSectionForPosition(position)) == position);
		return row;
	}

	protected abstract void onNextPageRequested(int page);

	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	/**
	 * Fills the header pinned at the top of the list for the first row shown.
	 */
	public abstract void configurePinnedHeader(View header, int position, int alpha);
}
