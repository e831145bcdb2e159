/*
 * Shows the platform progress dialog with its own layout, which holds an optional message and an
 * animated image. The views are inflated once at construction and set as content in onCreate. The
 * image animation starts on show and stops on dismiss.
 */
package com.huawei.android.mediawork.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.videolibrary.util.StringUtil;

/**
 * 带进度的弹窗
 */
public class CommonProgressDialog extends ProgressDialog {

    private View mContainerView;

    private AnimationDrawable mAnimation;

    private ImageView mIvProgress;

    private TextView mTxtInfo;

    public CommonProgressDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public CommonProgressDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContainerView);

    }

    private void init() {
        mContainerView = View.inflate(getContext(), R.layout.progressdialog_common, null);

        mTxtInfo = (TextView) mContainerView.findViewById(R.id.txt_info);
        mIvProgress = (ImageView) mContainerView.findViewById(R.id.iv_progress);

        mAnimation = (AnimationDrawable) mIvProgress.getBackground();
    }

    /**
     * Null or empty text is ignored, so any earlier message is kept rather than cleared.
     */
    public void setInfo(String info) {
        if (StringUtil.isNotEmpty(info)) {
            mTxtInfo.setText(info);
        }
    }

    @Override
    public void show() {
        super.show();
        // Visibility is decided on every show, from whatever text setInfo last left.
        String info = (String) mTxtInfo.getText();
        if (StringUtil.isEmpty(info)) {
            mTxtInfo.setVisibility(View.GONE);
        } else {
            mTxtInfo.setVisibility(View.VISIBLE);
        }
        if (null != mAnimation) {
            mAnimation.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != mAnimation) {
            mAnimation.stop();
        }
    }
}
