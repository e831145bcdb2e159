/*
 * Base for program list adapters that can switch into an editing mode and report item deletions.
 * Subclasses implement delItem, and a listener is registered with setOnDelItemListener and read
 * back with getDelItemListener. setEditing stores the flag and calls notifyDataSetChanged so rows
 * are redrawn for the new mode.
 */
package com.huawei.android.mediawork.adapter;

import android.widget.BaseAdapter;

public abstract class ProgramListAdapter extends BaseAdapter{
    
    public interface OnDelItemListener{
        public void onDelItem(int aPostion);
    }
    
    private OnDelItemListener mOnDelItemListener;
    
    public void setOnDelItemListener(OnDelItemListener l){
        mOnDelItemListener = l;
    }
    
    public OnDelItemListener getDelItemListener(){
        return mOnDelItemListener;
    }

    public abstract void delItem(int aPostion);
    
    /**
     * Protected so subclasses can read it directly when building rows.
     */
    protected boolean isEditing = false;
    
    public void setEditing(boolean isEditing){
        this.isEditing = isEditing;
        this.notifyDataSetChanged();
    }
    
    public boolean isEditing(){
        return this.isEditing;
    }

}
