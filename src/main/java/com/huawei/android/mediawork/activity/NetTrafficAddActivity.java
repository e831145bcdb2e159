/*
 * Lists net traffic products and tracks which ones the logged-in user has already ordered. The two
 * queries run in handleProMessage and post their results to handleUiMessage, which refreshes the
 * grid. One loading dialog covers both queries and closes only after both have reported. Tapping a
 * product opens either its grades screen or its order detail, depending on the product's
 * unsubscribe rule and the ordered IDs. A pay-success or cancel-success broadcast re-queries only
 * the ordered list.
 */
package com.huawei.android.mediawork.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.util.TrafficProductIconNameMatch;
import com.huawei.mediawork.business.manager.NetTrafficManager;
import com.huawei.mediawork.entity.ErrorMessage;
import com.huawei.mediawork.entity.NetTrafficProduct;
import com.huawei.mediawork.entity.TrafficGrade;
import com.huawei.mediawork.entity.UserNetTrafficOrder;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.tracelog.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class NetTrafficAddActivity extends MediaworkBaseActivity {

	private static final String TAG = "Mediaworks.AddNetTrafficActivity";

	/**
	 * MSG_PROC codes are handled in handleProMessage, where the manager queries run. MSG_UI codes
	 * are handled in handleUiMessage, which changes views.
	 */
	private static final int MSG_PROC_QUERY_NET_TRAFFIC_PRODUCT = 0x1101;
	private static final int MSG_PROC_QUERY_ORDERED_TRAFFIC_PRODUCT = 0x1102;
	
	private static final int MSG_UI_REFRESH_NET_TRAFFIC_PRODUCT_LIST = 0x1201;
	private static final int MSG_UI_QUERY_ORDERED_PRODUCT_OK = 0x1202;
	private static final int MSG_UI_NO_DATA = 0x1203;
	
	private NetTrafficProductAdapter mNetTrafficAdapter;
	
	/**
	 * Starts empty so the adapter shows nothing before the first query. The query result replaces
	 * the whole list, and it is also what click positions index into.
	 */
	private List<NetTrafficProduct> mNetTrafficProducts = new ArrayList<NetTrafficProduct>();
	private List<UserNetTrafficOrder> mOrderedTrafficProducts;
	private Context mContext = this;
	/**
	 * Product IDs taken from the user's orders. The click handler checks this list to choose
	 * between the order detail and grades screens.
	 */
	private ArrayList<String> mOrderedProductsIds = new ArrayList<String>();

	private ImageView mIvBack;
	private GridView mLvNetTrafficProduct;
	private ProgressDialog mDlgLoading;
	private TextView mTxtNoData;
	
	/**
	 * Both flags must be true before the loading dialog closes, so it does not matter which query
	 * reports first. Neither flag is reset, so after a broadcast re-query only the
	 * ordered-products reply is needed to close the new dialog.
	 */
	private boolean userOrderQueried;
	private boolean trafficProductsQueried;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_net_traffic);
		sendBroadcast(new Intent("ACTION_HIDE_FLOAT_VIEW"));
		
		initView();
		initData();

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_pay_order_success");
		filter.addAction("action_cancel_order_success");
		// Registered after initData has queued the first queries, and unregistered in onDestroy.
		registerReceiver(mReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		
	}

	/**
	 * After a payment or cancellation, the ordered list may have changed. Only that list is
	 * re-queried, behind a fresh loading dialog.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			switch (intent.getAction()) {
			case "action_pay_order_success":
			case "action_cancel_order_success":
				mDlgLoading = showProgressDialog("", true, true);
				sendProMessage(MSG_PROC_QUERY_ORDERED_TRAFFIC_PRODUCT, 0, 0, null);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Both queries are queued back to back. Their replies can arrive in either order, which is why
	 * the two flags gate closing the dialog.
	 */
	private void initData() {
		DebugLog.d(TAG, "initData() start");
		mDlgLoading = showProgressDialog("", true, true);
		sendProMessage(MSG_PROC_QUERY_ORDERED_TRAFFIC_PRODUCT, 0, 0, null);
		sendProMessage(MSG_PROC_QUERY_NET_TRAFFIC_PRODUCT, 0, 0, null);
		DebugLog.d(TAG, "initData() finish");
	}

	private void initView() {
		DebugLog.d(TAG, "initView() start");
		mIvBack = (ImageView) findViewById(R.id.iv_add_net_traffic_exit);
		mIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mLvNetTrafficProduct = (GridView) findViewById(R.id.lv_net_traffic_product);
		mNetTrafficAdapter = new NetTrafficProductAdapter();
		mLvNetTrafficProduct.setAdapter(mNetTrafficAdapter);

		mLvNetTrafficProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DebugLog.e(TAG,"ProductItemClick...");
				// The position maps straight into mNetTrafficProducts, the same list the adapter
				// draws from, with its first entry already dropped.
				NetTrafficProduct selectedProduct = mNetTrafficProducts
						.get(position);
				Intent intent;
				// If the rule is not unsubscribable, the grades screen always opens. If it is
				// unsubscribable, an already ordered product opens its order detail instead. A
				// product with a null grade list does nothing on the grades paths.
				if (!selectedProduct.getRule().isUnsubscribe()) {
					if (selectedProduct.getGradeList() != null) {
						intent = new Intent(mContext,
								NetTrafficGradesActivity.class);
						intent.putExtra("net_traffic_product",
								selectedProduct);
						startActivity(intent);
					}
				} else if (mOrderedProductsIds.contains(selectedProduct
						.getID())) {
					intent = new Intent(mContext,
							NetTrafficOrderDetailActivity.class);
					intent.putExtra("net_traffic_product", selectedProduct);
					startActivity(intent);
				} else {
					if (selectedProduct.getGradeList() != null) {
						intent = new Intent(mContext,
								NetTrafficGradesActivity.class);
						intent.putExtra("net_traffic_product",
								selectedProduct);
						startActivity(intent);
					}
				}
			}
		});

		mTxtNoData = (TextView) findViewById(R.id.txt_no_data);
		DebugLog.d(TAG, "initView() finish");
	}

	@Override
	protected boolean handleProMessage(Message msg) {
		// A message the base class consumed is not processed again here.
		if (super.handleProMessage(msg)) {
			return false;
		}
		switch (msg.what) {
		case MSG_PROC_QUERY_NET_TRAFFIC_PRODUCT:

			ErrorMessage errMsg = new ErrorMessage();

			// The first entry of the returned list is dropped before display. For example, 4
			// returned products show as 3, and 1 returned product leaves 0, which sends
			// MSG_UI_NO_DATA. A null result sends no UI message.
			mNetTrafficProducts = NetTrafficManager.getInstance(this)
					.queryNetTrafficProductList(errMsg);
			if (mNetTrafficProducts != null) {
				if (!mNetTrafficProducts.isEmpty()) {
					mNetTrafficProducts.remove(0);
				}
				if (mNetTrafficProducts.size() > 0) {
					sendUiMessage(MSG_UI_REFRESH_NET_TRAFFIC_PRODUCT_LIST, 0, 0,
							null);
					DebugLog.e(TAG,""+mNetTrafficProducts);
				} else if (mNetTrafficProducts.size() == 0) {
					DebugLog.e(TAG,"no data");
					sendUiMessage(MSG_UI_NO_DATA, 0, 0, null);
				}
			}
			break;
		case MSG_PROC_QUERY_ORDERED_TRAFFIC_PRODUCT:
			// With no logged-in user, mOrderedTrafficProducts becomes an empty list, so the UI
			// message still goes out and the loading dialog can close.
			UserInfo user = LoginManager.getInstance().getUserInfo();
			if (user != null) {
				mOrderedTrafficProducts = NetTrafficManager.getInstance(
						mContext).queryUserOrderedTrafficProductList(user,
						new ErrorMessage());
			} else{
				DebugLog.d(TAG,"user is null");
				mOrderedTrafficProducts = new ArrayList<UserNetTrafficOrder>();
			}
			// A null result from the manager sends no UI message, so mOrderedProductsIds keeps its
			// previous contents.
			if (mOrderedTrafficProducts != null) {
				sendUiMessage(MSG_UI_QUERY_ORDERED_PRODUCT_OK, 0, 0,
						null);
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected boolean handleUiMessage(Message msg) {
		if (super.handleUiMessage(msg)) {
			return false;
		}
		switch (msg.what) {
		case MSG_UI_REFRESH_NET_TRAFFIC_PRODUCT_LIST:
			// Closes the dialog only if the ordered-products reply has already arrived. Otherwise
			// that reply closes it.
			trafficProductsQueried = true;
			if (userOrderQueried) {
				closeDialog(mDlgLoading);
			}
			mLvNetTrafficProduct.setVisibility(View.VISIBLE);
			mTxtNoData.setVisibility(View.GONE);
			mNetTrafficAdapter.notifyDataSetChanged();
			break;
		case MSG_UI_QUERY_ORDERED_PRODUCT_OK:
			userOrderQueried = true;
			if (trafficProductsQueried) {
				closeDialog(mDlgLoading);
			}

			DebugLog.d(TAG,""+mOrderedTrafficProducts);
			// Clearing first means a re-query after a broadcast replaces the old IDs instead of
			// adding to them, so a cancelled order drops out.
			mOrderedProductsIds.clear();
			for (UserNetTrafficOrder netTrafficOrder : mOrderedTrafficProducts) {
				mOrderedProductsIds.add(netTrafficOrder.getProductID());
			}
			break;
		case MSG_UI_NO_DATA:
			// The dialog closes here without waiting for the ordered-products reply.
			closeDialog(mDlgLoading);
			mLvNetTrafficProduct.setVisibility(View.GONE);
			mTxtNoData.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		return false;
	}

	private class NetTrafficProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards against the list being null after a query before anything is drawn.
			return mNetTrafficProducts == null ? 0 : mNetTrafficProducts.size();
		}

		@Override
		public Object getItem(int position) {
			return mNetTrafficProducts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A fresh row is inflated and its views cached in a ViewHolder tag. Recycled rows
			// reuse the cached views without calling findViewById again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.gridview_net_traffic_order_item, parent, false);
				holder.txtName = (TextView) convertView
						.findViewById(R.id.txt_net_traffic_product_name);
				holder.txtPrice = (TextView) convertView
						.findViewById(R.id.txt_net_traffic_product_price);
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.iv_net_traffic_product_icon);
				holder.rgHeadRange = (RatingBar) convertView
						.findViewById(R.id.rg_head_range);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NetTrafficProduct netTrafficProduct = mNetTrafficProducts
					.get(position);

			holder.txtName.setText(netTrafficProduct.getName());
			// Shows the first grade's price after a fullwidth yen sign; a product without grades
			// shows no price.
			if (netTrafficProduct.getGradeList() != null
					&& !netTrafficProduct.getGradeList().isEmpty()) {
				holder.txtPrice.setText("\uffe5"
						+ (netTrafficProduct.getGradeList().get(0).getPrice()));
			} else {
				holder.txtPrice.setText("");
			}
			// The icon resource is looked up from the product ID through
			// TrafficProductIconNameMatch.
			holder.ivIcon
					.setImageResource(TrafficProductIconNameMatch.getNetTrafficIcon(netTrafficProduct.getID()));
			// The rating bar shows the product's getHeadRange value.
			holder.rgHeadRange.setRating(netTrafficProduct.getHeadRange());
			return convertView;
		}

		private class ViewHolder {
			TextView txtName;
			TextView txtPrice;
			ImageView ivIcon;
			RatingBar rgHeadRange;
		}
	};
}
