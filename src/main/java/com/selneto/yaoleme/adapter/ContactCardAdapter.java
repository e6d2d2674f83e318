/*
 * Binds a list of ContactCard records to ListView rows and reuses inflated rows through a
 * ViewHolder stored in each row's tag. The constructor keeps the list by reference, so getCount
 * and getView read whatever the list holds when the view asks.
 */
package com.selneto.yaoleme.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selneto.yaoleme.R;
import com.selneto.yaoleme.beans.ContactCard;
import com.selneto.yaoleme.utils.MyApplication;

import java.util.List;

public class ContactCardAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ContactCard> data;

	public ContactCardAdapter(List<ContactCard> data, Context context) {
		this.data = data;
		this.mContext = context;
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available. The new row's child views are
		// looked up once and cached in the holder, so later binds skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contacts_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.beginDate = (TextView) convertView.findViewById(R.id.begin_date);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.metric = (TextView) convertView.findViewById(R.id.metric);
			holder.getLicense = (TextView) convertView.findViewById(R.id.get_ticket);
			holder.applyId = (TextView) convertView.findViewById(R.id.apply_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContactCard currentItem = data.get(position);
		holder.name.setText(currentItem.getName());
		holder.beginDate.setText(currentItem.getBeginDate() + " 起摇");
		holder.type.setText(currentItem.getType());
		holder.metric.setText(currentItem.getMetric());
		holder.applyId.setText(currentItem.getApplyId());

		// 是否中签
		if (currentItem.getLicence().equals("0")) {
			// A licence value of exactly "0" shows the not-won label on the theme colour. Any
			// other value, including an empty string, shows the won label on red. getLicence must
			// not return null, because equals is called on its result.
			holder.getLicense.setText("未中签");
			holder.getLicense.setBackgroundColor(MyApplication.getThemeColor());
		} else {
			holder.getLicense.setText("中签");
			holder.getLicense.setBackgroundColor(Color.RED);

		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView beginDate;
		TextView type;
		TextView metric;
		TextView applyId;
		TextView getLicense;
		TextView date;
	}

}
