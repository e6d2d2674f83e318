/*
 * Shows a list of Help entries by title, one built-in single-line row per entry, and reuses
 * recycled rows.
 */
package com.selneto.yaoleme.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selneto.yaoleme.beans.Help;

import java.util.List;

/**
 * One row per help title.
 */
public class HelpListAdapter extends BaseAdapter {
	/**
	 * The caller's list is held, not copied, so changes to it show after notifyDataSetChanged.
	 */
	private List<Help> mData;

	public HelpListAdapter(List<Help> data) {
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated; a recycled row is already a TextView, because the root
		// of simple_list_item_1 is a TextView.
		if (convertView == null) {
			// The list's own context, so the rows take the activity's theme.
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mData.get(position).getTitle());
		return convertView;
	}
}
