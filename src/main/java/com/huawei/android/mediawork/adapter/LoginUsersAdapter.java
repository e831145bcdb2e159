/*
 * Supplies the login screen's user drop-down through a Filter. performFiltering loads every stored
 * user and keeps those whose lower-cased name starts with the lower-cased constraint, or none when
 * the constraint is null. publishResults then drops adjacent duplicate names from both the result
 * and storage, and shows only users whose remembered-password flag equals "rembPwd". Each row's
 * delete icon removes that user from the list and from storage and refreshes LoginManager's user
 * info; when the list becomes empty it sends MSG_UI_CLEAR_USER to the handler given to the
 * constructor.
 */
package com.huawei.android.mediawork.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.mediawork.logic.UserDBUtils;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LoginUsersAdapter.java
 * @Description:  登录界面下拉列表adapter
 */
public class LoginUsersAdapter extends BaseAdapter implements Filterable {

	private static final String TAG = "LoginUsersAdapter";
	private Handler mUiHandler;
	private Context mContext;
	/**
	 * Null until the filter first publishes results, so getCount reports 0 before that.
	 */
	private List<UserInfo> mUsers;
	private DbUserFilter filter;
	
    private boolean isDebug = false;

	/**
	 * Sent to mUiHandler once the last user in the list has been deleted.
	 */
	private static final int MSG_UI_CLEAR_USER = 0x1215;

	public LoginUsersAdapter(Context context, Handler uiHandler) {
		mContext = context;
		mUiHandler = uiHandler;
	}

	@Override
	public int getCount() {
		return mUsers != null ? mUsers.size() : 0;
	}

	@Override
	public UserInfo getItem(int position) {
		// Positions at or past the end give null instead of an exception.
		if (mUsers != null && mUsers.size() > position) {
			return mUsers.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.login_users_item, parent, false);
			holder.ivHead = (ImageView) convertView
					.findViewById(R.id.login_item_head);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.login_item_name);
			holder.ivDel = (ImageView) convertView
					.findViewById(R.id.login_item_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserInfo info = mUsers.get(position);
		holder.tvName.setText(info.getUserName());
		holder.ivDel.setImageResource(R.drawable.icon_clear);
		// The listener captures the position this row was bound with; notifyDataSetChanged after a
		// delete rebinds rows, so the listeners get current positions.
		holder.ivDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entry is read before it is removed so the same object can be deleted from
				// storage.
				UserInfo info = LoginUsersAdapter.this.getItem(position);
				mUsers.remove(position);
				UserDBUtils.delUserInfo(mContext, info);
				if (mUsers.size() == 0) {
					Message msg = Message.obtain();
					msg.what = MSG_UI_CLEAR_USER;
					mUiHandler.sendMessage(msg);
				}
				LoginManager.getInstance().updateUserInfo();
				LoginUsersAdapter.this.notifyDataSetChanged();
			}
		});
		
		
		
		return convertView;
	}

	class ViewHolder {
		ImageView ivHead;
		TextView tvName;
		ImageView ivDel;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new DbUserFilter();
		}
		return filter;
	}

	class DbUserFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<UserInfo> infos = UserDBUtils.getAllDBUserInfo(mContext);
			ArrayList<UserInfo> newInfos = new ArrayList<UserInfo>();
			// A null constraint leaves the result empty, so publishing it clears the drop-down.
			if (constraint != null) {
				String prefix = constraint.toString().toLowerCase();
				if(infos != null) {
					int len = infos.size();
					for (int i=0; i<len;i++){
						// Example: constraint "Ab" gives prefix "ab"; stored names "abc" and "ABD"
						// match, "xab" does not.
						String userName = infos.get(i).getUserName().toLowerCase();
						if(userName.startsWith(prefix)) {
							newInfos.add(infos.get(i));
						}
					}
				}
			}
			results.values = newInfos;
			results.count = newInfos.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Filter calls this on the UI thread, after performFiltering has run on a worker
			// thread.
			List<UserInfo> infos = (List<UserInfo>) results.values;
			List<UserInfo> newInfos = getDbUsers(infos);

			if (mUsers == null) {
				mUsers = new ArrayList<UserInfo>();
			}

			if (mUsers.size() > 0) {
				mUsers.clear();
			}
			
			if(newInfos != null && newInfos.size() > 0) {
				for(UserInfo info : newInfos) {
					// Users whose flag is not exactly "rembPwd" are left out of the list.
					if("rembPwd".equals(info.getIsRembPwd())) {
					    mUsers.add(info);
						notifyDataSetChanged();
					}
				}
			}
			
			notifyDataSetChanged();
			if(isDebug)
			    Log.d(TAG, "newInfos:size--" + newInfos.size());
		}
	}

	/**
	 * Walks from the last entry down to index 1, comparing each name with the one before it; a
	 * match deletes the later entry from storage and from the list, so names [a, a, b] become [a,
	 * b] while [a, b, a] stays unchanged, and walking backwards keeps the indexes still to be
	 * visited valid after each removal.
	 */
	private List<UserInfo> getDbUsers(List<UserInfo> infos) {
		if (infos == null) {
			return null;
		}
		int len = infos.size();
		for (int i = len - 1; i > 0; i--) {
			if (infos.get(i).getUserName().equals(infos.get(i - 1).getUserName())) {
				UserDBUtils.delUserInfo(mContext, infos.get(i));
				infos.remove(infos.get(i));
				LoginManager.getInstance().updateUserInfo();
				notifyDataSetChanged();
			}
		}
		return infos;
	}
}
