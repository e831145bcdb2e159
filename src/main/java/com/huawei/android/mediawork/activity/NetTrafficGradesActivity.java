/*
 * Shows the price grades of the product passed in the "net_traffic_product" extra as a grid.
 * Tapping a grade opens NetTrafficOrderPayActivity with both the product and that grade. getData
 * runs before initView and setViewData because the title, description and adapter all read the
 * product it loads. When the product has exactly one grade, the pay screen opens at once and this
 * activity finishes.
 */
package com.huawei.android.mediawork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.view.widget.CircleWaveProgressBar;
import com.huawei.mediawork.entity.NetTrafficProduct;
import com.huawei.mediawork.entity.TrafficGrade;

import java.util.ArrayList;
import java.util.List;

public class NetTrafficGradesActivity extends MediaworkBaseActivity {
	private static final String TAG = "Mediaworks.NetTrafficGradesActivity";

	private Context mContext = this;
	private NetTrafficProduct mNetTrafficProduct;
	private ImageView mIvBack;
	private TextView mTxtTitle;
	private GridView mGvTrafficGrades;
	/**
	 * Replaced in getData by the product's own grade list, which the adapter and jump2Grade both
	 * index.
	 */
	private List<TrafficGrade> mTrafficGrades = new ArrayList<TrafficGrade>();
	private String mNetTrafficName;
	private TextView mTxtDescription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_traffic_product_grades);
		getData();
		initView();
		setViewData();
	}

	private void setViewData() {
		mIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mTxtTitle.setText(mNetTrafficProduct.getName());

		mGvTrafficGrades.setAdapter(new TrafficGradeAdapter());

		mGvTrafficGrades.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				jump2Grade(position);
			}
		});

		mTxtDescription.setText(mNetTrafficProduct.getDescription());

	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_net_traffic_grades_exit);
		mTxtTitle = (TextView) findViewById(R.id.txt_net_traffic_grades_title);
		mGvTrafficGrades = (GridView) findViewById(R.id.gv_grades);
		mTxtDescription = (TextView) findViewById(R.id.txt_description);
	}

	private void getData() {
		mNetTrafficProduct = (NetTrafficProduct) getIntent()
				.getSerializableExtra("net_traffic_product");
		if (mNetTrafficProduct != null) {
			mNetTrafficName = mNetTrafficProduct.getName();
			mTrafficGrades = mNetTrafficProduct.getGradeList();
			// With a single grade there is nothing to choose, so the pay screen opens for grade 0
			// and this screen is finished. The remaining setup in onCreate still runs afterwards.
			if (mTrafficGrades.size() == 1) {
				jump2Grade(0);
				finish();
			}
		}
	}

	private class TrafficGradeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTrafficGrades.size();
		}

		@Override
		public Object getItem(int position) {
			return mTrafficGrades.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.gridview_net_traffic_grades_item, parent,
						false);
				holder = new ViewHolder();
				holder.gradeCircleBar = (CircleWaveProgressBar) convertView
						.findViewById(R.id.traffic_product_grades);

				holder.txtPrice = (TextView) convertView
						.findViewById(R.id.txt_price);
				holder.txtMouth = (TextView) convertView
						.findViewById(R.id.txt_mounth);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TrafficGrade trafficGrade = mTrafficGrades.get(position);
			// Sizes of 1024 or more are shown in G, and smaller ones in M. For example, 2048 gives
			// "2G", 1536 divided as a double gives "1.5G", and 500 gives "500M".
			if (trafficGrade.getSize() >= 1024) {
				if (trafficGrade.getSize() % 1024 == 0) {
					holder.gradeCircleBar.setWaveTopText(trafficGrade.getSize()
							/ 1024 + "G");
				} else {
					holder.gradeCircleBar.setWaveTopText(trafficGrade.getSize()
							/ (double) 1024 + "G");
				}
			} else {
				holder.gradeCircleBar.setWaveTopText(trafficGrade.getSize()
						+ "M");
			}
			
			// Wave progress grows with position: 33, 66 and 99 for the first three cells.
			holder.gradeCircleBar.setProgress((position + 1) * 33);

			// For the product whose ID is "000002", the per-month label is hidden. Every other
			// product shows it.
			if ("000002".equals(mNetTrafficProduct
					.getID())) {
				holder.txtMouth.setVisibility(View.GONE);
			} else {
				holder.txtMouth.setText(getString(R.string.per_month));
			}

			holder.txtPrice.setText(trafficGrade.getPrice() + "");

			return convertView;
		}

		private class ViewHolder {
			CircleWaveProgressBar gradeCircleBar;

			TextView txtPrice;
			TextView txtMouth;
		}
	}

	/**
	 * Passes both the product and the chosen grade, because the pay screen needs both extras.
	 */
	private void jump2Grade(int position) {
		TrafficGrade trafficGrade = mTrafficGrades.get(position);
		Intent intent = new Intent(mContext, NetTrafficOrderPayActivity.class);
		intent.putExtra("net_traffic_product", mNetTrafficProduct);
		intent.putExtra("net_traffic_product_grade", trafficGrade);
		startActivity(intent);
	}
}
