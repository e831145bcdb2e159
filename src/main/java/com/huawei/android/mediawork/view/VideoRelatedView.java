/*
 * Base for the panels around a video detail. Its constructor inflates the subclass's layout and a
 * centered spinner that starts hidden, then calls initView. setProgram decides how a program
 * reaches the subclass. If the program already has episodes, initViewWithProgram runs at once;
 * otherwise the full program is loaded through the helper and initViewWithProgram runs from the
 * callback. mProgram, mDataHelper and the spinner are shared with subclasses, which use them for
 * their own loads.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.logic.DetailBusinessHelper;
import com.huawei.mediawork.data.ProgramInfo;

public abstract class VideoRelatedView extends RelativeLayout {

    protected ViewGroup mContentView;
    protected ProgressBar mLoadingProgress;
    protected DetailBusinessHelper mDataHelper;
    protected ProgramInfo mProgram;

    public VideoRelatedView(Context context) {
        super(context);
        initContentView(context);
    }

    public VideoRelatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContentView(context);
    }

    public VideoRelatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContentView(context);
    }

    /**
     * Every constructor calls this, so getContentLayoutId and initView run before the subclass
     * constructor body and before its field initializers. A subclass field given an initializer
     * would overwrite the value initView stored in it.
     */
    private void initContentView(Context context) {
        mContentView = (ViewGroup) LayoutInflater.from(context).inflate(getContentLayoutId(),
                this, false);
        addView(mContentView);
        mLoadingProgress = (ProgressBar) LayoutInflater.from(context).inflate(
                R.layout.circle_progress, this, false);
        LayoutParams params = (LayoutParams) mLoadingProgress.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mLoadingProgress, params);
        mLoadingProgress.setVisibility(View.GONE);
        initView(context);
    }

    public void setProgram(ProgramInfo program) {
        // Passing null, or a program equal to the current one, hides the content and returns.
        // Setting the same program twice therefore leaves the panel hidden.
        if (program == null || program.equals(mProgram)) {
            mContentView.setVisibility(View.GONE);
            return;
        }
        mProgram = program;
        mContentView.setVisibility(View.VISIBLE);
        // A helper is looked up for each program and kept in mDataHelper for subclass loads.
        mDataHelper = DetailBusinessHelper.getDetailHelper(program);
        if (mProgram.getEpisodeList() != null && !mProgram.getEpisodeList().isEmpty()) {
            hideProgress();
            initViewWithProgram();
        } else {
            showProgress();
            mDataHelper.startLoadProgram(false, new DetailBusinessHelper.ProgramLoadCallback() {

                @Override
                public void onProgramLoadSuccess(ProgramInfo program) {
                    mProgram = program;
                    hideProgress();
                    initViewWithProgram();
                }

                @Override
                public void onProgramLoadFailed(ProgramInfo program) {
                    hideProgress();
                    // A failed load that still returns a program shows whatever that program
                    // holds; only a null result hides the content.
                    if (program != null) {
                        mProgram = program;
                        initViewWithProgram();
                    } else {
                        mContentView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    protected abstract int getContentLayoutId();

    protected abstract void initView(Context context);

    protected abstract void initViewWithProgram();

    protected void showProgress() {
        mLoadingProgress.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        mLoadingProgress.setVisibility(View.GONE);
    }

}
