package com.huawei.videolibrary.widget;

/**
 * Tab callbacks; CommonTabScrollView calls only onItemClick, after its indicator animation ends.
 */
public interface ITabScrollListener {
  void pageChange(int position);
  void leftScrollToBack();
  void onItemClick(int position);
}
