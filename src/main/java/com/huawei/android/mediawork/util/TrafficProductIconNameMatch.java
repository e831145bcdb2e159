/*
 * Maps traffic product IDs to their display name resource, keyword and screen icons. It also
 * formats traffic sizes and stores two on/off preferences. Each constant's varargs icon array is
 * read by position: index 0 for the exchange screen, 1 for the pay screen's description and 2 for
 * the order-complete screen. The lookups scan values() in declaration order and return the first
 * constant whose productId equals the argument, or -1 when none matches.
 */
package com.huawei.android.mediawork.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.mediawork.R;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 *
 * @ClassName: TrafficProductIconNameMatch
 * @PackageName com.huawei.android.mediawork.util
 * @Description: 根据流量产品ID对照返回相应的界面图标。
 * @NOTE：增加自定义产品时，需同步对应的图标。注意,此枚举类型中需配置项为不能为空
 */
public enum TrafficProductIconNameMatch {
    /**
     * 不配
     */
    PRODUCT_BASE("000001", R.string.product_base, "基础", -1, -1), /**
     * 流量加餐本月
     */
    PRODUCT_4G_TRAFFIC_ADD("000002", R.string.product_add, "流量加餐", R.drawable.product_img_this_month,
            R.drawable.img_add_traffic_this_month, R.drawable.img_order_complete_this_month),
    /**
     * 包月套餐
     */
    PRODUCT_FOR_MONTH("000003", R.string.product_monthly, "包月套餐", R.drawable.product_img_monthly,
            R.drawable.img_add_traffic_monthly, R.drawable.img_order_complete_monthly),
    /**
     * 包天。定向流量
     */
    PRODUCT_FOR_DAY("000004", R.string.product_days, "定向包按天送", R.drawable.product_img_days,
            R.drawable.img_add_traffic_monthly, R.drawable.img_order_complete_monthly),
    /**
     * 定向流量：搜狐
     */
    PRODUCT_SOHU("000005", R.string.product_sohu, "搜狐", R.drawable.product_img_sohu,
            R.drawable.img_add_traffic_sohu, R.drawable.img_order_complete_sohu),
    /**
     * 定向流量：爱奇艺
     */
    PRODUCT_IQIY("000006", R.string.product_iqiy, "爱奇艺", R.drawable.product_img_iqiy,
            R.drawable.img_add_traffic_iqiy, R.drawable.img_order_complete_iqiy),
    /**
     * 不配
     */
    PRODUCT_LETV("PRODUCT_LETV", R.string.product_letv, "乐视", -1, -1);

    private static final String TAG = "TrafficProductIconNameMatch";

    /** 产品ID */
    public String productId;
    /** 产品显示名称 */
    public int productNameResId;
    /** 产品关键词 */
    public String keyWord;
    /**
     * 产品图标id在资源文件中的地址
     */
    public int[] iconResId;

    @Override
    public String toString() {
        return "TrafficProductIconNameMatch{" + "productId='" + productId + '\'' + ", productNameResId=" + productNameResId
                + ", keyWord='" + keyWord + '\'' + ", iconResId=" + Arrays.toString(iconResId) + '}';
    }

    /**
     * iconResId keeps the varargs array as passed, so constants given two entries, such as
     * PRODUCT_BASE and PRODUCT_LETV with -1 for both, have no order-complete icon.
     */
    TrafficProductIconNameMatch(final String productId, final int productNameResId, final String keyWord, final int... iconResId) {
        this.productId = productId;
        this.productNameResId = productNameResId;
        this.keyWord = keyWord;
        this.iconResId = iconResId;
    }

    /**
     *
     * @brief: 兑换流量界面的流量图标。
     * @param productId
     * @return
     */
    public static int getNetTrafficIcon(final String productId) {
        for (final TrafficProductIconNameMatch item : TrafficProductIconNameMatch.values()) {
            // A null productId matches no constant and yields -1.
            if (item.productId.equals(productId)) {
                return item.iconResId[0];
            }
        }
        return -1;
    }

    /**
     *
     * @brief: 支付流量界面的流量说明图标。
     * @param productId
     * @return
     */
    public static int getPayTrafficIcon(final String productId) {
        for (final TrafficProductIconNameMatch item : TrafficProductIconNameMatch.values()) {
            if (item.productId.equals(productId)) {
                return item.iconResId[1];
            }
        }
        return -1;
    }

    /**
     *
     * @brief: 兑换成功界面的图标。
     * @param productId
     * @return
     */
    public static int getOrderCompleteIcon(final String productId) {
        for (final TrafficProductIconNameMatch item : TrafficProductIconNameMatch.values()) {
            if (item.productId.equals(productId)) {
                // Index 2 is guarded because only three-icon constants have it; two-icon constants
                // give -1 here.
                return item.iconResId.length > 2 ? item.iconResId[2] : -1;
            }
        }
        return -1;
    }

    /**
     * Formats a size counted in megabytes. At 1024 or more it is divided by 1024 and shown in G,
     * as a whole number when the division is exact and as a double otherwise. Examples: 2048 gives
     * "2G", 1536 gives "1.5G", 512 gives "512M".
     */
    public static String trafficSizeTrans(final int size) {
        String rtnStr = "";
        if (size >= 1024) {
            if (size % 1024 == 0) {
                rtnStr = new StringBuilder(String.valueOf(size / 1024)).append("G").toString();
            } else {
                rtnStr = new StringBuilder(String.valueOf(size / 1024.0)).append("G").toString();
            }

        } else {
            rtnStr = new StringBuilder(String.valueOf(size)).append("M").toString();
        }
        return rtnStr;
    }

    /**
     * 流量转成G或M
     */
    public static String trafficSizeTrans(final float size) {
        String rtnStr = "";
        // Float variant: at 1024 or more the value is divided by 1024 and printed with two
        // decimals, e.g. 1536f gives "1.50G". Below that it keeps two decimals with a leading
        // zero, e.g. 0.5f gives "0.50M".
        if (size >= 1024) {
            final DecimalFormat df = new DecimalFormat(".00");
            rtnStr = new StringBuilder(String.valueOf(df.format(size / 1024))).append("G").toString();
        } else {
            final DecimalFormat df = new DecimalFormat("0.00");
            rtnStr = new StringBuilder(String.valueOf(df.format(size * 1024 / 1024))).append("M").toString();
        }
        return rtnStr;
    }

    /**
     * 设置流量提醒状态
     */
    public static void setAlertState(final boolean state, final Context context) {

        if (context == null) {
            return;
        }

        // Stored under "TrafficAlert" in the private "mediawork" preferences file; commit() writes
        // synchronously and its result is ignored.
        final SharedPreferences shared = context.getSharedPreferences("mediawork", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("TrafficAlert", state);
        editor.commit();
    }

    /**
     * 获取流量提醒状态
     */
    public static boolean getAlertState(final Context context) {

        // With no context, or nothing stored yet, the alert is treated as on.
        if (context == null) {
            return true;
        }

        final SharedPreferences shared = context.getSharedPreferences("mediawork", Context.MODE_PRIVATE);
        return shared.getBoolean("TrafficAlert", true);
    }

    /**
     * 设置连续播放状态
     */
    public static void setNextSetState(final boolean state, final Context context) {
        if (context == null) {
            return;
        }

        // Stored under "PlayNextSet" in the private "mediarwork" preferences file, the same name
        // getNextSetState reads.
        final SharedPreferences shared = context.getSharedPreferences("mediarwork", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("PlayNextSet", state);
        editor.commit();

    }

    /**
     * 获取连续播放状态
     */
    public static boolean getNextSetState(final Context context) {
        // Continuous playback defaults to on when there is no context or no stored value.
        if (context == null) {
            return true;
        }

        final SharedPreferences shared = context.getSharedPreferences("mediarwork", Context.MODE_PRIVATE);
        return shared.getBoolean("PlayNextSet", true);
    }
}
