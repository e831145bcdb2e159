/*
 * Base adapter that holds a mutable image-loading level. Scroll code sets this level and item
 * views read it to choose between the real image, a placeholder, or none. It starts at LoadOrigin.
 */
package com.huawei.videolibrary.Base.lazyLoad;

import android.widget.BaseAdapter;

/**
 * 图片延迟加载的ListView的adapter基类
 * 
 */
public abstract class AbsImageLoadAdapter extends BaseAdapter {
	/**
	 * 图片加载的策略，加载原图还是加载默认图，还是不加载
	 */
	public enum LoadImageLevel {
		NotLoad, LoadDefault, LoadOrigin
	};

	/**
	 * 当前的图片加载策略
	 */
	private LoadImageLevel loadLevel = LoadImageLevel.LoadOrigin;

	
	/**
	 * 获取当前的图片加载策略，以方便加载某个位置的图片
	 * @return LoadImageLevel
	 */
	public LoadImageLevel getImageLoadLevel() {
		return this.loadLevel;
	}
	
	/**
	 * 设置当前的图片加载策略
	 * @param loadLevel
	 */
	public void setImageLoadLevel(LoadImageLevel loadLevel) {
		this.loadLevel = loadLevel;
	}
}
