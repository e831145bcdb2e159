/*
 * Binds a list of ProgramInfo items to list rows that show a lazily loaded poster, a title, an
 * info line and two badges. The poster type given to the constructor picks the row layout in
 * getView, and setTypeHorizontal switches big-poster rows between a horizontal and a vertical
 * layout. Both are read only when a new row view is inflated, so a recycled row keeps the layout
 * it was first built with. setData replaces the list but does not call notifyDataSetChanged. The
 * red and gray text colors are static, so every instance shares them and each constructor reloads
 * them.
 */
package com.huawei.android.mediawork.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.util.PosterInfoUtil;
import com.huawei.android.mediawork.view.widget.RemoteImageView;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.videolibrary.Base.lazyLoad.AbsImageLoadAdapter;

import java.util.List;

public class ProgramVerticalAdapter extends AbsImageLoadAdapter {
	private List<ProgramInfo> mPrograms;
	private int mPosterType;
	private LayoutInflater mInflater;
	private Context mContext;
	private static int RED_COLOR;
	private static int GRAY_COLOR;
	public static final int TYPE_BIG = 1;
	public static final int TYPE_SMALL = 0;
	/**
	 * Public, so it can be set directly with the same effect as setTypeHorizontal; it only affects
	 * rows inflated afterwards.
	 */
	public boolean mIsHorizentalShow = false;

	/**
	 * 1 big poster 0 small poster
	 */
	public ProgramVerticalAdapter(Context context,
			List<ProgramInfo> programsList, int type) {

		// A null list leaves mPrograms null.
		// getCount then reports 0 until setData supplies a list.
		this.mPrograms = programsList;
		this.mContext = context;
		this.mPosterType = type;
		mInflater = LayoutInflater.from(context);
		RED_COLOR = mContext.getResources().getColor(R.color.poster_text_red);
		GRAY_COLOR = mContext.getResources()
				.getColor(R.color.poster_text_gray);
	}

	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById;
	 * aboveNew and adove2K stay null for horizontal big-poster rows, whose layout does not look
	 * them up.
	 */
	public class ViewHolder {
		RemoteImageView aboveIcon;
		TextView aboveName;
		TextView aboveTime;
		ImageView aboveNew;
		ImageView adove2K;

	}

	/**
	 * set horizental show or vertically
	 * 
	 * @param isHorizontal
	 */
	public void setTypeHorizontal(boolean isHorizontal) {
		this.mIsHorizentalShow = isHorizontal;
	}

	public void setData(List<ProgramInfo> datas) {
		this.mPrograms = datas;
	}

	public List<ProgramInfo> getData() {
		return mPrograms;
	}

	@Override
	public int getCount() {
		return mPrograms != null ? mPrograms.size() : 0;
	}

	@Override
	public Object getItem(int location) {
		return mPrograms != null ? mPrograms.get(location) : null;
	}

	@Override
	public long getItemId(int location) {
		// The id is simply the position, so ids follow the list order rather than the program.
		return location;
	}

	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only fresh rows are built here; if mPosterType is neither TYPE_BIG nor TYPE_SMALL, no
		// branch runs and both convertView and holder stay null.
		if (convertView == null) {

			// big poster item
			if (mPosterType == TYPE_BIG) {
				if (mIsHorizentalShow) {
					convertView = View
							.inflate(mContext, R.layout.horizon_list_item, null);
					holder = new ViewHolder();
					holder.aboveIcon = (RemoteImageView) convertView
							.findViewById(R.id.item_above_img);
					holder.aboveName = (TextView) convertView
							.findViewById(R.id.item_above_tv_name);
					holder.aboveTime = (TextView) convertView
							.findViewById(R.id.item_above_tv_time);

					convertView.setTag(holder);
				} else {
					convertView = View.inflate(mContext,
							R.layout.vertical_list_item, null);
					holder = new ViewHolder();
					holder.aboveIcon = (RemoteImageView) convertView
							.findViewById(R.id.item_above_img);
					holder.aboveName = (TextView) convertView
							.findViewById(R.id.item_above_tv_name);
					holder.aboveTime = (TextView) convertView
							.findViewById(R.id.item_above_tv_time);
					holder.aboveNew = (ImageView) convertView
							.findViewById(R.id.item_above_new);
					holder.adove2K = (ImageView) convertView
							.findViewById(R.id.item_above_2k);

					convertView.setTag(holder);
				}
			}
			// small poster item
			else if (mPosterType == TYPE_SMALL) {
				convertView = View.inflate(mContext,
						R.layout.vertical_list_item_small, null);
				holder = new ViewHolder();
				holder.aboveIcon = (RemoteImageView) convertView
						.findViewById(R.id.item_above_img);
				holder.aboveName = (TextView) convertView
						.findViewById(R.id.item_above_tv_name);
				holder.aboveTime = (TextView) convertView
						.findViewById(R.id.item_above_tv_time);
				holder.aboveNew = (ImageView) convertView
						.findViewById(R.id.item_above_new);
				holder.adove2K = (ImageView) convertView
						.findViewById(R.id.item_above_2k);

				convertView.setTag(holder);

			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With no list set, the row is handed back without any data bound to it.
		if (mPrograms == null) {
			return convertView;
		}
		if (mPrograms.size() == 0) {
			return null;
		}
		// location is expected to lie between 0 and getCount() - 1.
		ProgramInfo aboveItem = mPrograms.get(location);
		if (aboveItem == null) {
			return null;
		}
		String url = aboveItem.getThumbnail();
		String big_url = aboveItem.getThumbnail();

		// Both branches pass the thumbnail to the image view, and a null or empty thumbnail shows
		// the load-failed drawable instead.
		if (mPosterType == TYPE_BIG) {

			// big poster item url
			if (!TextUtils.isEmpty(big_url)) {
				holder.aboveIcon.setDefaultImageUrl(big_url);
			} else {
				holder.aboveIcon.setDefaultImage(R.drawable.icon_v_loadfailed);
			}

		} else {

			// small poster url

			if (!TextUtils.isEmpty(url)) {
				holder.aboveIcon.setDefaultImageUrl(url);
			} else {
				holder.aboveIcon.setDefaultImage(R.drawable.icon_v_loadfailed);
			}
		}
		holder.aboveName.setText(aboveItem.getTitle());

		String summaryMedium = aboveItem.getSummaryMedium();

		// The match ignores case; for movie, ugc or trailer items the info line turns red but is
		// made INVISIBLE, which keeps its space in the row, while every other item, including one
		// with a null summary medium, shows it in gray.
		if (mContext.getString(R.string.movie).equalsIgnoreCase(summaryMedium)
				|| mContext.getString(R.string.ugc).equalsIgnoreCase(summaryMedium)
				|| mContext.getString(R.string.trailer).equalsIgnoreCase(summaryMedium)) {
			holder.aboveTime.setTextColor(RED_COLOR);
			holder.aboveTime.setVisibility(View.INVISIBLE);
		} else {
			holder.aboveTime.setTextColor(GRAY_COLOR);
			holder.aboveTime.setVisibility(View.VISIBLE);
		}
		holder.aboveTime.setText(PosterInfoUtil.getInfo(aboveItem));
		// Horizontal big-poster rows have no badge views, so this check skips them.
		if (holder.aboveNew != null && holder.adove2K != null)
		{
			// Orderable items get both the VIP and 2K badges; other items clear both, so that a
			// recycled row does not keep the badges of its previous item.
			if (aboveItem.isOrderable()) {
				holder.aboveNew.setImageResource(R.drawable.poster_vip);
				holder.adove2K.setImageResource(R.drawable.icon_2k);
			} else {
				holder.aboveNew.setImageDrawable(null);
				holder.adove2K.setImageDrawable(null);
			}
		}
		return convertView;
	}
}
