/*
 * Shows search results as rows with a poster plus title, actor, area, type and date, reading from
 * its own list rather than from any data held by ProgramListAdapter. setmPageProgramList and
 * delItem both change that list and call notifyDataSetChanged so the list view redraws. getView
 * treats an item whose title equals the search_castInfo string as an actor-only row. Missing text
 * fields fall back to the search_unknown string through the private getString helper.
 */
package com.huawei.android.mediawork.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.view.widget.RemoteImageView;
import com.huawei.mediawork.data.ProgramInfo;

import java.util.List;

/**
 * @ClassName SearchListAdapter
 * @Description 获取数据列表适配器
 */
public class SearchListAdapter extends ProgramListAdapter {

	private Context mContext;

	private LayoutInflater inflater;
	/**
	 * 数据列表集合
	 */
	private List<ProgramInfo> mPageProgramList;

	/**
	 * 构造器
	 * 
	 * @param cx
	 * @param mProgramList
	 *            程序集合
	 */
	public SearchListAdapter(Context cx, List<ProgramInfo> mProgramList) {
		mPageProgramList = mProgramList;
		mContext = cx;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 设置mPageProgramList
	 * 
	 * @param mPageProgramList
	 */
	public void setmPageProgramList(List<ProgramInfo> mPageProgramList) {
		this.mPageProgramList = mPageProgramList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPageProgramList != null ? mPageProgramList.size() : 0;
	}

	/**
	 * Unlike getCount, this has no null check, so callers must pass positions below getCount.
	 */
	@Override
	public ProgramInfo getItem(int position) {
		return mPageProgramList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (null == convertView) {
			viewholder = new ViewHolder();
			// Passing the parent lets the row root's layout params be resolved against it, and
			// false keeps the inflater from attaching the row, which the list view does itself.
			convertView = inflater.inflate(R.layout.search_item_view, parent,
					false);
			viewholder.name = (TextView) convertView
					.findViewById(R.id.search_video_name);
			viewholder.starName = (TextView) convertView
					.findViewById(R.id.search_video_star);
			viewholder.summaryLayout = (LinearLayout) convertView
					.findViewById(R.id.summary_content);
			viewholder.areaTextView = (TextView) convertView
					.findViewById(R.id.tv_area_title);
			viewholder.typeTextView = (TextView) convertView
					.findViewById(R.id.tv_type_title);
			viewholder.dateTextView = (TextView) convertView
					.findViewById(R.id.tv_online_title);
			viewholder.videoCent = (TextView) convertView
					.findViewById(R.id.search_video_cent);
			viewholder.commentNum = (TextView) convertView
					.findViewById(R.id.search_video_commentnum);
			viewholder.image = (RemoteImageView) convertView
					.findViewById(R.id.search_video_poster);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		ProgramInfo proInfo = mPageProgramList.get(position);

		if (mContext.getString(R.string.search_castInfo).equals(
				proInfo.getTitle())) {
			// 如果为包含<title>${video_cast_tips}</title>
			// 只显示演员名字，不显示其它内容
			viewholder.summaryLayout.setVisibility(View.GONE);
			viewholder.videoCent.setVisibility(View.GONE);
			viewholder.starName.setVisibility(View.GONE);
			viewholder.commentNum.setVisibility(View.GONE);
			viewholder.name.setText(getString(proInfo.getActor()));
		} else {
			// Each branch sets the visibility of every view it toggles, because a recycled row may
			// come from the other branch; the score and comment-count views are GONE in both
			// branches, so the text set on them below is not shown.
			viewholder.starName.setVisibility(View.VISIBLE);
			viewholder.summaryLayout.setVisibility(View.VISIBLE);
			viewholder.videoCent.setVisibility(View.GONE);
			viewholder.commentNum.setVisibility(View.GONE);
			// name,actor,country,type,time,score,num
			viewholder.name.setText(getString(proInfo.getTitle()));
			viewholder.starName.setText(getString(proInfo.getActor()));
			// This is the same null-or-empty test that getString applies, but here the fallback is
			// set by resource id.
			if (null != proInfo.getCountryOfOrigin()
					&& !"".equals(proInfo.getCountryOfOrigin())) {
				viewholder.areaTextView.setText(proInfo.getCountryOfOrigin());
			} else {
				viewholder.areaTextView.setText(R.string.search_unknown);
			}
			viewholder.typeTextView.setText(getString(proInfo.getSummaryMedium()));
			viewholder.dateTextView.setText(getString(proInfo.getCreationDate()));
			// 评分为0是未评分，原则上此处应该不存0
			String str = String.valueOf(proInfo.getScore());
			if (TextUtils.isEmpty(str)) {
				str = "0.0";
			}
			// A score of 8.5, for example, becomes "8.5" followed by the search_cent text.
			str = str.concat((String) mContext.getResources().getText(R.string.search_cent));
			
			viewholder.videoCent.setText( str);
			str = String.valueOf(proInfo.getNum());
			if (TextUtils.isEmpty(str)) {
				str = "0";
			}
			viewholder.commentNum
					.setText(str);
		}
		// The poster is bound in both branches, including actor-only rows.
		viewholder.image.setImageUrl(proInfo.getThumbnail());
		return convertView;
	}

	private String getString(String str) {
		// TextUtils.isEmpty also returns true for null, so both the null test and the empty test
		// lead to the search_unknown text.
		if (null == str || TextUtils.isEmpty(str)) {
			return (String) mContext.getResources()
					.getText(R.string.search_unknown);
		} else {
			return str;
		}
	}

	@Override
	public void delItem(int position) {
		// The stored list is the same object passed to the constructor or setter, so the caller's
		// list shrinks too.
		mPageProgramList.remove(position);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		RemoteImageView image;
		TextView name;
		TextView starName;
		LinearLayout summaryLayout;
		TextView areaTextView;
		TextView typeTextView;
		TextView dateTextView;
		TextView videoCent;
		TextView commentNum;

	}
}
