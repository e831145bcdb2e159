/*
 * Wraps a layout with a main tip text, a progress bar and a progress text in an AlertDialog. The
 * content is inflated in every constructor and only attached in onCreate, so the getters return
 * working views before show(), letting callers set text and progress ahead of display.
 */
package com.huawei.android.mediawork.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.android.mediawork.R;

public class DownLoadProgressDialog extends AlertDialog {

    private TextView mMainTipsTextView;
    private ProgressBar mProgressBar;
    private TextView mProgressText;
    private ViewGroup mContentView;

    public DownLoadProgressDialog(Context context) {
        super(context);

        initProgressDialog();
    }

    public DownLoadProgressDialog(Context context, int theme) {
        super(context, theme);

        initProgressDialog();
    }

    protected DownLoadProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        initProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(mContentView);
    }

    /**
     * The layout is inflated into a new LinearLayout rather than the dialog window, so the views
     * exist before onCreate and setContentView can reuse this same container.
     */
    private void initProgressDialog() {
        mContentView = new LinearLayout(getContext());
        mContentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress_layout, mContentView, true);

        mMainTipsTextView = (TextView) mContentView.findViewById(R.id.progress_main_text);
        mProgressBar = (ProgressBar) mContentView.findViewById(R.id.progress_dialog);
        mProgressText = (TextView) mContentView.findViewById(R.id.progress_dialog_progress);
        // Starts each new dialog at zero regardless of what the layout declares.
        mProgressBar.setProgress(0);
    }

    public TextView getMainTipsTextView() {
        return mMainTipsTextView;
    }

    public TextView getProgressText() {
        return mProgressText;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }
}
