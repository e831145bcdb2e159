/*
 * Feeds ProgramInfo items to a horizontal list whose rows show a thumbnail or a load-failed
 * default, the title, a text built by PosterInfoUtil, and a fixed date text. The list can be
 * replaced with setData, and the refresh flag is only stored and returned to callers.
 */
package com.huawei.android.mediawork.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.util.PosterInfoUtil;
import com.huawei.android.mediawork.view.widget.RemoteImageView;
import com.huawei.mediawork.data.ProgramInfo;

import java.util.List;

public class ProgramHorizontalAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProgramInfo> mPrograms;
	private boolean mIsNeedToRefresh;
	private LayoutInflater mInflater;
	/** 大海报 */
	public static final int TYPE_BIG = 1;
	/** 小海报 */
	public static final int TYPE_SMALL = 0;
	/** 海报类别标志 */
	private int mPosterType;

	/**
	 * With a null list only the context is set. The adapter then reports zero items until setData
	 * gives it a list.
	 */
	public ProgramHorizontalAdapter(Context context,
			List<ProgramInfo> programs, int postertype) {
		mContext = context;
		if (programs != null) {
			mPrograms = programs;
			// The poster type and inflater are set only when a list is given.
			mPosterType = postertype;
			mInflater = LayoutInflater.from(context);
		}
	}

	/**
	 * 设置要显示的programs数据
	 * 
	 * @param datas
	 */
	public void setData(List<ProgramInfo> datas) {
		// Does not notify the list view; callers must call notifyDataSetChanged to show the new
		// data.
		mPrograms = datas;
	}

	public List<ProgramInfo> getData() {
		return mPrograms;
	}

	/**
	 * 是否需要刷新
	 * 
	 * @param isNeedToRefresh
	 */
	public void setIsNeedToRefresh(boolean isNeedToRefresh) {
		mIsNeedToRefresh = isNeedToRefresh;

	}

	public boolean getIsNeedToRefresh() {

		return mIsNeedToRefresh;

	}

	@Override
	public int getCount() {
		return mPrograms != null ? mPrograms.size() : 0;
	}

	@Override
	public Object getItem(int location) {
		// With a null list this gives null; with a list, an out-of-range position makes List.get
		// throw.
		return mPrograms != null ? mPrograms.get(location) : null;
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.horizon_list_item,
					null);

			holder = new ViewHolder();
			holder.aboveIcon = (RemoteImageView) convertView
					.findViewById(R.id.item_above_img);
			holder.aboveName = (TextView) convertView
					.findViewById(R.id.item_above_tv_name);
			holder.aboveTime = (TextView) convertView
					.findViewById(R.id.item_above_tv_time);
			holder.aboveDate = (TextView) convertView
					.findViewById(R.id.item_above_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An empty list or a null entry at this position makes the method return null instead of a
		// row.
		if(mPrograms != null) {
		    if(mPrograms.size() == 0) {
		        convertView = null;
		    } else {
			    ProgramInfo aboveItem = mPrograms.get(location);
			    if (null == aboveItem) {
				    convertView = null;
			    } else {
				    // An empty or null thumbnail URL shows the load-failed drawable.
				    if (!TextUtils.isEmpty(aboveItem.getThumbnail())) {
					    holder.aboveIcon.setImageUrl(aboveItem.getThumbnail());
				    } else {
					    holder.aboveIcon
							.setDefaultImage(R.drawable.icon_h_loadfailed);
				    }

				    holder.aboveName.setText(aboveItem.getTitle());
				    holder.aboveTime.setText(PosterInfoUtil.getInfo(aboveItem));
                    holder.aboveDate.setText("8-15");
			    }
		    }
		}
		return convertView;
	}

	public class ViewHolder {
		RemoteImageView aboveIcon;
		TextView aboveName;
		TextView aboveTime;
		TextView aboveDate;
	}
}
