/*
 * Loads URL analyser classes from a plugin APK and hands them out through one shared instance. On
 * first use the constructor makes sure the plugin and its version file are in the app's private
 * "plugin" directory. It copies them from the assets "plugin" folder when the APK is missing or
 * the bundled version code is higher, then builds a DexClassLoader over the APK. Each create call
 * first rebuilds that loader if the APK's timestamp and size have both changed. It then picks a
 * class name from the content provider (taken from the URL when not given) and the device type,
 * and wraps a new instance in an Analyser.
 */
package com.huawei.mediawork.analyser;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import dalvik.system.DexClassLoader;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分析器插件工厂，单例
 */
public class AnalyserFactory {

    private static final String TAG = "AnalyserFactory";

    /**
     * Set once by getInstance; the synchronized getter keeps two threads from each building an
     * instance and a loader.
     */
    private static AnalyserFactory mInstance = null;

    /**
     * Used both as the assets subfolder holding the plugin and as the private app directory name
     * passed to getDir, which the files are copied into.
     */
    private static final String ANALYSER_PLUGIN_DIR = "plugin";// assets

    /**
     * Only this file is checked for existence, time and size and fed to DexClassLoader, even
     * though every asset in the folder is copied.
     */
    private static final String JAR_FILENAME = "UrlAnalyserPluginLib.apk";

    /**
     * JSON file with a versionCode; one copy sits in assets and one in the private plugin
     * directory, and comparing the two decides whether to recopy.
     */
    private static final String JAR_VERSION_FILE = "UrlAnalyserPluginVersion.ini";

    /**
     * Stays null when the APK was absent at construction, so create returns null until the file
     * appears and passes the reload check.
     */
    private DexClassLoader clazzLoader = null;

    // 记录Jar包的最后修改时间
    private long mLastModifiedTime = 0;

    // 记录Jar包的空间大小
    private long mLastFileSize = 0;

    /**
     * Application context taken from the caller's context; used for the plugin directory, the
     * assets and the dex output directory.
     */
    private Context mContext = null;

    private AnalyserFactory(Context context) {
        mContext = context.getApplicationContext();
        // May copy from assets first, so the file checked below reflects the newest bundled
        // plugin.
        File file = getNewestJarFile(mContext);
        if (file.exists()) {
            // Optimized dex goes to the app files directory, and class lookups delegate to the
            // parent of the system class loader rather than to the app's own loader.
            clazzLoader = new DexClassLoader(file.toString(),
                    mContext.getFilesDir().getAbsolutePath(), null,
                    ClassLoader.getSystemClassLoader().getParent());
        }

        // For a missing file both values are 0, so once the APK appears with a real timestamp and
        // non-zero size, create rebuilds the loader.
        mLastModifiedTime = file.lastModified();
        mLastFileSize = file.length();
    }

    /**
     * Keys are compared case-insensitively in create; GITV and MTIME are only reached when the
     * caller passes the name, since getContentProviderNameFromUrl never returns them.
     */
    class ContentProvider {
        public final static String LETV = "letv";
        
        public final static String TENCENT = "tencent";
        
        public final static String IQIYI = "iqiyi";
        
        public final static String SOHU = "sohu";
        
        public final static String YOUKU = "youku";
        
        public final static String YOUTUBE = "youtube";
        
        public final static String GITV = "gitv";
        
        public final static String IMDB = "imdb";
        
        public final static String DAILYMOTION = "dailymotion";
        
        public final static String MTIME = "mtime";
        
        public final static String TUDOU = "tudou";
    }

    /**
     * The context given on the first call fixes the instance; contexts passed later are ignored.
     */
    public static synchronized AnalyserFactory getInstance(Context context) {
        if (mInstance == null) {

            Log.D(TAG, "getInstance");

            mInstance = new AnalyserFactory(context);
        }

        return mInstance;
    }

    public Analyser create(String url) {
        // The null provider is later derived from the URL, and the device type defaults to the box
        // type.
        return create(null, url);
    }

    public Analyser create(int deviceType, String url) {
        // A null provider makes create derive it from the URL.
        return create(deviceType, null, url);
    }

    public Analyser create(String contentProvider, String url) {
        return create(DeviceType.HUAWEI_STB, contentProvider, url);// 默认为盒子设备
    }

    /**
     * Returns null for an empty URL, an unrecognized provider, a missing loader, or a failed class
     * load or instantiation; otherwise it returns a fresh plugin object.
     */
    public Analyser create(int deviceType, String contentProvider, String url) {
        Analyser analyser = null;
        String analyserClassName = null;

        // 检查Jar包文件的修改状态，判断是否重新生成clazzLoader
        File file = getJarFile(mContext);
        // Both conditions must hold. Example: stored time 1000 and size 50 against a file with
        // time 2000 and size 60 reloads, but time 2000 and size 50 keeps the old loader.
        if (mLastModifiedTime < file.lastModified()
                && mLastFileSize != file.length()) {
            clazzLoader = new DexClassLoader(file.toString(),
                    mContext.getFilesDir().getAbsolutePath(), null,
                    ClassLoader.getSystemClassLoader().getParent());
            mLastModifiedTime = file.lastModified();
            mLastFileSize = file.length();
        }
        
        // The loader check above runs even when the URL is empty.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (TextUtils.isEmpty(contentProvider)) {
            // Null when the URL has no known marker; then no branch below matches and null is
            // returned.
            contentProvider = getContentProviderNameFromUrl(url);
        }

        Log.D(TAG, "DeviceType.HUAWEI_STB = " + (deviceType == DeviceType.HUAWEI_STB));

        // Only three providers split by device type; PHONE, OTHER_DEVICE and any other value all
        // get the non-box class.
        if (ContentProvider.TENCENT.equalsIgnoreCase(contentProvider)) {
            if (deviceType == DeviceType.HUAWEI_STB) {
                analyserClassName = "com.huawei.mediawork.analyser.TencentSTBAnalyser";
            } else {
                analyserClassName = "com.huawei.mediawork.analyser.TencentPhoneAnalyser";
            }

        }

        else if (ContentProvider.LETV.equalsIgnoreCase(contentProvider)) {

            if (deviceType == DeviceType.HUAWEI_STB) {
                analyserClassName = "com.huawei.mediawork.analyser.LetvAnalyser";
            } else {
                analyserClassName = "com.huawei.mediawork.analyser.LetvPhoneAnalyser";
            }
        } else if (ContentProvider.IQIYI.equalsIgnoreCase(contentProvider)) {
            
            if (deviceType == DeviceType.HUAWEI_STB) {
                analyserClassName = "com.huawei.mediawork.analyser.QiyiAnalyser";
            } else {
                analyserClassName = "com.huawei.mediawork.analyser.QiyiPhoneAnalyser";
            }
        }

        else if (ContentProvider.SOHU.equalsIgnoreCase(contentProvider)) {
            analyserClassName = "com.huawei.mediawork.analyser.SohuAnalyser";
        }

        else if (ContentProvider.YOUKU.equalsIgnoreCase(contentProvider)) {
            analyserClassName = "com.huawei.mediawork.analyser.YoukuAnalyser";
        }

        else if (ContentProvider.YOUTUBE.equalsIgnoreCase(contentProvider)) {
            analyserClassName = "com.huawei.mediawork.analyser.NewYoutubeAnalyser";
        }
        
        else if (ContentProvider.DAILYMOTION.equalsIgnoreCase(contentProvider)) {
            analyserClassName = "com.huawei.mediawork.analyser.DailymotionAnalyser";
        }
        
        else if (ContentProvider.GITV.equalsIgnoreCase(contentProvider)) {
            analyserClassName = "com.huawei.mediawork.analyser.GITVAnalyser";
        }
        
        else if (ContentProvider.IMDB.equalsIgnoreCase(contentProvider)) {
            analyserClassName = "com.huawei.mediawork.analyser.IMDbAnalyse";
        }
        
        else if (ContentProvider.MTIME.equalsIgnoreCase(contentProvider)) {
            analyserClassName = "com.huawei.mediawork.analyser.MTimeAnalyser";
        }

        Log.D(TAG, "analyserClassName = " + analyserClassName);

        // Needs both a known class name and a built loader; otherwise null is returned with only
        // the class name logged.
        if (analyserClassName != null && clazzLoader != null) {
            try {

                // Each call loads through the current loader and creates a new object, so
                // analysers are not shared between calls.
                Class<?> cls = clazzLoader.loadClass(analyserClassName);

                // newInstance needs an accessible no-argument constructor in the plugin class, or
                // one of the exceptions below is logged and null returned.
                analyser = new Analyser(cls.newInstance());

            } catch (ClassNotFoundException e) {

                e.printStackTrace();

            } catch (InstantiationException e) {

                e.printStackTrace();

            } catch (IllegalAccessException e) {

                e.printStackTrace();
            }
        }

        return analyser;
    }

    /**
     * Plain substring tests run in a fixed order, so a URL holding two markers takes the earlier
     * one. For example, a host containing ".sohu." gives the SOHU key. Empty or unmatched URLs
     * give null.
     */
    public static String getContentProviderNameFromUrl(String url) {

        String contentProvider = null;

        if (!TextUtils.isEmpty(url)) {
            if (url.contains(".qq.")) {
                contentProvider = ContentProvider.TENCENT;
            }

            else if (url.contains(".letv.")) {
                contentProvider = ContentProvider.LETV;
            }

            else if (url.contains(".iqiyi.")) {
                contentProvider = ContentProvider.IQIYI;
            }

            else if (url.contains(".sohu.")) {
                contentProvider = ContentProvider.SOHU;

            }

            else if (url.contains(".youku.")) {
                contentProvider = ContentProvider.YOUKU;
            }

            else if (url.contains(".youtube.")) {
                contentProvider = ContentProvider.YOUTUBE;
            }

            else if (url.contains(".dailymotion.")) {
                contentProvider = ContentProvider.DAILYMOTION;
            }

            else if (url.contains(".imdb.")) {
                contentProvider = ContentProvider.IMDB;
            }
        }

        return contentProvider;
    }

    private File getJarFile(Context context) {
        // Same path as in getNewestJarFile, but nothing is copied, so create only watches the file
        // already on disk.
        String jarDir = context.getDir(ANALYSER_PLUGIN_DIR, 0).getPath() + "/";
        return new File(jarDir + JAR_FILENAME);
    }

    /**
     * 获取apk插件，不存在或版本较旧时从assets复制
     */
    private File getNewestJarFile(Context context) {
        String jarDir = context.getDir(ANALYSER_PLUGIN_DIR, 0).getPath() + "/";
        File apkfile = new File(jarDir + JAR_FILENAME);
        // A missing or unreadable stored version file counts as version 0, so any positive asset
        // version forces a copy.
        if (!apkfile.exists() || needUpdateJarVersion(context)) {
            // Copies the whole assets folder, including the version file, so afterwards the stored
            // version matches the bundled one.
            moveAssetsFileToData(context, ANALYSER_PLUGIN_DIR, jarDir);
            apkfile = new File(jarDir + JAR_FILENAME);

        }
        return apkfile;
    }

    /**
     * 将Assets文件复制到data目录下
     * 
     * @param fromAssetPath
     * @param targetPath
     */
    private static void moveAssetsFileToData(Context context, String fromAssetPath, String targetPath) {
        AssetManager assets = context.getAssets();
        try {
            // 获取assets目录下的所有文件及目录名
            String[] fileNames = assets.list(fromAssetPath);
            // targetPath must already end with a separator, which the callers add. A failed copy
            // deletes the partial file so no truncated APK is left.
            for (String fileName : fileNames) {
                InputStream in = assets.open(fromAssetPath + File.separator + fileName);
                if (!copyFile(in, targetPath + fileName)) {
                    new File(targetPath + fileName).delete();
                }
            }
        } catch (IOException e) {
            // An IOException from listing or opening ends the loop, keeping the files already
            // copied.
            e.printStackTrace();
        }
    }

    private boolean needUpdateJarVersion(Context context) {
        String filePath = context.getDir(ANALYSER_PLUGIN_DIR, 0).getPath() + "/" + JAR_VERSION_FILE;
        int curVersionCode = parseVersionCode(readFileByLines(filePath));
        int newVersionCode = getAssetsPluginVersionCode(context);
        // Strictly greater only; an equal or lower asset version keeps the existing APK.
        return newVersionCode > curVersionCode;
    }

    private int getAssetsPluginVersionCode(Context context) {
        InputStream in = null;
        // Stays 0 if the asset version file cannot be opened, read or parsed.
        int version = 0;
        AssetManager assets = context.getAssets();
        try {
            in = assets.open(ANALYSER_PLUGIN_DIR + File.separator + JAR_VERSION_FILE);
            String info = convertStreamToString(in);
            version = parseVersionCode(info);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * 版本文件为json格式，读取其中的"versionCode"
     */
    public int parseVersionCode(String jsonStr) {
        // Empty input, invalid JSON or a missing versionCode key all give 0; for example
        // {"versionCode":3} gives 3.
        int version = 0;
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                version = json.optInt("versionCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String readFileByLines(String fileName) {
        File file = new File(fileName);
        // Returned when the file is missing; read errors instead return whatever lines were read
        // so far.
        String str = "";
        StringBuffer result = new StringBuffer();
        if (!file.exists()) {
            Log.D(TAG, fileName + "is not found ");
            return str;
        }
        BufferedReader reader = null;
        FileReader freader = null;
        try {
        	freader = new FileReader(file);
        	reader = new BufferedReader(freader);
            String tempString = "";
            while ((tempString = reader.readLine()) != null) {
               // Lines are joined without line breaks, which the single-object JSON version file
               // tolerates.
               result.append(tempString);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
            	if (reader != null)
            		reader.close();
            	
            	if(freader != null)
            		freader.close();
            	
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * Also closes the caller's stream. Read and close errors are thrown. Uses the platform default
     * charset.
     */
    public static String convertStreamToString(InputStream inputStream) throws IOException {

        StringBuffer result = new StringBuffer();

        BufferedReader bufReader = null;
        InputStreamReader isr = null;
        try {

            isr = new InputStreamReader(inputStream);
            bufReader = new BufferedReader(isr);

            String line = "";
            // Line breaks are dropped, as in readFileByLines.
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Logged and rethrown, so getAssetsPluginVersionCode still sees the failure and keeps
            // version 0.
            throw e;
        } finally {

            if (bufReader != null) {
                bufReader.close();
            }
            
            if(isr != null){
            	isr.close();
            }
            
            if(inputStream != null){
            	inputStream.close();
            }
            
        }

        return result.toString();
    }

    /**
     * 输入流写入到目录
     * 
     * @param in
     * @param filePath
     * @return
     */
    public static boolean copyFile(InputStream in, String filePath) {
        // Becomes true only after every byte is written and flushed; any exception leaves false.
        boolean result = false;
        BufferedOutputStream out = null;
        FileOutputStream fOut = null;
        try {
        	fOut = new FileOutputStream(filePath);
        	out = new BufferedOutputStream(fOut);
            byte[] buffer = new byte[2048];
            int read = 0;
            // Copies in 2048-byte chunks; read returns -1 at end of stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The input stream is closed here as well, so callers hand over ownership of it.
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
                
                if(fOut != null)
                    fOut.close();
                
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
