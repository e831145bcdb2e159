/*
 * Constant names for the offline data layer: the asset and file directory, the JSON file names for
 * product catalogues and per-user records, the matching database table names, and the entity names
 * used for the records. The three nested classes only hold string constants and are not meant to
 * be instantiated for state.
 */
package com.huawei.mediawork.business.local;

public interface LocalGlobalConfig {
    /**
     * The asset directory and the file directory have the same name, so bundled assets and written
     * files both live under "off_line_data". The first group of names covers catalogue data, and
     * the second covers per-user records.
     */
    final class LocalDataPath {
        public final static String sLocalDataAssetPathDir = "off_line_data";
        public final static String sLocalDataFilePathDir = "off_line_data";
        public final static String sAdvertisementsFileName = "local_advertisement_data.json";
        public final static String sAccelerateProductFileName = "local_accelerate_data.json";
        public final static String sGameStoreFileName = "local_gamestore_data.json";
        public final static String sBookStoreFileName = "local_bookstore_data.json";
        public final static String sNetTrafficProductFileName = "local_traffic_data.json";

        public final static String sUserVoteFileName = "user_vote_data.json";
        public final static String sProgramVoteFileName = "program_vote_data.json";
        public final static String sUserQuickCommentFileName = "user_quick_comment_data.json";
        public final static String sUserDoubanCommentFileName = "user_douban_comment_data.json";
        public final static String sUserNetTrafficUsageFileName = "user_traffic_usage_data.json";
        public final static String sUserOrderedNetTrafficProductFileName = "user_traffic_ordered_data.json";
        public final static String sUserOrderedAccelerateProductFileName = "user_accelerate_ordered_data.json";
    }

    /**
     * The table names mostly repeat the JSON file names without the extension, but the comment
     * tables and the ordered-product tables use shorter or reordered names. Code that maps a file
     * to a table has to use these constants rather than deriving one name from the other.
     */
    final class DataTableName {
        public final static String sUserVoteTableName = "user_vote_data";
        public final static String sProgramVoteTableName = "program_vote_data";
        public final static String sUserQuickCommentTableName = "quick_comment_data";
        public final static String sUserDoubanCommentTableName = "douban_comment_data";
        public final static String sUserNetTrafficUsageTableName = "user_traffic_usage_data";
        public final static String sUserOrderedNetTrafficProductTableName = "user_ordered_traffic_product_data";
        public final static String sUserOrderedAccelerateProductTableName = "user_ordered_accelerate_product_data";

        public final static String sAdvertisementsTableName = "local_advertisements";
        public final static String sAccelerateProductTableName = "local_accelerate_products";
        public final static String sGameStoreTableName = "local_gamestore";
        public final static String sBookStoreTableName = "local_bookstore";
        public final static String sNetTrafficProductTableName = "local_net_traffic_products";
    }

    /**
     * Entity names label single records, such as "vote" for a user's vote and "vote_count" for a
     * program's total.
     */
    final class DataEntityName {
        public final static String sUserVote = "vote";
        public final static String sProgramVote = "vote_count";
        public final static String sUserQuickComment = "quick_comment";
        public final static String sUserDoubanComment = "douban_comment";
        public final static String sAdvertisement = "advertisement";
        public final static String sNetTrafficProduct = "net_traffic_product";
        public final static String sAccelerateProduct = "accelerate_product";
        public final static String sGame = "game";
        public final static String sBook = "book";
        public final static String sUserOrderedNetTrafficProduct = "ordered_accelerate_product";
        public final static String sUserOrderedAccelerateProduct = "ordered_accelerate_product";
        public final static String sUserNetTrafficUsage = "traffic_day_usage";
    }
}
