package com.huawei.android.mediawork.view.ad_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.huawei.android.mediawork.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Builds the image views of the home banner. The image is loaded by the ImageLoader that
 * HomeActivity configures, so its stub and failure images apply.
 */
public class ViewFactory {

    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
                R.layout.activity_home_view_banner, null);
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}
