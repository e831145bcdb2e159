/*
 * Supplies the rows of a category menu, one per LiveTVLeftListItemEntity. getView writes the
 * category name, wrapped onto two lines by reformedCategoryName, and colors the row by the
 * entity's selected flag. refreshWithList swaps the backing list and triggers a rebind. Rows are
 * recycled through a LeftMenuItem holder stored in the view tag.
 */
package com.huawei.android.mediawork.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.entity.LiveTVLeftListItemEntity;
import com.huawei.mediawork.core.config.Configuration;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.videolibrary.util.DensityUtil;

import java.util.ArrayList;

public class LiveTVLeftListAdapter extends BaseAdapter {

    public static final String TAG = "LiveTVLeftListAdapter";

    private LayoutInflater inflater = null;
    private ArrayList<LiveTVLeftListItemEntity> mEntityArray;
    private Context mContext;

    public LiveTVLeftListAdapter(Context context, ArrayList<LiveTVLeftListItemEntity> entities) {
        this.mEntityArray = entities;
        // entities must not be null, because its size is logged here.
        Log.i("xsyLog", "MyAdapter " + entities.size());
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;

    }

    /**
     * entities must not be null, since getCount and getView read it directly.
     */
    public void refreshWithList(ArrayList<LiveTVLeftListItemEntity> entities) {
        this.mEntityArray = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.mEntityArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntityArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LeftMenuItem menuItem;
        // A new row is inflated once with a 65dp minimum height; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            menuItem = new LeftMenuItem();
            convertView = this.inflater.inflate(R.layout.tv_leftmenu_item, null);
            menuItem.textView = ((TextView) convertView.findViewById(R.id.textView));
            convertView.setTag(menuItem);
            convertView.setMinimumHeight(DensityUtil.dp2px(mContext, 65));
        } else {
            menuItem = (LeftMenuItem) convertView.getTag();
        }

        LiveTVLeftListItemEntity aModel = this.mEntityArray.get(position);
        menuItem.textView.setText(reformedCategoryName(aModel.getCategoryInfo()));
        // The height is set on every bind, so a recycled row keeps the same 65dp size.
        menuItem.textView.setHeight(DensityUtil.dp2px(mContext, 65));

        // Text and background colors are both written in each branch, so a recycled row never
        // keeps the other state's colors.
        if (!aModel.getSelected()) {
            menuItem.textView.setTextColor(Color.parseColor("#474747"));
            menuItem.textView.setBackgroundColor(0xffffffff);
        } else {
            menuItem.textView.setTextColor(0xffffffff);
            menuItem.textView.setBackgroundColor(Color.parseColor("#fe8101"));
        }

        return convertView;

    }

    /**
     * Splits a category name onto two lines; pInfo and its name must not be null. Example: a
     * Chinese name of five characters gets position 2, with two characters on the first line and
     * three on the second. "Live Sports" has its space at index 4 and becomes "Live" over
     * "Sports". "Documentary" has no space and breaks after six characters.
     */
    private String reformedCategoryName(CategoryInfo pInfo) {
        String name = pInfo.getName();
        String reformedName = name;
        if (Configuration.getLanguage().equalsIgnoreCase("language_chinese")) {
            if (name.length() > 3) {
                int position = name.length() / 2;
                String firstLineS = name.substring(0, position);
                String secondLineS = name.substring(position, name.length());
                reformedName = firstLineS + "\n" + secondLineS;
            }
        } else {
            // Only the first space counts, and only when it lies within the first six characters;
            // the space itself is dropped.
            int index = reformedName.indexOf(" ");
            if (index >= 0 && index < 6) {
                // break the line at the first space
                reformedName = name.substring(0, index) + "\n" + name.substring(index + 1);
            } else if (reformedName.length() > 6) {
                StringBuffer buffer = new StringBuffer(reformedName);
                buffer.insert(6, "\n");
                reformedName = buffer.toString();
            }
        }

        return reformedName;
    }

    private static class LeftMenuItem {
        TextView textView;
    }
}
