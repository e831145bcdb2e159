/*
 * Binds a list of categories to RecyclerView rows that show an image and a name and can report
 * clicks. The list can be swapped with RefreshTopCategoryList. A click handler is attached only
 * when a listener is set at bind time, so the listener should be registered before rows are bound.
 */
package com.huawei.android.mediawork.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.view.widget.RemoteImageView;
import com.huawei.mediawork.data.CategoryInfo;

import java.util.List;

public class HorizontalScrollviewAdapter extends RecyclerView.Adapter<HorizontalScrollviewAdapter.ViewHolder>
{

    private LayoutInflater mInflater;
    private List<CategoryInfo> mDatas;

    public HorizontalScrollviewAdapter(Context context, List<CategoryInfo> datats)
    {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
    }

    // 刷新数据
    public void RefreshTopCategoryList(List<CategoryInfo> mTopCategoryList)
    {
        // The new list is always stored, but an empty one triggers no notifyDataSetChanged; a null
        // list throws at size().
        mDatas = mTopCategoryList;
        if (mDatas.size() != 0)
        {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position)
    {
        String photoUrl = mDatas.get(position).getPhotoPath();
        // Rows with no photo path show the load-failed drawable instead of loading a remote image.
        if (!TextUtils.isEmpty(photoUrl))
            viewHolder.mImageView.setTopDefaultImageUrl(photoUrl);
        else
        {
            viewHolder.mImageView.setDefaultImage(R.drawable.icon_chart_loadfailed);
        }
        viewHolder.mName.setText(mDatas.get(position).getName().toString());
        // 如果设置了回调，则条目设置点击事件
        if (mOnItemClickLitener != null)
        {
            // Only rows bound after the listener is set get a handler, and the reported position
            // is the one captured at bind.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        // Inflated against the RecyclerView with attachToRoot false, so the parent supplies layout
        // params and RecyclerView adds the view itself.
        View view = mInflater.inflate(R.layout.activity_home_top_list_item, viewgroup,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mName = (TextView) view.findViewById(R.id.tv_Name);
        viewHolder.mImageView = (RemoteImageView) view.findViewById(R.id.item_img);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {

        public ViewHolder(View view)
        {
            super(view);
        }

        RemoteImageView mImageView;
        TextView mName;
    }

    /**
     * 创建一个回调接口
     */
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);

    }

    /**
     * When null, bound rows get no click handler.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

}
