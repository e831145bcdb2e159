/*
 * Converts dp to pixels with the display density, adding 0.5 before truncation: 7dp at density 1.5
 * is 10.5, which becomes 11.
 */
package com.huawei.videolibrary.util;

import android.content.Context;

/**
 * dp与px转换
 */
public final class DensityUtil
{
    private DensityUtil()
    {
    }

    /**
     * dp转成px，四舍五入
     */
    public static int dp2px(Context context, float dpValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
