/*
 * Blocks layout requests while a new image is set, so swapping the bitmap, resource or URI does
 * not trigger a relayout. Each setter raises layoutBlocked, calls the superclass and then lowers
 * the flag.
 */
package com.huawei.videolibrary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlockingImageView extends ImageView {
	
	private boolean layoutBlocked;
	
	public BlockingImageView(Context context) {
		super(context);
	}
	
	public BlockingImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public BlockingImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public void requestLayout() {
		// While the flag is down, layout requests from anywhere else pass through as usual.
		if (!layoutBlocked) {
			super.requestLayout();
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		layoutBlocked = true;
		super.setImageBitmap(bitmap);
		layoutBlocked = false;
	}
	
	@Override
	public void setImageResource(int resId) {
		layoutBlocked = true;
		super.setImageResource(resId);
		layoutBlocked = false;
	}
	
	@Override
	public void setImageURI(Uri uri) {
		layoutBlocked = true;
		super.setImageURI(uri);
		layoutBlocked = false;
	}
	
}
