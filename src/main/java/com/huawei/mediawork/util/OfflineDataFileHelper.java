/*
 * Seeds and locates the app's offline data files. The first getsInstance call builds a singleton
 * around the application context, and its constructor starts a background task that copies JSON
 * data, live JSON, recommend config JSON, HTML pages and icon images from the APK assets into
 * private app directories. Asset copies skip any destination that already exists, so files the app
 * has rewritten survive later starts. The read and write methods are synchronized on the same
 * instance as that task, so a call made while the task holds the lock waits for the whole seeding
 * pass to finish.
 */
package com.huawei.mediawork.util;

import android.content.Context;
import android.os.Environment;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.config.Configuration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description 离线数据Json文件帮助类
 */
public class OfflineDataFileHelper {

    private static final String TAG = OfflineDataFileHelper.class.getSimpleName();

    /**
     * Evaluated once, when the class is initialised: "language_chinese" gives "ott" and any other
     * language gives "ott_en". Only SD-card root paths and cloud paths use it.
     */
    public static String APP_ROOT_FOLDER = "language_chinese".equals(Configuration.getLanguage()) ? "ott" : "ott_en";
    /**
     * These folder constants are asset-relative paths that use '/'. For local storage they are
     * flattened into getDir names, so "off_line_data/config_files" becomes the directory
     * app_off_line_data_config_files.
     */
    public static final String JSON_FILE_ROOT_FOLDER_NAME = "off_line_data/config_files";
    public static final String IMAGES_FILE_ROOT_FOLDER_NAME = "off_line_data/media_files/ad/images";
    public static final String VIDEOS_FILE_ROOT_FOLDER_NAME = "off_line_data/media_files/ad/videos";
    public static final String PAGES_FILE_ROOT_FOLDER_NAME = "off_line_data/media_files/ad/webpage";
    public static final String LOCAL_EMB_FOLDER_PATH = "off_line_data/config_files/embms_live";

    /**
     * Volatile so that the double-checked locking in getsInstance never hands another thread a
     * partly built instance.
     */
    private static volatile OfflineDataFileHelper sInstance;

    /**
     * Set only when external storage is mounted. Otherwise it stays null, and any SD-card path
     * built from it starts with "null".
     */
    private String mSDcardFolderPath;

    private boolean mSDCardMounted;

    private Context mContext;

    /**
     * Chooses where a resource is read from: an SD-card folder, the cloud server, or the app's
     * private directories seeded from the assets.
     */
    enum SourceType {
        Type_SDcard, Type_Cloud, Type_Local
    }

    private SourceType mImagesSourceType;
    private SourceType mVideoSourceType;
    private SourceType mWebPageSourceType;

    private SourceType mJsonDataSourceType;
    /**
     * Only the SD-card and cloud branches of copyJsonDataToLocal fetch these names. The asset pass
     * instead copies whatever the asset folder lists.
     */
    private final String[] mOfflineDataJsonFileNames = {"local_accelerate_data.json",
            "local_advertisement_data.json", "local_bookstore_data.json",
            "local_gamestore_data.json", "local_traffic_data.json", "program_vote_data.json",
            "user_accelerate_ordered_data.json", "user_douban_comment_data.json",
            "user_quick_comment_data.json", "user_traffic_ordered_data.json",
            "user_traffic_usage_data.json", "user_vote_data.json"};

    private String[] mLocalEmbJsonFiles =
            {"channel.json", "program1.json", "program2.json", "program3.json"};

    private final static String ICONS_FOLDER_NAME = "recommend_config/images";

    private String[] mRecommendConfigJosnFiles =
            {"special_zone_config.json", "special_recommend_viewpager.json",
                    "top_category_config.json", "top_category_config_en.json"};

    /**
     * Names of JSON files that hold user data. Once a local copy exists, the SD-card and cloud
     * fetches leave it alone.
     */
    private List<String> mUserDataJsonFileNames = new ArrayList<String>();

    private String[] mHtmlPageFileNames =
            {"book_store.html", "float_adv.html", "game_store.html", "lottery_buy.html"};

    private String[] mHomeConfigJosnFiles =
            {"top_category_config.json", "top_category_config_en.json"};

    /**
     * Directory names passed to Context.getDir, which creates them with an "app_" prefix, for
     * example app_json_files.
     */
    public static final String LOCAL_JSON_DATAS_FOLDER_NAME = "json_files";
    public static final String LOCAL_PAGES_DATAS_FOLDER_NAME = "web_pages";
    public static final String HOME_CONFIG_FOLDER_NAME = "home_config";
    public static final String RECOMMEND_CONFIG_FOLDER_NAME = "recommend_config";
    private ExecutorService mExecutor;

    private OfflineDataFileHelper(Context context) {
        // Holds the application context so the long-lived singleton keeps no Activity alive.
        mContext = context.getApplicationContext();
        mExecutor = Executors.newCachedThreadPool();
        mJsonDataSourceType = SourceType.Type_Local;
        mImagesSourceType = SourceType.Type_Local;
        mVideoSourceType = SourceType.Type_Local;
        mWebPageSourceType = SourceType.Type_Local;
        // When no card is mounted, SD-card sources are switched to local below, because no SD path
        // could be built.
        mSDCardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (mSDCardMounted)
        {
            mSDcardFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            if (mJsonDataSourceType == SourceType.Type_SDcard)
                mJsonDataSourceType = SourceType.Type_Local;
            if (mWebPageSourceType == SourceType.Type_SDcard)
                mWebPageSourceType = SourceType.Type_Local;
        }
        // Runs before the task is submitted, because the copy pass reads this list. The submit
        // also makes the list visible to the pool thread.
        initUserDataFileNames();
        // Seeding runs on the cached pool, so the constructor returns at once and callers may
        // reach files before they have been copied.
        mExecutor.submit(new Runnable() {
            public void run() {
                initOfflineFileData();
            }
        });
    }

    /**
     * Double-checked locking: only the first caller's context is used, and later context arguments
     * are ignored.
     */
    public static OfflineDataFileHelper getsInstance(Context context) {
        if (sInstance == null)
        {
            synchronized (OfflineDataFileHelper.class) {
                if (sInstance == null)
                {
                    sInstance = new OfflineDataFileHelper(context);
                }
            }
        }
        return sInstance;
    }

    private void initUserDataFileNames(){
        String[] userDataFileNames = {"program_vote_data.json", "user_accelerate_ordered_data.json", "user_douban_comment_data.json",
                "user_quick_comment_data.json", "user_traffic_ordered_data.json",
                "user_traffic_usage_data.json", "user_vote_data.json"};
        // Arrays.asList returns a fixed-size list backed by the array, so add or remove would
        // throw.
        mUserDataJsonFileNames = Arrays.asList(userDataFileNames);
    }

    /**
     * Holds the instance lock for the whole pass. Each copy step catches its own IOExceptions, so
     * one failing step does not stop the next.
     */
    private synchronized void initOfflineFileData() {
        copyOfflineJsonFileToLocal();
        copyEmbJsonFileToLocal();
        copyConfigJsonFileToLocal();
        copyWebPageDataToLocal();
        copyAssetIconsToLocal();
    }

    /**
     * Returns true only for names in the user-data list whose local copy already exists. Any other
     * name gives false, so it is fetched again on every start.
     */
    private boolean isUserDataFileExists(String filename){
        if (mUserDataJsonFileNames.contains(filename)){
            String filePath = getJsonDataFilePath(filename);
            File file = new File(filePath);
            if (file.exists()){
                return true;
            }
        }
        return false;
    }


    private void copyAssetIconsToLocal() {
        copyIconDataToLocal(ICONS_FOLDER_NAME);
    }

    private void copyOfflineJsonFileToLocal() {
        copyJsonDataToLocal(mOfflineDataJsonFileNames, JSON_FILE_ROOT_FOLDER_NAME, mJsonDataSourceType);
    }

    private void copyEmbJsonFileToLocal() {
        copyJsonDataToLocal(mLocalEmbJsonFiles, LOCAL_EMB_FOLDER_PATH, mJsonDataSourceType);
    }

    private void copyConfigJsonFileToLocal(){
        copyJsonDataToLocal(mRecommendConfigJosnFiles, RECOMMEND_CONFIG_FOLDER_NAME, mJsonDataSourceType);
    }

    private void copyHomeConfigJsonFileToLocal(){
        copyJsonDataToLocal(mHomeConfigJosnFiles, HOME_CONFIG_FOLDER_NAME, mJsonDataSourceType);
    }

    /**
     * Flattens the asset path into a getDir name, for example "recommend_config/images" becomes
     * app_recommend_config_images. Every listed asset is copied with no existence check,
     * overwriting earlier copies. An IOException anywhere ends the loop.
     */
    private void copyIconDataToLocal(String iconBasePath) {
        try {
            File targetPath = mContext.getDir(iconBasePath.replace('/', '_'), Context.MODE_PRIVATE);
            String targetPathStr = targetPath.getAbsolutePath();
            String[] fileNames = mContext.getAssets().list(iconBasePath);
            for (String iconFileName : fileNames){
                FileDataUtils.copeAssertFileToFile(mContext,
                        String.format("%s%s%s", iconBasePath, File.separator, iconFileName),
                        String.format("%s%s%s", targetPathStr, File.separator, iconFileName));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in two phases. With a cloud or SD-card source, each named file except an existing
     * user-data file is fetched and overwrites the local copy. Then every asset in the folder is
     * copied only where no local file exists. All files land flat in app_json_files, so the same
     * name from two folders shares one path.
     */
    private void copyJsonDataToLocal(String[] jsonFileNameArray,
                                     String jsonFileRootPath, SourceType sourceType) {
        if (sourceType == SourceType.Type_Cloud || sourceType == SourceType.Type_SDcard) {
            for (String fileName : jsonFileNameArray) {
                if(!isUserDataFileExists(fileName)) {
                    String srcFilePath = getResourceFilePath(jsonFileRootPath, sourceType,
                            fileName);
                    String desFilePath = getJsonDataFilePath(fileName);
                    try {
                        if (sourceType == SourceType.Type_Cloud) {
                            FileDataUtils.downloadFileToFile(mContext, srcFilePath, desFilePath);
                        } else {
                            FileDataUtils.copeDataFileToFile(mContext, srcFilePath, desFilePath);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            // On Android File.separatorChar is '/', so the asset path comes back unchanged.
            String assertPath = replaceNetPathToFilePath(jsonFileRootPath);
            String[] fileNames = mContext.getAssets().list(assertPath);
            for (String fileName : fileNames) {
                // The asset source keeps the '/' form, for example
                // "off_line_data/config_files/local_accelerate_data.json".
                String srcFilePath = String.format("%s%s%s", jsonFileRootPath, File.separator, fileName);
                String desFilePath = getJsonDataFilePath(fileName);
                try {
                    File file = new File(desFilePath);
                    // Skipping existing files keeps content saved through
                    // writeJsonContentToDataFile, and keeps files already fetched in the first
                    // phase.
                    if (!file.exists()) {
                        FileDataUtils.copeAssertFileToFile(mContext, srcFilePath, desFilePath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cloud pages are downloaded and SD-card pages are copied, both overwriting every page in
     * mHtmlPageFileNames. The asset pass afterwards adds only the pages that are still missing.
     */
    private void copyWebPageDataToLocal() {
        File localPath = mContext.getDir(LOCAL_PAGES_DATAS_FOLDER_NAME, Context.MODE_PRIVATE);
        String localPathStr = localPath.getAbsolutePath();
        if (mWebPageSourceType == SourceType.Type_Cloud) {
            String srcFileUrl = null;
            for (String fileName : mHtmlPageFileNames) {
                srcFileUrl = getResourceFilePath(PAGES_FILE_ROOT_FOLDER_NAME,
                        mWebPageSourceType, fileName);
                String desFilePath = getWebPageFilePath(fileName);
                try {
                    FileDataUtils.downloadFileToFile(mContext, srcFileUrl, desFilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if(mWebPageSourceType == SourceType.Type_SDcard){
            for (String fileName : mHtmlPageFileNames) {
                String srcFilePath = getResourceFilePath(PAGES_FILE_ROOT_FOLDER_NAME,
                        mWebPageSourceType, fileName);
                String desFilePath = getWebPageFilePath(fileName);
                try {
                    FileDataUtils.copeDataFileToFile(mContext, srcFilePath, desFilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            String assertFolderPath = replaceNetPathToFilePath(PAGES_FILE_ROOT_FOLDER_NAME);
            String[] fileNames = mContext.getAssets().list(PAGES_FILE_ROOT_FOLDER_NAME);
            for (String fileName : fileNames) {
                String srcFilePath = String.format("%s%s%s", PAGES_FILE_ROOT_FOLDER_NAME, File.separator, fileName);
                // Every page resolves into app_web_pages, whatever its source folder.
                String desFilePath = getWebPageFilePath(fileName);
                try {
                    File file = new File(desFilePath);
                    if (!file.exists()){
                        FileDataUtils.copeAssertFileToFile(mContext, srcFilePath, desFilePath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with initOfflineFileData, so a read waits while the seeding pass holds the lock
     * rather than racing a copy in progress.
     */
    public synchronized String getJsonDataFileContent(String fileName) throws IOException {
        String jsonStr = FileDataUtils.getDataFileContentStr(mContext, getJsonDataFilePath(fileName));
        return jsonStr;
    }

    /**
     * Overwrites the file in app_json_files. Because the asset pass skips existing files, this
     * content is not reset on the next start.
     */
    public synchronized void writeJsonContentToDataFile(String jsonContent, String fileName) throws IOException {
        FileDataUtils.writeDataToFile(mContext, jsonContent, getJsonDataFilePath(fileName));
    }

    public synchronized String getHtmlPageFileContent(String fileName) throws IOException {
        String htmlStr = FileDataUtils.getDataFileContentStr(mContext, getWebPageFilePath(fileName));
        return htmlStr;
    }

    public synchronized void writePageContentToPageFile(String htmlContent, String fileName) throws IOException {
        FileDataUtils.writeDataToFile(mContext, htmlContent, getWebPageFilePath(fileName));
    }

    /**
     * Always resolves to local storage: "a.json" becomes <app data>/app_json_files/a.json, and
     * getDir creates the directory if needed.
     */
    public String getJsonDataFilePath(String fileName) {
        String path = getResourceFilePath(LOCAL_JSON_DATAS_FOLDER_NAME, SourceType.Type_Local,
                fileName);
        return path;
    }

    /**
     * With the Type_Local source set in the constructor, "x.png" resolves to
     * app_off_line_data_media_files_ad_images/x.png.
     */
    public String getImageFilePath(String fileName) {
        String path = getResourceFilePath(IMAGES_FILE_ROOT_FOLDER_NAME,
                mImagesSourceType, fileName);
        return path;
    }

    /**
     * Appends the name straight onto the root, which already ends in '/': with server S, "x.png"
     * gives "S/ott/x.png".
     */
    public String getSourceImageFilePath(String fileName) {
        String imageRootPath = getResouceFileRootPath(mImagesSourceType);
        String imagePath = String.format("%s%s", imageRootPath, fileName);
        return imagePath;
    }

    public String getVideoFilePath(String fileName) {
        String path = getResourceFilePath(VIDEOS_FILE_ROOT_FOLDER_NAME,
                mVideoSourceType, fileName);
        return path;
    }

    public String getWebPageFilePath(String fileName) {
        //local
        String localPath = getResourceFilePath(LOCAL_PAGES_DATAS_FOLDER_NAME, SourceType.Type_Local,
                fileName);
        return localPath;
    }

    /**
     * Unlike getResourceFilePath, the SD-card root here includes APP_ROOT_FOLDER. Types other than
     * SD card and cloud return null.
     */
    private String getResouceFileRootPath(SourceType sourceType) {
        String path = null;
        switch (sourceType) {
            case Type_SDcard:
                path = String.format("%s/%s/", mSDcardFolderPath,APP_ROOT_FOLDER);
                break;
            case Type_Cloud:
                path = String.format("%s/%s/", CloudClientFactory.getCloudClient().getCloudClientInfo().getServerPath(),APP_ROOT_FOLDER);
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * SD card paths omit APP_ROOT_FOLDER, while cloud paths include it. For example, server S with
     * folder "json_files" and file "a.json" gives "S/ott/json_files/a.json". Local uses
     * Context.getDir, which creates the app_<foldName> directory when needed; getDir takes no
     * path separator, so "a/b" becomes app_a_b. An unknown type returns "".
     */
    private String getResourceFilePath(String foldName,
                                       SourceType type, String fileName) {
        String filePath = "";
        String dataFoldPath = "";
        switch (type) {
            case Type_SDcard:
                dataFoldPath = replaceNetPathToFilePath(foldName);
                // With card "/sdcard", folder "off_line_data/config_files" and file "x.json", this
                // gives "/sdcard/off_line_data/config_files/x.json".
                filePath = String.format("%s%s%s%s%s", mSDcardFolderPath, File.separator, dataFoldPath, File.separator, fileName);
                break;
            case Type_Cloud:
                dataFoldPath = foldName;
                filePath = String.format("%s/%s/%s/%s",
                        CloudClientFactory.getCloudClient().getCloudClientInfo().getServerPath(),APP_ROOT_FOLDER
                        , dataFoldPath, fileName);
                break;
            case Type_Local:
                File path = mContext.getDir(foldName.replace('/', '_'), Context.MODE_PRIVATE);
                dataFoldPath = path.getAbsolutePath();
                filePath = String.format("%s%s%s", dataFoldPath, File.separator, fileName);
                break;
            default:
                break;
        }
        return filePath;
    }

    /**
     * Converts '/' to the platform separator. On Android both are '/', so the string is unchanged.
     */
    private String replaceNetPathToFilePath(String url){
        return url.replace('/', File.separatorChar);
    }
}
