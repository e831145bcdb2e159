/*
 * A linear layout that inflates a layout with two lists, a no-data label, a progress bar and a
 * loading panel, and adds it as its child. Getters expose those views so callers can fill the
 * lists and switch the loading and empty states.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.R;

public class LiveTVCategoriesView extends LinearLayout {
    private View contentView;

    private ListView leftListView;
    private ListView rightListView;
    private TextView nodataTextView;
    private ProgressBar progressBar;
    private RelativeLayout loadingView;


    public LiveTVCategoriesView(Context context) {
        super(context);
        init(null, 0);
    }

    public LiveTVCategoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * Both constructors call this. The layout is inflated without a parent, so the layout_*
     * attributes on its XML root are not applied; addView then gives it LinearLayout's default
     * parameters.
     */
    private void init(AttributeSet attrs, int defStyle) {

        contentView = inflate(getContext(),R.layout.tv_listview,null);
        leftListView = (ListView) contentView.findViewById(R.id.left_list);
        rightListView = (ListView) contentView.findViewById(R.id.right_list);
        nodataTextView = (TextView) contentView.findViewById(R.id.nodataTextView);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        loadingView = (RelativeLayout) contentView.findViewById(R.id.loadingView);
        addView(contentView);

    }

    private void invalidateTextPaintAndMeasurements() {
    }



    /**
     * Each getter returns the view found during construction, or null if the layout lacks that id.
     */
    public ListView getLeftListView() {
        return leftListView;
    }
    public ListView getRightListView(){
        return rightListView;
    }

    public TextView getNodataTextView() {
        return nodataTextView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }


    public RelativeLayout getLoadingView() {
        return loadingView;
    }




    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


}
