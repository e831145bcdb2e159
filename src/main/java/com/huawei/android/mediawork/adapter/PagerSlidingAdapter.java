/*
 * Inflates a fresh page_sliding_item view for each request regardless of the id passed, and always
 * reports three pages.
 */
package com.huawei.android.mediawork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.android.mediawork.R;

public class PagerSlidingAdapter {
    
    private LayoutInflater inflater = null;
    private Context mContext;
    public PagerSlidingAdapter(Context context){
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }
    
    public View getItemAtPosition(int id){
        return inflater.inflate(R.layout.page_sliding_item, null);
    }

    public int getItemCount(){
        return 3;
    }
}
