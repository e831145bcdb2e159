/*
 * Builds a small dialog holding an icon, a progress bar and an optional pair of text labels, all
 * inflated from one layout when the dialog is constructed. Each constructor calls initContentView,
 * so the view fields are ready before show(), and onCreate then installs that prebuilt view.
 * Callers reach the icon through getIconImageView, choose whether the labels appear with
 * enableProgressText, and push values through updateProgress. The context flag is an int the
 * dialog stores for callers and never reads itself.
 */
package com.huawei.android.mediawork.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.videolibrary.util.StringUtil;

public class ProgressToastDialog extends AlertDialog {
    private ViewGroup mContentView;

    private int mContextFlag;

    private ImageView mIconImageView;

    private ProgressBar mProgressBar;

    private LinearLayout mProgressTextPanel;

    private TextView mProgressTextView;

    private TextView mMaxTextView;

    public ProgressToastDialog(Context context) {
        super(context);
        initContentView(context);
    }

    public ProgressToastDialog(Context context, int theme) {
        super(context, theme);
        initContentView(context);
    }

    public ProgressToastDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initContentView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view already exists from the constructor, so any changes callers made to the
        // icon or labels before the first show are kept.
        setContentView(mContentView);
    }

    private void initContentView(Context context) {
        // A bare LinearLayout wraps the inflated layout. Inflating with attachToRoot true makes
        // the layout's root a child of this wrapper, and the findViewById lookups below search
        // inside it.
        mContentView = new LinearLayout(context);
        mContentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.progress_value_pop_view_layout,
            mContentView, true);
        this.mIconImageView = ((ImageView) this.mContentView.findViewById(R.id.iv_info_icon));
        this.mProgressBar = ((ProgressBar) this.mContentView.findViewById(R.id.sb_progress_bar));
        this.mProgressTextPanel = ((LinearLayout) this.mContentView.findViewById(R.id.ll_progress_text_panel));
        this.mProgressTextView = ((TextView) this.mContentView.findViewById(R.id.tv_progress));
        this.mMaxTextView = ((TextView) this.mContentView.findViewById(R.id.tv_progress_max));
    }

    public int getContextFlag() {
        return this.mContextFlag;
    }

    public void setContextFlag(int contextFlag) {
        this.mContextFlag = contextFlag;
    }

    public ImageView getIconImageView() {
        return this.mIconImageView;
    }

    public void enableProgressText(boolean enable) {
        if (enable) {
            this.mProgressTextPanel.setVisibility(View.VISIBLE);
        } else {
            this.mProgressTextPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Writes only what changed. Each value is compared with the bar's current one first, and a
     * label is rewritten only when its value changes while the text panel is visible. A panel
     * shown later therefore keeps its old text until the next change.
     */
    public void updateProgress(int progress, int max) {
        boolean textVisible;
        // Visibility is read once, so both labels follow the same decision during this call.
        if (this.mProgressTextPanel.getVisibility() == View.VISIBLE) {
            textVisible = true;
        } else {
            textVisible = false;
        }
        if (this.mProgressBar.getMax() != max) {
            this.mProgressBar.setMax(max);
            if (textVisible) {
                // The label is built from the value integer-divided by 1000, so a max of 90500 is
                // formatted from 90.
                this.mMaxTextView.setText(String.format("%s",
                    new Object[] { StringUtil.makeTimeString(getContext(), max / 1000) }));
            }
        }
        if (this.mProgressBar.getProgress() != progress) {
            this.mProgressBar.setProgress(progress);
            if (textVisible) {
                // Same rule as the max label. A progress of 999 is formatted from 0, and 1000 from
                // 1.
                this.mProgressTextView.setText(String.format("%s",
                    new Object[] { StringUtil.makeTimeString(getContext(), progress / 1000) }));
            }
        }
    }
}
