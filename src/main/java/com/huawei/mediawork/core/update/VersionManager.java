/*
 * Checks a cloud service for a newer app package and a newer analyser plugin, downloads each with
 * its dependent libraries, and reports every stage to registered listeners. A check asks
 * getCloudVersionInfo for the cloud version, compares it with the installed app version or with a
 * version code stored in a plugin INI file, and posts a message. The main-looper handler then
 * passes the LibVersion to each listener, or reposts it every 10 seconds while none is registered.
 * Having no app update, or declining one, leads on to the plugin check, and plugin downloads start
 * without a prompt. Downloads run on the caller's thread; mStatus and mLastCheckTime throttle
 * automatic checks.
 */
package com.huawei.mediawork.core.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.data.LibVersion;
import com.huawei.videolibrary.manager.ConfigManager;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;
import com.huawei.mediawork.lib.tools.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionManager {

    private static final String TAG = "VersionManager";
    /**
     * Handler message codes. Their only requirement is to differ from one another so the switch in
     * mHandlerCallback can route them.
     */
    private static final int MSG_HAS_NEW_APK = 513;
    private static final int MSG_DOWNLOAD_FINISH = 514;
    private static final int MSG_DOWNLOAD_FAILED = 515;
    private static final int MSG_DO_UPDATE = 516;
    private static final int MSG_HAS_NO_NEW_APK = 517;

    /**
     * Retry delay of 10 * 1000 = 10,000 ms, used when a message finds no listener registered.
     */
    private static final int DELAY_TIME = 10 * 1000;
    /**
     * Read buffer of 10 * 1024 = 10,240 bytes for each HTTP download chunk.
     */
    private static final int BUFFER_SIZE = 10 * 1024;
    private static final String VERSION_TMP_DIR = "version";
    private static final String VERSION_SAVE_DIR = "Download";
    public static final String APP_NAME_PHONE = "wojiaTV.apk";
    public static final String APP_NAME_STB = "MediaWorkStbClientOTT.apk";
    public static final String ANALYSE_PLUGIN_NAME = "UrlAnalyserPluginLib.apk";
    public static final String ANALYSE_LIB_NAME = "UrlAnalyserRuntimeLib.jar";
    private static final String IS_FIRST_LOGIN = "is_first_login";
    private static final String ANALYSER_PLUGIN_DIR = "plugin";
    private static final String ANALYSER_PLUGIN_VERSION_FILE = "UrlAnalyserPluginVersion.ini";
    /**
     * Bound to the main looper in init, so every listener callback dispatched through it runs on
     * the main thread.
     */
    private Handler mHandler;
    private List<OnVersionUpdateListener> mOnVersionUpdateListenerList = new ArrayList<OnVersionUpdateListener>();
    /**
     * Time of the last automatic check in epoch milliseconds. autoCheckVersionUpdate uses it to
     * allow a new check one hour after a "no new package" result.
     */
    private long mLastCheckTime = 0;
    /**
     * Drives autoCheckVersionUpdate. A need-check state allows a check at once, a no-new state
     * allows one after an hour, and a has-new state stops further automatic checks.
     */
    private int mStatus = status_need_check_apk;
    private static final int status_need_check_apk = 0;
    private static final int status_has_new_apk_info = 1;
    private static final int status_no_new_apk_info = 2;
    private LibVersion newestVersion = null;
    /**
     * Set by the two public check entry points. When it is true, checkVersionUpdate also posts
     * MSG_HAS_NO_NEW_APK, so only manual checks report "no update" to listeners.
     */
    private boolean isManual = false;
    /**
     * A single progress listener, replaced by setOnDownLoadListener. It is called directly from
     * the downloading thread for progress, and through the handler when the download finishes.
     */
    private DownloadListener downloadListener;
    private Context context;

    private static VersionManager instance = null;

    /**
     * OnDownload runs on whatever thread performs the download. OnDownloadFinished runs on the
     * main thread via the handler.
     */
    public interface DownloadListener {
        /**
         * 文件下载完成后触发
         */
        void OnDownloadFinished();

        /**
         * 正在下载文件时触发，notifyProgress为0~100
         *
         * @param notifyProgress 当前下载百分比，值为0~100
         * @param libVersion     当前下载文件的版本信息，便于判断是下载哪个文件
         */
        void OnDownload(int notifyProgress, LibVersion libVersion);
    }

    private VersionManager() {

    }

    /**
     * 获取实例
     *
     * @param context
     * @return
     */
    public static synchronized VersionManager getInstance(Context context) {
        if (null == instance) {
            Log.D(TAG, "init instance");
            instance = new VersionManager();
            instance.init(context);
        }
        return instance;
    }

    private void init(Context context) {
        this.context = context.getApplicationContext();
        mStatus = status_need_check_apk;
        // The handler is built on the main looper of the given context, so messages posted from a
        // background download are delivered on the main thread.
        mHandler = new Handler(context.getMainLooper(), mHandlerCallback);
    }

    public void addVersionUpdateListener(OnVersionUpdateListener versionUpdateListener) {
        // Registration locks the list so getListenerSnapshot can copy it consistently while
        // callbacks are being dispatched.
        synchronized (mOnVersionUpdateListenerList) {
            mOnVersionUpdateListenerList.add(versionUpdateListener);
        }
    }

    public void removeVersionUpdateListener(OnVersionUpdateListener versionUpdateListener) {
        synchronized (mOnVersionUpdateListenerList) {
            mOnVersionUpdateListenerList.remove(versionUpdateListener);
        }
    }

    /**
     * 取消应用更新后检查分析插件是否需要更新
     *
     * @param cancelVersionInfo 新版本信息 LibVersion
     */
    public void cancelUpdate(LibVersion cancelVersionInfo) {
        // Only declining the app package itself (phone or STB name) moves on to the plugin check.
        // This chains the plugin update after the user's app decision.
        if (APP_NAME_STB.equals(cancelVersionInfo.getName()) || APP_NAME_PHONE.equals(cancelVersionInfo.getName())) {
            checkAnalyserPluginUpdate();
        }
    }

    /**
     * 通知监听者开始升级
     *
     * @param submitVersionInfo
     */
    public void doUpdate(LibVersion submitVersionInfo) {
        // Drops any pending MSG_DO_UPDATE, so at most one is queued. Listeners then receive
        // onDownLoadStart on the main thread.
        mHandler.removeMessages(MSG_DO_UPDATE);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_DO_UPDATE, submitVersionInfo));
    }

    /**
     * 下载新版本
     *
     * @param submitVersionInfo
     */
    public void doDownLoad(LibVersion submitVersionInfo) {
        // Blocks the calling thread until the main file and all its dependents have downloaded or
        // one of them has failed.
        boolean isDownLoadSuccess = downloadNewVersionAndDependent(submitVersionInfo);
        Log.D(TAG, "checkVersion:downLoad new apk =" + isDownLoadSuccess);
        if (isDownLoadSuccess) {
            // For the plugin, the INI file gets the new version code before listeners are told. A
            // later needUpdateApk then reads this value and will not download the same version
            // again.
            if (ANALYSE_PLUGIN_NAME.equals(submitVersionInfo.getName())) {
                updateAnalyserPluginIni(submitVersionInfo);
            }
            // Removing first keeps a single pending finish or failure message for the handler's
            // retry loop.
            mHandler.removeMessages(MSG_DOWNLOAD_FINISH);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_DOWNLOAD_FINISH, submitVersionInfo));
        } else {
            mHandler.removeMessages(MSG_DOWNLOAD_FAILED);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_DOWNLOAD_FAILED, submitVersionInfo));
        }
    }

    public void autoCheckVersionUpdate() {
        Log.V(TAG, "checkVersionUpdate? mStatus=" + mStatus);
        // Example: after a "no new" result at time T, a call at T + 3,600,001 ms runs a check and
        // a call at T + 3,599,999 ms does nothing. A has-new status never passes this test.
        if (status_need_check_apk == mStatus
                || (status_no_new_apk_info == mStatus && (System.currentTimeMillis() - mLastCheckTime) > 60 * 60 * 1000)) {
            mLastCheckTime = System.currentTimeMillis();
            Log.D(TAG, "start checkVersionUpdate ,checkTime = " + mLastCheckTime);
            isManual = false;
            checkVersionUpdate();
        }
    }

    public void manualCheckVersionUpdate() {
        // A manual check skips the throttle and always queries the cloud. Because isManual is
        // true, a "no update" result is reported to listeners.
        isManual = true;
        checkVersionUpdate();
    }


    private void checkVersionUpdate() {
        try {
            //获取云端版本信息
            LibVersion appVersion = getCloudVersionInfo(APP_NAME_PHONE, 0);
            if (appVersion != null) {
                // Gives the LibVersion a save path in the download directory before listeners see
                // it.
                appVersion.setSavePath(getDownloadDir());
            }
            // A null cloud answer counts the same as "not newer". The status becomes no-new, so
            // automatic checks wait an hour, and the plugin check runs right away.
            if (appVersion == null || !needUpdateApk(appVersion)) {
                // 无新升级包
                mStatus = status_no_new_apk_info;
                if (isManual) {
                    mHandler.removeMessages(MSG_HAS_NO_NEW_APK);
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_HAS_NO_NEW_APK, null));
                }
                Log.I(TAG, "appVersion=null;start checkAnalyserPluginUpdate");
                checkAnalyserPluginUpdate();
                return;
            }

            // 有升级包
            mStatus = status_has_new_apk_info;
            mHandler.removeMessages(MSG_HAS_NEW_APK);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_HAS_NEW_APK, appVersion));

        } catch (EpgHttpException e) {
            // On an HTTP failure the status is reset, so the next autoCheckVersionUpdate call
            // retries immediately with no hourly wait.
            mStatus = status_need_check_apk;
            Log.E(TAG, "checkVersionUpdate() EpgHttpException ");
        }
    }

    public void checkAnalyserPluginUpdate() {
        LibVersion pluginVersion = null;
        try {
            // An HTTP failure here is only printed. pluginVersion stays null and no download
            // happens.
            pluginVersion = getCloudVersionInfo(ANALYSE_PLUGIN_NAME, 0);
        } catch (EpgHttpException e) {
            e.printStackTrace();
        }
        if (pluginVersion != null && needUpdateApk(pluginVersion)) {
            // The plugin download runs synchronously on the current thread, with no listener
            // prompt beforehand.
            doDownLoad(pluginVersion);
        }
    }

    /**
     * 安装新版本
     *
     * @param libVersion
     */
    public void installNewVersion(LibVersion libVersion) {
        // For an installable package, downloadVersion has already replaced the save path with the
        // temp path. That path is absolute, so getVersionFinalPath returns it unchanged and the
        // installer opens the downloaded file.
        String path = getVersionFinalPath(libVersion);
        Log.V(TAG, "libVersion installNewVersion path=" + path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because context is the application context, which cannot start an activity
        // without FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        context.startActivity(intent);
        // Sets the first-login flag before the installer finishes, so the flag is already true
        // when the updated app next starts.
        ConfigManager.set(context,IS_FIRST_LOGIN, true);
    }

    /**
     * 设置下载监听
     *
     * @param loadListener
     */
    public void setOnDownLoadListener(DownloadListener loadListener) {
        this.downloadListener = loadListener;
    }


    /**
     * 获取云端版本信息
     *
     * @param
     * @throws EpgHttpException
     */
    private LibVersion getCloudVersionInfo(String libName, int verCode) throws EpgHttpException {
        // Callers pass 0 for top-level checks and the dependent's own verCode for dependent
        // libraries. A null result means the cloud gave no version.
        return CloudClientFactory.getCloudClient().checkLibUpdate(libName, verCode);
    }

    /**
     * 删除临时文件
     *
     * @param libVersion
     */
    private void clearVersionTempFile(LibVersion libVersion) {
        String path = getVersionTempPath(libVersion);
        Log.V(TAG, "libVersion clearVersionTempFile Path=" + path);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 下载新版本及其依赖( listLibs[0]为新版本文件)
     *
     * @return 下载结果 ，成功返回true，失败返回false
     */
    private boolean downloadNewVersionAndDependent(LibVersion newVersion) {
        Log.D(TAG, "checkVersion:begin download New apk..");
        boolean isDownSuccess = false;
        // The order matters: index 0 is the requested version and its dependents follow in their
        // listed order. Downloads run in that sequence.
        ArrayList<LibVersion> listLibs = new ArrayList<LibVersion>();
        listLibs.add(newVersion);
        ArrayList<LibVersion> dependentLibs = newVersion.getDependentsInfo();
        if (null != dependentLibs && !dependentLibs.isEmpty()) {
            ArrayList<LibVersion> temp = new ArrayList<LibVersion>();
            for (LibVersion dependentVersion : dependentLibs) {
                LibVersion lib = null;
                try {
                    // Each dependent is looked up again by name and verCode to get its download
                    // details. A null answer is skipped without error, while an HTTP exception
                    // aborts the whole download before any file is fetched.
                    lib = getCloudVersionInfo(dependentVersion.getName(), dependentVersion.getVerCode());
                    if (lib != null) {
                        temp.add(lib);
                    }
                } catch (EpgHttpException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            // 添加依赖包到那个列表
            listLibs.addAll(1, temp);
        }
        isDownSuccess = true; // 用于判断所有下载是否成功
        // Stops at the first failed file. Files already downloaded stay in place and the method
        // returns false.
        for (LibVersion libVersion : listLibs) {
            // 如果下载失败，退出遍历
            isDownSuccess = downloadVersion(libVersion);
            if (!isDownSuccess) {
                break;
            }
        }
        return isDownSuccess;
    }


    /**
     * 下载到下载目录，再复制到最终保存路径
     *
     * @param libVersion ：具体的LibVersion库
     * @return 下载结果 ，成功返回true，失败返回false
     */
    private boolean downloadVersion(LibVersion libVersion) {
        boolean isDownSuccess = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            HttpClient client = new DefaultHttpClient();
            String url = "";
            // Absolute URLs (http or https) are used as given. Example: a relative url "apk/a.apk"
            // with server path S becomes "S/apk/a.apk".
            if (libVersion.getUrl().startsWith("http")) {
                url = libVersion.getUrl();
            } else {

                url = new StringBuffer(CloudClientFactory.getCloudClient().getCloudClientInfo().getServerPath()).
                        append(File.separator).append(libVersion.getUrl()).toString();
            }
            HttpGet httpget = new HttpGet(url);
            Log.V(TAG, "libVersion begin httpGet url = " + url);
            HttpResponse response = client.execute(httpget);

            Log.I(TAG, "libVersion download result: " + response.getStatusLine());

            // Any status other than 200, or a response without an entity, leaves isDownSuccess
            // false without writing any file.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    // This is the Content-Length header and is -1 when the server does not send
                    // it. In that case progress stays 0 for the whole download.
                    long length = entity.getContentLength();
                    // The temp name is the download directory plus the library name only.
                    // Downloading the same name again reuses and overwrites the same file.
                    String filePath = getVersionTempPath(libVersion);
                    Log.V(TAG, "libVersion tmp save path ====" + filePath);
                    File file = new File(filePath);
                    //如果文件已存在则先删除，重新下载
                    if (file.exists()) {
                        Log.V(TAG, "libVersion clearVersionTempFile Path=" + filePath);
                        file.delete();
                    }

                    fos = new FileOutputStream(file);
                    is = entity.getContent();
                    int count = 0;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int notifyProgress = 0;
                    int progress = 0;
                    // 循环下载
                    while (count >= 0) {
                        fos.write(buffer, 0, count);
                        count = is.read(buffer);
                        // Progress is measured from bytes already on disk. Example: 50,000 bytes
                        // written of length 200,000 gives 25, which is a multiple of 5, so
                        // OnDownload fires. The same value can be reported several times in a row.
                        progress = length > 0 ? (int) ((100 * file.length()) / length) : 0;
                        notifyProgress = progress;
                        if (notifyProgress % 5 == 0 && null != downloadListener) {
                            downloadListener.OnDownload(notifyProgress, libVersion);
                        }
                    }
                    fos.flush();
                    entity.consumeContent();

                    // Makes the file world-readable (644), then copies it to the final path.
                    FileUtil.setFileAttribute(file, "chmod 644");
                    Log.V(TAG, "libVersion successDownload and saved chmod 644");

                    // 复制到目标目录
                    copyFile(getVersionTempPath(libVersion), getVersionFinalPath(libVersion));
                    // For app packages, the save path is replaced by the temp path after copying.
                    // installNewVersion therefore opens the temp file.
                    if (needInstall(libVersion)) {
                        libVersion.setSavePath(getVersionTempPath(libVersion));
                    }
                    isDownSuccess = true;
                }
            }
        } catch (ClientProtocolException e) {
            Log.E(TAG, "libVersion Protocol ClientProtocolException", e);
        } catch (IOException e) {
            Log.E(TAG, "libVersion Download IOException", e);
        } finally {
            try {
                // Both streams are closed on every exit path. A close failure is only logged and
                // does not change the result.
                if (null != is) {
                    is.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.E(TAG, "libVersion close stream IOException", e);
            }
        }
        Log.V(TAG, "libVersion return successDownload");
        return isDownSuccess;
    }


    private String getVersionTempPath(LibVersion libVersion) {
        // Example: download directory D and name "wojiaTV.apk" give "D/wojiaTV.apk".
        return new StringBuilder(getDownloadDir()).append(File.separator).append(libVersion.getName()).toString();
    }


    private String getDownloadDir() {
        String filePath;
        // With mounted external storage, files go to its Download folder, which is created if
        // missing. Otherwise they go to the app-private "version" directory from getDir.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            File sdv = new File(sdDir + File.separator + VERSION_SAVE_DIR);
            if (!sdv.exists()) {
                sdv.mkdir();
            }
            filePath = sdDir + File.separator + VERSION_SAVE_DIR;
        } else {
            filePath = context.getDir(VERSION_TMP_DIR, Context.MODE_PRIVATE).getPath();
        }
        return filePath;
    }

    /**
     * 获取最终文件保存路径
     *
     * @param libVersion
     * @return
     */
    private String getVersionFinalPath(LibVersion libVersion) {
        // A save path that starts with the separator is absolute and used as is. Any other path is
        // resolved under the parent of the app's files directory.
        String savePath = libVersion.getSavePath();
        String fileSavePath;
        if (savePath.startsWith(File.separator)) {
            fileSavePath = savePath;
        } else {
            fileSavePath = new StringBuilder(OTTLibrary.getInstance().getContext().getFilesDir().getParent()).append(File.separator)
                    .append(savePath).toString();
        }

        // The first path segment of a relative save path. Example: "plugin/x.apk" gives index 6,
        // so the segment is "plugin".
        int index = savePath.indexOf(File.separator);
        File file = new File(fileSavePath);
        // Applies chmod 755 to the final path itself before its parent folders are checked.
        PermissionDenied(fileSavePath);
        if (null != file && null != file.getParentFile()) {
            // Parent folders are created only when missing. Only then does the first segment under
            // the app data directory get a recursive chmod 755.
            if (!file.getParentFile().exists()) {

                file.getParentFile().mkdirs();
                if (index != -1) {
                    String parentFilePath = new StringBuilder(OTTLibrary.getInstance().getContext().getFilesDir().getParent()).append(
                            File.separator).append(savePath.substring(0, index)).toString();
                    FileUtil.setFileAttribute(new File(parentFilePath), "chmod -R 755");
                }
            }
        }

        return fileSavePath;
    }

    /**
     * Runs the shell chmod 755 on the path and waits for it to finish. Any failure is printed and
     * otherwise ignored.
     */
    public static void PermissionDenied(String destDir) {
        try {
            Process p = Runtime.getRuntime().exec("chmod 755 " + destDir);
            p.waitFor();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 更新分析插件的INI文件.
     *
     * @param libVersion newVersion 新的版本信息
     */
    private void updateAnalyserPluginIni(LibVersion libVersion) {
        // Path of the INI file in the app-private "plugin" directory. needUpdateApk reads the same
        // path.
        String path = new StringBuilder(context.getDir(ANALYSER_PLUGIN_DIR,
                Context.MODE_PRIVATE).getPath()).append(File.separator)
                .append(ANALYSER_PLUGIN_VERSION_FILE).toString();
        Log.V(TAG, "updateAnalyserPluginIni = " + path);
        File pluginVersionFile = new File(path);
        FileWriter jsonWriter = null;
        JSONObject obj = new JSONObject();
        try {
            // The INI content is a single JSON object with the plugin name and the downloaded
            // version code. parseVersionCode later reads back "versionCode".
            obj.put("pluginName", ANALYSE_PLUGIN_NAME);
            obj.put("versionCode", libVersion.getVerCode());
            Log.V(TAG, "AnalyserPluginIni = " + obj.toString());
        } catch (JSONException e) {
            Log.E(TAG, "updateAnalyserPluginIni jsonException", e);
        }

        try {
            // The old file is deleted and recreated, so the append-mode writer starts from an
            // empty file and the file holds exactly one object.
            if (pluginVersionFile.exists()) {
                pluginVersionFile.delete();
            }

            pluginVersionFile.createNewFile();
            jsonWriter = new FileWriter(pluginVersionFile, true);
            jsonWriter.write(obj.toString());
            jsonWriter.flush();

        } catch (Exception ex) {
            Log.E(TAG, "updateAnalyserPluginIni Exception", ex);
        } finally {
            try {
                if (jsonWriter != null) {
                    jsonWriter.close();
                }
            } catch (Exception ex) {
                Log.E(TAG, "updateAnalyserPluginIni Exception ", ex);
            }
        }
    }

    private LibVersion getLocalAppVersion() {
        // Fills only verCode and versionName from the installed package. Returns null if the
        // package manager does not know this package.
        LibVersion libVersion = new LibVersion();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            libVersion.setVerCode(packInfo.versionCode);
            libVersion.setVersionName(packInfo.versionName);
            Log.V(TAG, "getLocalAppVersion versionCode=" + libVersion.getVerCode() + " versionName = " + libVersion.getVersionName());
        } catch (PackageManager.NameNotFoundException e) {
            Log.I(TAG, "Failed to get local apk version");
            return null;
        }
        return libVersion;
    }

    /**
     * 判断是否需要升级.
     */
    private boolean needUpdateApk(LibVersion cloudVersion) {
        boolean needUpdate = false;
        // App packages are compared by version name, plugins by integer code against the INI file,
        // and any other name returns false.
        if (APP_NAME_PHONE.equalsIgnoreCase(cloudVersion.getName())  || APP_NAME_STB
                .equalsIgnoreCase(cloudVersion.getName())) {
            LibVersion versionNow = getLocalAppVersion();
            VersionStringComparator vsc = new VersionStringComparator();
            // An update is needed only when the comparator ranks the cloud version name strictly
            // above the installed one. Equal names mean no update.
            if (vsc.compare(cloudVersion.getVersionName(), versionNow.getVersionName()) > 0) {
                needUpdate = true;
            } else {
                needUpdate = false;
            }
        } else if (ANALYSE_PLUGIN_NAME.equalsIgnoreCase(cloudVersion.getName())) {
            String versionFilePath = new StringBuilder(context.getDir(
                    ANALYSER_PLUGIN_DIR, Context.MODE_PRIVATE).getPath())
                    .append(File.separator).append(ANALYSER_PLUGIN_VERSION_FILE).toString();
            File versionFile = new File(versionFilePath);
            // A missing INI file means no plugin version is recorded yet, so any cloud plugin
            // counts as newer.
            if (versionFile.exists()) {
                String versionInData = readFileByLines(versionFilePath);
                int versionData = parseVersionCode(versionInData);

                // Example: INI versionCode 3 with cloud verCode 4 gives true, while cloud 3 gives
                // false. An unreadable INI yields 0, so any positive cloud code gives true.
                if (cloudVersion.getVerCode() > versionData) {
                    needUpdate = true;
                } else {
                    needUpdate = false;
                }
            } else {
                needUpdate = true;
            }
        }
        Log.V(TAG, "needUpdate =" + needUpdate + ";versionName="
                + cloudVersion.getName());
        return needUpdate;
    }

    public boolean needInstall(LibVersion libVersion) {
        String libName = libVersion.getName();

        // Example: "wojiaTV.apk" gives true, "UrlAnalyserPluginLib.apk" is excluded by name, and
        // "UrlAnalyserRuntimeLib.jar" gives false because it lacks the apk suffix.
        if (libName.endsWith("apk") && !libName.equalsIgnoreCase(ANALYSE_PLUGIN_NAME)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 以行为单位读取文件，常用于读面向行的格式化文件
     *
     * @param fileName 文件名
     */
    private static String readFileByLines(String fileName) {
        BufferedReader reader = null;
        StringBuffer versionInfo = new StringBuffer();
        File file = new File(fileName);
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            // Lines are joined with no separator, so a JSON object split across lines still
            // parses. On an IOException, whatever was read so far is returned.
            while ((tempString = reader.readLine()) != null) {
                versionInfo.append(tempString);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return versionInfo.toString();
    }

    private static int parseVersionCode(String versionInfo) {
        JSONObject obj;
        int versionCode = 0;
        try {
            obj = new JSONObject(versionInfo);
            // optInt returns 0 when the key is missing. A JSON parse failure also leaves 0.
            versionCode = obj.optInt("versionCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static void copyFile(String src, String des) throws IOException {

        Log.V(TAG, "copyFile sourcePath=" + src + " ;destPath=" + des);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(new File(src));
            os = new FileOutputStream(new File(des));
            // Copies in 1 KiB chunks until read returns -1 or 0, then sets the destination to 644.
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            FileUtil.setFileAttribute(new File(des), "chmod 644");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {

            // Close errors are not caught here and propagate to downloadVersion, which treats them
            // as a failed download.
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Copies the list under its lock, so listeners may add or remove themselves during a callback
     * without disturbing the loop.
     */
    private List<OnVersionUpdateListener> getListenerSnapshot() {
        synchronized (mOnVersionUpdateListenerList) {
            return new ArrayList<OnVersionUpdateListener>(mOnVersionUpdateListenerList);
        }
    }

    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean ret = true;
            Log.D(TAG, "mOnVersionUpdateListenerList.size="+mOnVersionUpdateListenerList.size());
            switch (msg.what) {
                case MSG_HAS_NEW_APK:
                    Log.D(TAG, "handleMessage,MSG_HAS_NEW_APK");
                    LibVersion newVersion = (LibVersion) msg.obj;
                    // With no listener registered, the message is reposted after 10 seconds,
                    // removing any earlier one first. The new-version notice is held until a
                    // listener appears.
                    if (mOnVersionUpdateListenerList.size() > 0) {
                        for (OnVersionUpdateListener versionUpdateListener : getListenerSnapshot()) {
                            versionUpdateListener.onVersionInfoObtained(newVersion);
                        }
                    } else {
                        mHandler.removeMessages(MSG_HAS_NEW_APK);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_HAS_NEW_APK, newVersion), DELAY_TIME);
                    }
                    break;
                case MSG_DO_UPDATE:
                    Log.V(TAG, "handleMessage,MSG_DO_UPDATE");
                    LibVersion submitVersionInfo = (LibVersion) msg.obj;
                    if (mOnVersionUpdateListenerList.size() > 0) {
                        for (OnVersionUpdateListener versionUpdateListener : getListenerSnapshot()) {
                            versionUpdateListener.onDownLoadStart(submitVersionInfo);
                        }
                    } else {
                        mHandler.removeMessages(MSG_DO_UPDATE);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DO_UPDATE, submitVersionInfo), DELAY_TIME);
                    }

                    break;
                case MSG_DOWNLOAD_FAILED:
                    Log.D(TAG, "handleMessage,MSG_DOWN_LOAD_FAILED");
                    LibVersion versionDownFailed = (LibVersion) msg.obj;
                    if (mOnVersionUpdateListenerList.size() > 0) {
                        for (OnVersionUpdateListener versionUpdateListener : getListenerSnapshot()) {
                            versionUpdateListener.onDownLoadFailed(versionDownFailed);
                        }
                    } else {
                        mHandler.removeMessages(MSG_DOWNLOAD_FAILED);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DOWNLOAD_FAILED, versionDownFailed), DELAY_TIME);
                    }
                    break;
                case MSG_DOWNLOAD_FINISH:
                    Log.D(TAG, "handleMessage,MSG_DOWN_LOAD_FINISH");
                    LibVersion downLoadVersion = (LibVersion) msg.obj;
                    if (mOnVersionUpdateListenerList.size() > 0) {
                        for (OnVersionUpdateListener versionUpdateListener : getListenerSnapshot()) {
                            versionUpdateListener.onDownLoadFinished(downLoadVersion);
                        }
                    } else {
                        mHandler.removeMessages(MSG_DOWNLOAD_FINISH);
                        // The repost carries arg1 = 1, while the first post from doDownLoad has
                        // arg1 = 0. This keeps OnDownloadFinished to one call even though the
                        // message may be delivered several times.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DOWNLOAD_FINISH, 1, 0, downLoadVersion), DELAY_TIME);
                    }
                    if (null != downloadListener && msg.arg1 == 0) {
                        downloadListener.OnDownloadFinished();
                    }
                    break;
                case MSG_HAS_NO_NEW_APK:
                    // Unlike the other messages, a "no new package" notice is dropped when no
                    // listener is registered.
                    if (mOnVersionUpdateListenerList.size() > 0) {
                        for (OnVersionUpdateListener versionUpdateListener : getListenerSnapshot()) {
                            versionUpdateListener.onVersionInfoisNull();
                        }
                    }
                    break;
                default:
                    // Returning false lets the Handler run its own handleMessage for unknown
                    // codes.
                    ret = false;
            }
            return ret;
        }
    };
}
