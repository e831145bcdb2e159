/*
 * Lists URL strings one per row, each in the single TextView of item_url_list, reusing rows
 * through a ViewHolder kept in the view tag. The list passed to the constructor is stored without
 * copying. getItem checks bounds and returns null when out of range, while getView indexes the
 * list directly.
 */
package com.huawei.android.mediawork.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.mediawork.R;

import java.util.List;

/**
 * 已使用的URL列表adapter
 */
public class UsedUrlAdapter extends BaseAdapter {

	// 数据列表
	private List<String> mUrlList;

	public UsedUrlAdapter(Context context, List<String> mUrlList) {
		this.mContext = context;
		this.mUrlList = mUrlList;
	}

	private Context mContext;

	@Override
	public int getCount() {
		return (null != mUrlList) ? mUrlList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (null != mUrlList && position >= 0 && position < mUrlList.size()) ? mUrlList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_url_list, null);
			holder = new ViewHolder();
			holder.urlTxt = (TextView) convertView.findViewById(R.id.txt_url);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getView relies on position being below getCount, so a null list never gets here, because
		// getCount reports 0 for it.
		String url = mUrlList.get(position);
		holder.urlTxt.setText(url);
		return convertView;
	}

	static class ViewHolder {
		TextView urlTxt;
	}

}
