/*
 * Supplies a fragment whose view is a bare, empty FrameLayout, created through a factory that sets
 * no arguments.
 */
package com.huawei.android.mediawork.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 空白页：节目单每个时段的页面，节目列表在页面之外单独显示。
 */
public class BlankFragment extends Fragment {

    public static BlankFragment newInstance() {
        return new BlankFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code rather than inflated, using the inflater's context.
        return new FrameLayout(inflater.getContext());
    }
}
