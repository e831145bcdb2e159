/*
 * Switches an AbsImageLoadAdapter to placeholder images while its list moves. Once the list stops,
 * it switches back to full images and refreshes the list so visible rows reload them. Lists with
 * any other adapter are left alone. onScroll does nothing here, so subclasses may override it.
 */
package com.huawei.videolibrary.Base.lazyLoad;

import android.widget.AbsListView;

/**
 * 图片延迟加载的ListView的listener基类
 *
 */
public abstract class AbsScrollListener implements AbsListView.OnScrollListener {
    /**
     * 上次滚动的状态
     */
    private int lastScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * 上次滚动的时间
     */
    private long lastScrollTime = 0;
    /**
     * 上次滚动的速度
     */
    private double lastScrollSpeed = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This check guards the casts below; for any other adapter type nothing happens.
        if (view.getAdapter() instanceof AbsImageLoadAdapter) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    ((AbsImageLoadAdapter) view.getAdapter()).setImageLoadLevel(
                            AbsImageLoadAdapter.LoadImageLevel.LoadOrigin);
                    // 通知数据更新
                    ((AbsImageLoadAdapter) view.getAdapter()).notifyDataSetChanged();
                    break;
                // Both touch scrolling and fling reach this branch, so loading is deferred during
                // any movement. No refresh is triggered here.
                default:
                    ((AbsImageLoadAdapter) view.getAdapter()).setImageLoadLevel(
                            AbsImageLoadAdapter.LoadImageLevel.LoadDefault);
                    break;
            }

        }
    }

}
