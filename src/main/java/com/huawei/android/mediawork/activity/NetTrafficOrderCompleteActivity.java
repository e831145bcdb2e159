/*
 * Confirms a finished order by showing its order ID and the product rule's description, both taken
 * from intent extras. initData reads the extras, initView finds the views, and setViewData fills
 * them in, so the order of those calls matters. Both the back arrow and the Back key open
 * NetTrafficUserCurrentDetailActivity with a slide animation and finish this screen, rather than
 * returning to the previous one.
 */
package com.huawei.android.mediawork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.mediawork.entity.NetTrafficProduct;
import com.huawei.mediawork.entity.UserNetTrafficOrder;
import com.huawei.mediawork.tracelog.DebugLog;

public class NetTrafficOrderCompleteActivity extends MediaworkBaseActivity {

	private static final String TAG = "Mediaworks.NetTrafficOrderCompleteActivity";

	private Context mContext = this;
	private String mOrderId;
	private UserNetTrafficOrder mOrderedTrafficProduct;
	private NetTrafficProduct mNetTrafficProduct;

	private ImageView mIvBack;
	private TextView mTxtOrderId;
	private TextView mTxtOrderDescription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_traffic_order_complete);
		
		initData();
		initView();
		setViewData();
	}

	private void setViewData() {
		DebugLog.d(TAG, "setViewData start");
		mIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the user's current detail screen instead of going back through the order
				// flow, then finishes this screen.
				Intent intent = new Intent(NetTrafficOrderCompleteActivity.this,
						NetTrafficUserCurrentDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				finish();
			}
		});
		
		// The texts are filled only when the order extra is present. The description comes from
		// the rule of the product extra.
		if (mOrderedTrafficProduct != null) {
			// The order ID is formatted into the net_traffic_order_id string resource.
			mTxtOrderId.setText(getString(R.string.net_traffic_order_id, 
					mOrderedTrafficProduct.getOrderedID()));
			mTxtOrderDescription.setText(mNetTrafficProduct.getRule().getDescritpion());
		}
		
		
		DebugLog.d(TAG, "setViewData finish");
		
	}

	private void initView() {
		DebugLog.d(TAG, "initView() start");
		mIvBack = (ImageView) findViewById(R.id.iv_add_net_traffic_order_complete_exit);
		mTxtOrderId = (TextView) findViewById(R.id.txt_net_traffic_order_complete_id);
		mTxtOrderDescription = (TextView) findViewById(R.id.txt_net_traffic_order_complete_description);
		DebugLog.d(TAG, "initView() finish");
	}

	private void initData() {
		DebugLog.d(TAG, "initData() start");
		Intent intent = getIntent();
		mOrderedTrafficProduct = (UserNetTrafficOrder) intent.getSerializableExtra("ordered_traffic_product");
		mNetTrafficProduct = (NetTrafficProduct) intent.getSerializableExtra("net_traffic_product");
		DebugLog.d(TAG, "initData() finish");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key follows the same route as the arrow. Returning true stops the default back
		// handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(NetTrafficOrderCompleteActivity.this,
					NetTrafficUserCurrentDetailActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			finish();
			return true;
		}
		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
}
