/*
 * Provides a confirm dialog whose layout holds a main tip, an optional sub tip, and confirm and
 * cancel buttons. Each constructor inflates the layout and wires one shared click listener, hiding
 * the sub tip and the cancel button by default. onCreate attaches the content and installs its own
 * cancel listener, so cancelling by other means also reaches the cancel callback. Button clicks
 * dismiss the dialog first and then notify the registered confirm or cancel callback.
 */
package com.huawei.android.mediawork.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.view.MaterialRippleLayout;

public class HWConfirmDialog extends AlertDialog {

    private ImageView mDivideLine;
    private TextView mSubTipsTextView;
    private TextView mMainTipsTextView;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    private MaterialRippleLayout mCancelBtnWrapper;
    private MaterialRippleLayout mConfirmBtnWrapper;
    private ViewGroup mContentView;
    private OnDialogConfirmListener mConfirmListener;
    private OnDialogCancelListener mCancelListener;
    /**
     * Kept separately because onCreate replaces the dialog's cancel listener with a wrapper that
     * calls this one first.
     */
    private OnCancelListener mSuppliedCancelListener;

    public HWConfirmDialog(Context context) {
        super(context);

        initContentView();
    }

    public HWConfirmDialog(Context context, int theme) {
        super(context, theme);

        initContentView();
    }

    protected HWConfirmDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mSuppliedCancelListener = cancelListener;

        initContentView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(mContentView);
        // This replaces any cancel listener set before onCreate. Button clicks only call
        // dismiss(), which does not fire onCancel, so the cancel callback is not called twice for
        // a cancel-button press.
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mSuppliedCancelListener != null) {
                    mSuppliedCancelListener.onCancel(dialog);
                }
                if (mCancelListener != null) {
                    mCancelListener.onCancelBtnClick();
                }
            }
        });
    }

    /**
     * mBtnClickListener is an instance field initializer, so it is already set when this runs from
     * the constructor.
     */
    private void initContentView() {
        mContentView = new LinearLayout(getContext());
        mContentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_program_order_layout, mContentView, true);

        mMainTipsTextView = (TextView) mContentView.findViewById(R.id.tv_dialog_main_tips);
        mSubTipsTextView = (TextView) mContentView.findViewById(R.id.tv_dialog_sub_tips);
        mDivideLine = (ImageView) mContentView.findViewById(R.id.iv_btn_divider_line);
        mCancelBtn = (Button) mContentView.findViewById(R.id.btn_cancel);
        mConfirmBtn = (Button) mContentView.findViewById(R.id.btn_confirm);
        mCancelBtnWrapper = (MaterialRippleLayout) mContentView.findViewById(R.id.mrl_cancel_btn_wrapper);
        mConfirmBtnWrapper = (MaterialRippleLayout) mContentView.findViewById(R.id.mrl_confirm_btn_wrapper);

        mCancelBtn.setOnClickListener(mBtnClickListener);
        mConfirmBtn.setOnClickListener(mBtnClickListener);

        enableSubTips(false);
        enableCancelBtn(false);
    }

    public void enableSubTips(boolean enable) {
        if (enable) {
            mSubTipsTextView.setVisibility(View.VISIBLE);
        } else {
            mSubTipsTextView.setVisibility(View.GONE);
        }
    }

    public TextView getMainTipsTextView() {
        return mMainTipsTextView;
    }

    public TextView getSubTipsTextView() {
        return mSubTipsTextView;
    }

    /**
     * With only one button visible, confirm gets the bottom background. With both visible, it gets
     * the right-side background and the divider is shown.
     */
    public void enableCancelBtn(boolean enable) {
        if (enable) {
            mCancelBtnWrapper.setVisibility(View.VISIBLE);
            mCancelBtn.setVisibility(View.VISIBLE);
            mDivideLine.setVisibility(View.VISIBLE);
            mConfirmBtn.setBackgroundResource(R.drawable.select_dialog_right_btn_bg);
        } else {
            mCancelBtnWrapper.setVisibility(View.GONE);
            mCancelBtn.setVisibility(View.GONE);
            mDivideLine.setVisibility(View.GONE);
            mConfirmBtn.setBackgroundResource(R.drawable.select_dialog_bottom_btn_bg);
        }
    }

    public Button getCancelBtn() {
        return mCancelBtn;
    }

    public Button getConfirmBtn() {
        return mConfirmBtn;
    }

    /**
     * Passing null removes the callback.
     */
    public void setDialogConfirmListener(OnDialogConfirmListener listener) {
        if (listener == null) {
            mConfirmListener = null;
        } else {
            mConfirmListener = listener;
        }
    }

    public void setDialogCancelListener(OnDialogCancelListener listener) {
        if (listener == null) {
            mCancelListener = null;
        } else {
            mCancelListener = listener;
        }
    }

    /**
     * Dismisses before notifying, so the callback sees the dialog already closing.
     */
    private void onCancelBtnClick() {
        dismiss();
        if (mCancelListener != null) {
            mCancelListener.onCancelBtnClick();
        }
    }

    private void onConfirmBtnClick() {
        dismiss();
        if (mConfirmListener != null) {
            mConfirmListener.onConfirmBtnClick();
        }
    }

    public interface OnDialogConfirmListener {
        public void onConfirmBtnClick();
    }

    public interface OnDialogCancelListener {
        public void onCancelBtnClick();
    }

    /**
     * Any view other than the confirm button is treated as cancel.
     */
    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_confirm) {
                onConfirmBtnClick();
            } else {
                onCancelBtnClick();
            }
        }
    };
}
