/*
 * Turns a ProgramInfo's summary medium into poster captions and episode labels, and builds the
 * filter structures used when browsing or searching by category. Media types are recognised by
 * comparing the summary medium with localized string resources from the application context, so
 * results follow the app's language. The EN client flag from MediaworkApp changes caption word
 * order. getInfo and getInfo2 format update counts, while hasEpisodeSelection and isTamashaMedia
 * decide which episode field getEpisodeNum reads. getFilterOTT and builderFilter turn server or
 * search filters into per-channel option lists and CategoryFilter lists.
 */
package com.huawei.android.mediawork.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.data.SearchFilter;
import com.huawei.mediawork.data.CategoryFilter;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.ContentProviderInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.FilterInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.manager.CPEntryManager;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @ClassName: PosterInfoUtil
 * @PackageName com.huawei.android.mediawork.util
 * @Description: 添加分集信息帮助类
 */
public class PosterInfoUtil {
    /**
     * 分集信息数据
     */
    public static String getInfo(final ProgramInfo programInfo) {
        final Context context = MediaworkApp.getAppContext();
        final String summaryMedium = programInfo.getSummaryMedium();
        String desc = "";
        // Series: when the updated count equals the total, the caption shows the total with the
        // tv_total label, label first on the EN client and after the number otherwise. If the
        // counts differ, it shows update_to and the updated count, with the episode label appended
        // on non-EN clients. Example: update 12, total 40 on a non-EN client gives update_to +
        // "12" + episode.
        if (ProgramUtils.isSeriesMedia(summaryMedium)) {// 电视剧
            final String update = String.valueOf(programInfo.getTvUpdate());// 更新集数
            final String total = String.valueOf(programInfo.getTvTotal());// 总集数
            if (!TextUtils.isEmpty(update)) {
                if (update.equals(total)) {
                    if (MediaworkApp.isOTTENClient()) {
                        desc = new StringBuilder(context.getString(R.string.tv_total)).append(total).toString();
                    } else {
                        desc = new StringBuilder(total).append(context.getString(R.string.tv_total)).toString();
                    }
                } else {
                    if (MediaworkApp.isOTTENClient()) {
                        desc = new StringBuilder(context.getString(R.string.update_to)).append(update).toString();
                    } else {
                        desc = new StringBuilder(context.getString(R.string.update_to)).append(update)
                                .append(context.getString(R.string.episode)).toString();
                    }
                }
            }

        } else if (ProgramUtils.isVarietyMedia(summaryMedium)) {// 综艺
            // Variety: the caption is the update count followed by the term label, and it stays
            // empty when the count is "0".
            final String update = String.valueOf(programInfo.getTvUpdate());// 更新集数
            if (!TextUtils.isEmpty(update) && !"0".equals(update)) {
                desc = new StringBuilder(update).append(context.getString(R.string.term)).toString();
            }
        } else {
            // Any other medium gets an empty caption on both client kinds.
            if (MediaworkApp.isOTTENClient()) {
                return "";
            } else {
                desc = "";
            }
        }
        return desc;
    }

    /**
     * Works like getInfo, but compares media names case-insensitively and shows the score for
     * movies and trailers on non-EN clients. It returns the creation date for the English UGC
     * categories, and gives every remaining medium, not only series, the series update/total
     * format.
     */
    public static String getInfo2(final ProgramInfo programInfo) {
        final Context context = MediaworkApp.getAppContext();
        final String summaryMedium = programInfo.getSummaryMedium();
        String desc = "";
        if (context.getString(R.string.movie).equalsIgnoreCase(summaryMedium)
                || context.getString(R.string.trailer).equalsIgnoreCase(summaryMedium)) {// 电影
            if (MediaworkApp.isOTTENClient()) {
                desc = "";
            } else {
                desc = new StringBuilder(String.valueOf(programInfo.getScore())).toString();
            }
        } else if (context.getString(R.string.variety_xuanqi).equalsIgnoreCase(summaryMedium)
                || context.getString(R.string.xuanqi).equalsIgnoreCase(summaryMedium)) {// 综艺
            final String update = String.valueOf(programInfo.getTvUpdate());// 更新期数
            if (!TextUtils.isEmpty(update) && !"0".equals(update)) {
                desc = new StringBuilder(update).append(context.getString(R.string.term)).toString();
            }
        } else if (isUGCEn(summaryMedium)) {
            // The creation date string is returned unformatted.
            return programInfo.getCreationDate();
        } else {// 电视剧更新数
            final String update = String.valueOf(programInfo.getTvUpdate());// 更新集数
            final String total = String.valueOf(programInfo.getTvTotal());// 总集数
            if (!TextUtils.isEmpty(update)) {
                if (update.equals(total)) {
                    if (MediaworkApp.isOTTENClient()) {
                        desc = new StringBuilder(context.getString(R.string.tv_total)).append(total).toString();
                    } else {
                        desc = new StringBuilder(total).append(context.getString(R.string.tv_total)).toString();
                    }
                } else {
                    if (MediaworkApp.isOTTENClient()) {
                        desc = new StringBuilder(context.getString(R.string.update_to)).append(update).toString();
                    } else {
                        desc = new StringBuilder(context.getString(R.string.update_to)).append(update)
                                .append(context.getString(R.string.episode)).toString();
                    }
                }
            }
        }

        return desc;
    }

    /**
     * 是否显示选集列表：Category为video、电影、预告片及UGC类型均不显示。
     */
    public static boolean hasEpisodeSelection(final ProgramInfo programInfo) {
        // A null program has no episode list. Otherwise video-category programs, movies, trailers,
        // the literal "UGC" type and the English UGC categories from isUGCEn all hide the list,
        // and other media show it.
        if (programInfo != null) {
            final String type = programInfo.getSummaryMedium();
            if ("video".equals(programInfo.getProgramCategory())
                    || MediaworkApp.getAppContext().getString(R.string.movie).equalsIgnoreCase(type) || "UGC".equalsIgnoreCase(type)
                    || isUGCEn(type) || MediaworkApp.getAppContext().getString(R.string.trailer).equalsIgnoreCase(type)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean isTamashaMedia(final ProgramInfo programInfoVO) {
        // Case-sensitive match against the variety resource string, which is a different resource
        // from the variety_xuanqi/xuanqi pair that ProgramUtils.isVarietyMedia checks; a null
        // program gives false.
        if (programInfoVO != null && MediaworkApp.getAppContext().getString(R.string.variety).equals(programInfoVO.getSummaryMedium())) {
            return true;
        }
        return false;
    }

    public static boolean isTamashaMedia(final String summaryMedium) {
        if (MediaworkApp.getAppContext().getString(R.string.variety).equals(summaryMedium)) {
            return true;
        }
        return false;
    }

    /**
     * 根据当前CP的ID或名称判断是否为OTT CP。
     */
    public static boolean isOTTCP() {
        // Reads the currently selected content provider from CPEntryManager. It counts as OTT when
        // its ID equals the fixed ID below or its name starts with lower-case "ott".
        final ContentProviderInfo contentProviderInfo = CPEntryManager.getInstance().getCurrentCpInfo();
        if ("10000100000000090000000000002448".equals(contentProviderInfo.getId()) || contentProviderInfo.getName().startsWith("ott")) {
            return true;
        }
        return false;
    }

    public static boolean isUGCEn(final String type) {
        // Case-insensitive match against four English category names; a null type matches none and
        // gives false.
        boolean flag = false;
        if ("Gaming".equalsIgnoreCase(type) || "Music".equalsIgnoreCase(type) || "News".equalsIgnoreCase(type)
                || "Sports".equalsIgnoreCase(type)) {
            flag = true;
        }
        return flag;
    }

    public static String getEpisodeNum(final EpisodeInfo episodeInfo, final ProgramInfo programInfo) {
        String episodeNum = "";
        // Episode numbers only apply where an episode list is shown. Variety programs are labelled
        // by term and others by episode number; otherwise the empty string is returned without
        // touching episodeInfo.
        if (PosterInfoUtil.hasEpisodeSelection(programInfo)) {
            if (PosterInfoUtil.isTamashaMedia(programInfo.getSummaryMedium())) {
                episodeNum = episodeInfo.getTerm();
            } else {
                episodeNum = episodeInfo.getNum();
            }
        }
        return episodeNum;
    }

    // OTT 根据频道和FilterOption 获取过滤列表
    public static Map<String, List<String>> getFilterOTT(final CategoryInfo channelInfo, final String filterType) throws EpgHttpException,
            TokenException {
        String channelName = channelInfo.getName();
        Map<String, List<String>> filterMap = null;
        List<String> filterInfoList = null;
        CategoryFilter categoryFilter = null;

        // Network call to the cloud client, whose EpgHttpException or TokenException propagates to
        // the caller. A null result makes the whole method return null instead of a map.
        List<CategoryFilter> categoryFilterList = CloudClientFactory.getCloudClient().getCategoryFilterList(channelInfo);
        if (null != categoryFilterList) {
            filterInfoList = new ArrayList<String>();
            String all = MediaworkApp.getAppContext().getString(R.string.all);
            // The localized "all" entry is placed at the head of the option list before any server
            // entries.
            filterInfoList.add(all);

            // 根据FilterOption查找出相应的CategoryFilter
            for (CategoryFilter temp : categoryFilterList) {
                // Only the first CategoryFilter whose option equals filterType is used; if none
                // matches, the list stays as the single "all" entry.
                if (temp.getOption().equals(filterType)) {
                    categoryFilter = new CategoryFilter(temp.getOption(), temp.getFilter());
                    break;
                }
            }

            if (categoryFilter != null) {
                List<FilterInfo> filers = categoryFilter.getFilter();
                // 添加过滤条件
                for (FilterInfo filterItem : filers) {
                    // Any server entry named "all" (case-insensitive) is skipped, since the
                    // localized entry already heads the list. Example: filters [All, Action,
                    // Comedy] give [all, Action, Comedy].
                    if (!all.equalsIgnoreCase(filterItem.getFilterName())) {
                        filterInfoList.add(filterItem.getFilterName());
                    }
                }
            }

            filterMap = new HashMap<String, List<String>>();
            // The map holds one entry, keyed by the channel name.
            filterMap.put(channelName, filterInfoList);

        }

        return filterMap;
    }

    /**
     * Builds three single-value CategoryFilters from a search: "genre" from the first tag,
     * "countryOfOrigin" from the first produce zone, then "tvStation" for variety searches or
     * "releaseYear" otherwise. Each value falls back to the localized "all" string when its array
     * is null, and only element 0 of a non-null array is read.
     */
    public static List<CategoryFilter> builderFilter(final SearchFilter searchFilter) {
        List<CategoryFilter> categoryFilterList = new ArrayList<CategoryFilter>();
        FilterInfo genreFilter = null;
        String genre = MediaworkApp.getAppContext().getString(R.string.all);
        if (searchFilter.getTags() != null) {
            genre = searchFilter.getTags()[0];
        }

        genreFilter = new FilterInfo(genre);
        List<FilterInfo> genreFilterList = new ArrayList<FilterInfo>();
        genreFilterList.add(genreFilter);

        CategoryFilter genreCategoryFilter = new CategoryFilter("genre", genreFilterList);
        categoryFilterList.add(genreCategoryFilter);

        FilterInfo countryFilter = null;
        String country = MediaworkApp.getAppContext().getString(R.string.all);
        if (searchFilter.getProduceZon() != null) {
            country = searchFilter.getProduceZon()[0];
        }
        countryFilter = new FilterInfo(country);
        List<FilterInfo> countryFilterList = new ArrayList<FilterInfo>();
        countryFilterList.add(countryFilter);
        CategoryFilter countryCategoryFilter = new CategoryFilter("countryOfOrigin", countryFilterList);
        categoryFilterList.add(countryCategoryFilter);

        // Variety searches filter by TV station instead of release year, so the list never holds
        // both keys.
        if (searchFilter.isTamashaMedia()) {
            FilterInfo producer = null;
            String producerName = MediaworkApp.getAppContext().getString(R.string.all);
            if (searchFilter.getTvStation() != null) {
                producerName = searchFilter.getTvStation()[0];
            }

            producer = new FilterInfo(producerName);
            List<FilterInfo> producerFilterList = new ArrayList<FilterInfo>();
            producerFilterList.add(producer);
            CategoryFilter ptroducerCategoryFilter = new CategoryFilter("tvStation", producerFilterList);
            categoryFilterList.add(ptroducerCategoryFilter);

        } else {
            FilterInfo yearFilter = null;
            String year = MediaworkApp.getAppContext().getString(R.string.all);
            if (searchFilter.getProduceYears() != null) {
                year = searchFilter.getProduceYears()[0];
            }

            yearFilter = new FilterInfo(year);
            List<FilterInfo> yearFilterList = new ArrayList<FilterInfo>();
            yearFilterList.add(yearFilter);

            CategoryFilter yearCategoryFilter = new CategoryFilter("releaseYear", yearFilterList);
            categoryFilterList.add(yearCategoryFilter);
        }
        return categoryFilterList;
    }
}
