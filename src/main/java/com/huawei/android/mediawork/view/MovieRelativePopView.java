/*
 * Shows the related-program list as a pop-up panel: a list 192 dp wide with 1 dp light grey
 * dividers. It loads 20 programs per request from the inherited mDataHelper at the offset for
 * mCurPageIndex. initView sets up the list and paging state, and initViewWithProgram shows
 * progress and starts the load. The callback appends results to mProgramList, refreshes
 * RelativeProAdapter and hides progress. Tapping a row opens DetailActivity for that program, with
 * no guard against repeated taps.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.activity.DetailActivity;
import com.huawei.android.mediawork.logic.DetailBusinessHelper;
import com.huawei.android.mediawork.view.widget.RemoteImageView;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.videolibrary.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影相关点播弹出界面
 */
public class MovieRelativePopView extends VideoRelatedView implements AdapterView.OnItemClickListener {
	
	private static final int PAGE_SIZE = 20;
	
	private RelativeProAdapter mAdapter;
	
	private List<ProgramInfo> mProgramList;
	
	private int mCurPageIndex;

	/**
	 * Stays -1 until the first successful load stores the reported total.
	 */
	private int mTotalSize;
	
	public MovieRelativePopView(Context context) {
		super(context);
	}

	public MovieRelativePopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieRelativePopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.movie_related_pop_view_layout;
	}

	@Override
	protected void initView(Context context) {
		// The list is a local variable and is not kept as a field; only its adapter and data are.
		ListView mListView = (ListView) findViewById(R.id.lv_video_recommend_list);
		// The width is converted from density-independent pixels, so the panel is 192 dp wide on
		// any screen density.
		mListView.setLayoutParams(new LinearLayout.LayoutParams(
				DensityUtil.dp2px(getContext(), 192f), LinearLayout.LayoutParams.MATCH_PARENT));
		// RGB 233,233,233 gives a light grey divider, sized to 1 dp below.
		mListView.setDivider(new ColorDrawable(Color.rgb(233, 233, 233)));
		mListView.setDividerHeight(DensityUtil.dp2px(context, 1f));
		mAdapter = new RelativeProAdapter();
		mProgramList = new ArrayList<ProgramInfo>();
		mCurPageIndex = 0;
		mTotalSize = -1;
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initViewWithProgram() {
		showProgress();
		loadData();
	}
	
	private void loadData() {
		int startIndex = mCurPageIndex * PAGE_SIZE;
		mDataHelper.startLoadRelativeProgramList(startIndex, PAGE_SIZE,
				new DetailBusinessHelper.RecommendListLoadCallback() {
					@Override
					public void onLoadSuccess(ProgramInfo program, int startIndex,
							int size, int totalSize, List<ProgramInfo> programList) {
						mTotalSize = totalSize;
						// The page index follows the returned offset: offset 20 gives page 1.
						mCurPageIndex = startIndex / PAGE_SIZE;
						mProgramList.addAll(programList);
						mAdapter.notifyDataSetChanged();
						hideProgress();
					}

					@Override
					public void onLoadFailed(ProgramInfo program, int errCode) {
						// Failure leaves existing rows untouched and only clears progress.
						hideProgress();
					}
				});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mAdapter.notifyDataSetChanged();
		Intent intent = new Intent(getContext(), DetailActivity.class);
		// The program is read from mProgramList by position, not through the adapter, whose
		// getItem returns the position number itself.
		intent.putExtra("VOD_PROGRAM_INFO", mProgramList.get(position));
		getContext().startActivity(intent);
	}

	/**
	 * 相关节目adapter
	 */
	class RelativeProAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mProgramList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ProgramViewHolder holder;
			// A row is inflated and its five child views cached in a holder tag only when nothing
			// is recycled; otherwise the cached holder is reused.
			if(convertView==null){
				convertView = inflate(getContext(),
						R.layout.movie_relative_pop_item, null);
				holder = new ProgramViewHolder();
				holder.proImage = (RemoteImageView) convertView
						.findViewById(R.id.program_img);
				holder.proTitle = (TextView) convertView
						.findViewById(R.id.program_title);
				holder.proActors = (TextView) convertView
						.findViewById(R.id.program_actors);
				holder.proType = (TextView) convertView
						.findViewById(R.id.program_type);
				holder.proPing = (TextView) convertView
						.findViewById(R.id.program_ping);
				convertView.setTag(holder);
			}else{
				holder = (ProgramViewHolder) convertView.getTag();
			}
            // For a null entry no field is set, so a recycled row keeps showing the program it
            // last displayed.
            if(mProgramList.get(position) != null){
            	ProgramInfo programInfo= mProgramList
    					.get(position);
            	holder.proImage.setImageUrl(programInfo.getThumbnail());
    			holder.proTitle.setText(programInfo.getTitle());
    			holder.proActors.setText(programInfo.getActor());
    			// Region and genre share one line, joined with " | " between them.
    			holder.proType.setText(programInfo.getCountryOfOrigin() + " | "
    					+ programInfo.getGenre());
    			// The score is formatted into a resource string and then hidden, so the row never
    			// shows it.
    			holder.proPing.setText(getResources().getString(R.string.value_score_point,programInfo.getScore()));
    			holder.proPing.setVisibility(View.GONE);
            }
			return convertView;
		}

		/**
		 * 节目信息
		 */
		class ProgramViewHolder {
			private TextView proTitle;
			private TextView proActors;
			private RemoteImageView proImage;
			private TextView proType;
			private TextView proPing;
		}

	}
	
}
