/*
 * Classifies a summary medium string by exact, case-sensitive comparison with localized string
 * resources read through the application context, so a match depends on the app's current
 * language.
 */
package com.huawei.android.mediawork.util;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.app.MediaworkApp;

/**
 *
 * @ClassName: ProgramUtils
 * @PackageName com.huawei.android.mediawork.util
 * @Description: add program utils.
 */
public final class ProgramUtils {
    /**
     * 是否是综艺类型
     */
    public static boolean isVarietyMedia(final String summaryMedium) {
        // Variety accepts either of two resource strings, as does isSeriesMedia below; a null
        // argument matches nothing and returns false.
        if (MediaworkApp.getAppContext().getString(R.string.variety_xuanqi).equals(summaryMedium)
                || MediaworkApp.getAppContext().getString(R.string.xuanqi).equals(summaryMedium)) {
            return true;
        }
        return false;
    }

    public static boolean isMovieMedia(final String summaryMedium) {
        if (MediaworkApp.getAppContext().getString(R.string.movie).equals(summaryMedium)) {
            return true;
        }
        return false;
    }

    public static boolean isSeriesMedia(final String summaryMedium){
        if(MediaworkApp.getAppContext().getString(R.string.tv_xuanji).equals(summaryMedium)
                || MediaworkApp.getAppContext().getString(R.string.xuanji).equals(summaryMedium)){
            return true;
        }

        return false;
    }
}
