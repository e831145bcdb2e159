/*
 * Binds LiveTVRightListItemEntity objects to channel rows showing two icons, the current program
 * name, a progress bar and a time interval. The selected row gets a light grey background and a
 * touch listener that counts presses, and a second press within 1000 ms of the first calls the
 * registered ItemDoubleClickCallback with that row's entity. Other rows get a selector background
 * and have any touch listener removed. The first time each position is bound, its row plays a
 * scale-and-fade-in animation, and the position is recorded in the inner controller so later binds
 * of that position skip it.
 */
package com.huawei.android.mediawork.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.entity.LiveTVRightListItemEntity;
import com.huawei.android.mediawork.view.SepecialRemoteImageView;
import com.huawei.android.mediawork.view.widget.RemoteImageView;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 类名称：LiveTVRightListAdapter
 * 类描述：直播频道列表的adapter
 * 增加了双击直播的监听
 * 因为直接对listview设置点击监听后,滑动事件和点击事件可能会冲突,因此将listview的点击事件取消,通过对子view的onTouch事件进行判断来处理
 * 
 */
public class LiveTVRightListAdapter extends BaseAdapter{

	/**
	 * Entities read by getCount, getItem and getView; replaced as a whole by refreshWithList.
	 */
	private ArrayList<LiveTVRightListItemEntity> mEntityArray;
    private String TAG = "LiveTVRightListAdapter";
    private LayoutInflater mInflater = null;
    private Context mContext;
    /**
     * Remembers which positions have already played the entry animation; it lives as long as the
     * adapter, so refreshWithList does not make rows animate again.
     */
    private RightAdapterAnimationController animationController;
	
	public LiveTVRightListAdapter(Context context, ArrayList<LiveTVRightListItemEntity> array){
		this.mEntityArray = array;
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		animationController=new RightAdapterAnimationController(context);
	}
	
	/**
	 * item的双击监听接口
	 *
	 */
	public interface ItemDoubleClickCallback {
		public void itemDoubleClicked(LiveTVRightListItemEntity entity);
	}
	
	/**
	 * May stay null; the touch listener checks for null before calling it.
	 */
	private ItemDoubleClickCallback callback;

	public void setCallback(ItemDoubleClickCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * 刷新adapter的数据
	 * @param arrayList
	 */
	public void refreshWithList(ArrayList<LiveTVRightListItemEntity> arrayList){
		// Swaps in the new list and then notifies, so the ListView asks getCount and getView again
		// against it.
		this.mEntityArray = arrayList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mEntityArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntityArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Press count shared by every selected row's listener, since it is an adapter field; it goes
	 * 0, 1, 2 and is reset to 0 after the second press.
	 */
	private int counter = 0;
	
	private int visableItems = 4;
	private int animationCounter = 0;
	private int animationDuration = 50;
	private int firstLoadPosition=-1;
	
	/**
	 * Times in milliseconds of the first and second press of a pair, stored as double.
	 */
	private double firClick;
	private double secClick;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RightMenuItem aItem;
		
		// A new row inflates the layout and keeps its child views in a RightMenuItem tag, so
		// recycled rows skip the findViewById calls.
		if (convertView == null) {
			aItem = new RightMenuItem();
			convertView = mInflater.inflate(R.layout.tv_rightmenu_item, null);
            aItem.tvPeriodTextView = (TextView) convertView.findViewById(R.id.TVPeriodTextView);
            aItem.tvTextView = (TextView)convertView.findViewById(R.id.TVTextView);
            aItem.progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
            aItem.tvIconImageView = (RemoteImageView) convertView.findViewById(R.id.tvIconImageView);
            aItem.sRemoteImgV = (SepecialRemoteImageView) convertView.findViewById(R.id.contentImageView);
            aItem.audienceRateTextView = (TextView) convertView.findViewById(R.id.audienceRateTextView);
            aItem.audienceRateTextView.setVisibility(View.GONE);
            aItem.contentView = (RelativeLayout) convertView.findViewById(R.id.contentView);
			convertView.setTag(aItem);
			// 80 dp is turned into pixels for the current screen density.
			convertView.setMinimumHeight(DensityUtil.dp2px(mContext, 80));
		} else {
			aItem = (RightMenuItem) convertView.getTag();
		}
		
		final LiveTVRightListItemEntity aModel = mEntityArray.get(position);
		 ChannelInfo aInfo = aModel.getChannelInfo();
		
		if(!TextUtils.isEmpty(aInfo.getIcon_Level1())){
			aItem.tvIconImageView.setDefaultImageUrl(aInfo.getIcon_Level1());
		}else{
			aItem.tvIconImageView.setDefaultImage(R.drawable.icon_h_loadfailed);
		}
		
		if(!TextUtils.isEmpty(aInfo.getIcon())){
			aItem.sRemoteImgV.setDefaultImageUrl(aInfo.getIcon());
		}else{
			aItem.sRemoteImgV.setDefaultImage(R.drawable.icon_h_loadfailed);
		}

		LiveProgramInfo aCurrentProgramInfo = aModel.getCurrentProgram();
		if(aCurrentProgramInfo != null){
			aItem.tvTextView.setText(aCurrentProgramInfo.getName());
		}else{
			aItem.tvTextView.setText("");
		}

		int tProgress = aModel.getProgress();
		aItem.progressBar.setProgress(tProgress);

		// An image URL is set only when the entity has a photo path; otherwise the image view
		// keeps the default set just above.
		String currentPhotoPath = aModel.getCurrentPhotoPath();
		if(currentPhotoPath != null){
			aItem.sRemoteImgV.setImageUrl(currentPhotoPath);
		}

		aItem.tvPeriodTextView.setText(aModel.getInterval());

		if(aModel.getIsSelected()){
			Log.d("itemSelected", "getView ");
			aItem.contentView.setBackgroundColor(Color.parseColor("#F0F0F0"));
			
			
	        // A new listener is attached on each bind of a selected row, and it captures that
	        // row's entity.
	        convertView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						counter++;
						if (counter == 1) {
							firClick = System.currentTimeMillis();
							Log.d("itemSelected","onItemClick 第一次点击:" + firClick);
						} else if (counter == 2) {
							secClick = System.currentTimeMillis();
							Log.d("itemSelected","onItemClick 第二次点击: " + secClick);
							// Example: first press at 10000 ms and second at 10600 ms gives 600 <
							// 1000, so the callback runs; a second press at 11500 ms gives 1500
							// and nothing is called, but the pair is still reset below.
							if (secClick - firClick < 1000
									&& counter == 2
									&& aModel.getIsSelected()
									&& callback != null) {
								callback.itemDoubleClicked(aModel);
							}

							// Resetting after any second press means the next press always starts
							// a new pair.
							counter = 0;
							firClick = 0;
							secClick = 0;
						}
					}
					
					// Returning true consumes every touch on the selected row, so the row's own
					// click handling does not run.
					return true;
				}
			});
		}else{
			aItem.contentView.setBackgroundResource(R.drawable.selector_white_bg);
			// Recycled views may carry the listener from a selected row, so it is cleared here.
			convertView.setOnTouchListener(null);
		}
		
		 // Null means the position was never recorded; a recorded position maps to true.
		 if(animationController.getAnimated(position)==null){
			 // Scales from 80% to 100% wide and 90% to 100% high around a point at 20% of the
			 // row's width and height, over 300 ms, while the alpha animation fades the row in
			 // over the same time.
			 ScaleAnimation scale = new ScaleAnimation(0.8f, 1.0f, 0.9f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
					 0.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.2f);
				scale.setDuration(300);

				AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
				alpha.setDuration(300);
				AnimationSet set = new AnimationSet(mContext, null);
				set.addAnimation(scale);
				set.addAnimation(alpha);
				
				// No new set is started while the view still carries an animation, but the
				// position is recorded either way.
				if (convertView.getAnimation() == null) {
			            convertView.startAnimation(set);
			        }
				animationController.saveAnimatedPosition(position);
		 }
		 return convertView;
	}
	
	 

    /**
     * Child views of one row, stored as the row's tag.
     */
    private static class RightMenuItem{
        TextView tvPeriodTextView;
        TextView tvTextView ;
        ProgressBar progressBar ;
        RemoteImageView tvIconImageView;
        SepecialRemoteImageView sRemoteImgV;
        TextView audienceRateTextView;
        RelativeLayout contentView;

    }
    
    private class RightAdapterAnimationController{
    	
		private Context context;
		
		/**
		 * Keys are positions as decimal strings, for example 3 becomes "3".
		 */
		private HashMap<String,Boolean> map;
		
    	public RightAdapterAnimationController(Context ctx){
    		context=ctx;
    		map = new HashMap<String, Boolean>();
    	}

		public void saveAnimatedPosition(int position){
			// The concatenated digits act as the format string; they contain no format specifiers,
			// so the key is just the decimal text of the position.
			String positionString = String.format(position+"");
			map.put(positionString, true);
		}
		public Boolean getAnimated(int position){
			String positionString= String.format(position+"");
			return map.get(positionString);
		}
    	
    }

}
