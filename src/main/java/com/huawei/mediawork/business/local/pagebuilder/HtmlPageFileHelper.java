package com.huawei.mediawork.business.local.pagebuilder;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Process-wide helper that parses page templates from assets and writes filled pages into the
 * app's external files folder "off_line_data".
 */
public class HtmlPageFileHelper {

    private static final String sHtmlPageFolderName = "media_files/ad/webpage";

    private Context mContext;

    private static HtmlPageFileHelper sInstance;

    public static synchronized HtmlPageFileHelper getInstance(Context ctx) {
        if(sInstance == null) {
            // Only the first caller's context is used, and only its application context, since the
            // instance lives as long as the process.
            sInstance = new HtmlPageFileHelper(ctx.getApplicationContext());
        }
        return sInstance;
    }

    private HtmlPageFileHelper(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * get an original HTML page template from assets.
     * @param pageFileName the page file name, must be same as in assets/off_line_data/media_files/ad/webpage/
     * @throws IOException
     * @return return the parsed template document.
     */
    public synchronized Document getHtmlDocument(String pageFileName) throws IOException {
        // Every call parses a fresh copy of the template, so builders never share or modify the
        // same Document.
        return loadHtmlDocument(pageFileName);
    }

    /**
     *  write document to a offline file.
     *  @param document the document to be written
     */
    public synchronized boolean writeHtmlDocumentToFile(Document document,String pageFileName) throws IOException {
        boolean result = false;
        FileOutputStream outstream = null;
        try {
            // For example, "<external files dir>/off_line_data/float_adv.html".
            File file = new File(getLocalHtmlFilePath(pageFileName));
            //copy the template files to local folder if the page does not exist
            if (!file.exists()) {
                buildLocalFileEnvironment();
            }

            //just overwrite the old file
            outstream = new FileOutputStream(file);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            outstream.write(document.toString().getBytes());
            outstream.flush();
        } finally {
            if (outstream != null) {
                try {
                    outstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * load the original template from asserts.
     * @param pageFileName the page file name, must be same as in assets/off_line_data/media_files/ad/webpage/
     * @throws IOException
     * @return return document which is parsed by the HTML document in assets
     */
    private Document loadHtmlDocument(String pageFileName) throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader( new InputStreamReader(mContext.getAssets().open(getAssertHtmlPageTemplateFilePath(pageFileName))) );
            StringBuilder htmlStr = new StringBuilder();
            String readStr;
            // readLine drops line terminators, so the source lines are joined with no separator
            // before parsing.
            while( (readStr = reader.readLine()) != null) {
                htmlStr.append(readStr);
            }

            return Jsoup.parse(htmlStr.toString());
        } finally {
            // A failure while closing is only printed, so it never hides the result or the
            // original exception.
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * get a offline HTML page file path,the file path will locate in local phone like "/XXX/off_line_data/my_store.html"
     * @return return the offline HTML page path which can be used by web view.
     */
    public String getLocalHtmlFilePath(String pageFileName) {
        // The page name is appended to the local folder, for example "<dir>/book_store.html".
        return String.format("%s%s%s",getLocalHtmlPageDirPath(),File.separator,pageFileName);
    }

    /**
     * get the offline HTML page file dir,like "/XXX/off_line_data"
     */
    public String getLocalHtmlPageDirPath() {
        // This is the app-specific external folder; the platform creates it on demand and no
        // storage permission is needed to write there.
        return String.format("%s", mContext.getExternalFilesDir("off_line_data").getAbsolutePath());

    }

    /**
     * get the original HTML page path,for these page is in assets folder,
     * the path will be like "off_line_data/media_files/ad/webpage/my_store.html"
     */
    public String getAssertHtmlPageTemplateFilePath(String pageFileName) {
        // The asset template path, for example "off_line_data/media_files/ad/webpage/game_store.html".
        return String.format("%s%s%s",getAssertHtmlPageTemplateDirPath(),File.separator,pageFileName);
    }

    /**
     * get the original HTML page file dir,for these page is in assets folder,
     * the path will be like "off_line_data/media_files/ad/webpage"
     */
    public String getAssertHtmlPageTemplateDirPath() {
        // AssetManager paths are relative to the assets root and use "/" separators, which
        // File.separator is on Android.
        return String.format("%s%s%s",
                "off_line_data", File.separator, sHtmlPageFolderName);
    }

    /**
     *  copy all template files from assets to the local offline folder.
     */
    public void buildLocalFileEnvironment() {
        // IOExceptions are printed and swallowed, so the caller goes on to write its page even if
        // the copy was partial.
        try {
            String assertPagePath = getAssertHtmlPageTemplateDirPath();
            String localPagePath = getLocalHtmlPageDirPath();
            String imageFolderName = "images";

            //copy every template file to local path
            String[] fileList = mContext.getAssets().list(getAssertHtmlPageTemplateDirPath());
            // Only an entry named "images" is treated as a folder, and it is copied one level
            // deep. Every other entry is copied as a single file.
            for (String fileName : fileList) {
                if(fileName.equals(imageFolderName)) {
                    //copy every image file to local path
                    String assertImagesPath = new StringBuilder(assertPagePath).append(File.separator).append(imageFolderName).toString();
                    String localImagesPath = new StringBuilder(localPagePath).append(File.separator).append(imageFolderName).toString();
                    // The images folder must exist before copying, because FileOutputStream does
                    // not create parent directories.
                    new File(localImagesPath).mkdirs();
                    String[] imageNameList = mContext.getAssets().list(assertImagesPath);
                    for (String imageName : imageNameList) {
                        copyAssertFileToLocalPath(new StringBuilder(assertImagesPath).append(File.separator).append(imageName).toString(),
                                new StringBuilder(localImagesPath).append(File.separator).append(imageName).toString());
                    }
                } else {
                    //copy every html file to local path
                    copyAssertFileToLocalPath(new StringBuilder(assertPagePath).append(File.separator).append(fileName).toString(),
                            new StringBuilder(localPagePath).append(File.separator).append(fileName).toString());
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one asset in 2048-byte chunks. Any existing destination is replaced, because
     * FileOutputStream truncates it.
     */
    private void copyAssertFileToLocalPath(String srcFilePath, String dstFilePath) throws IOException {
        BufferedInputStream reader = null;
        BufferedOutputStream writer = null;

        try {
            File file = new File(dstFilePath);
            //just overwrite the file,like override original file
            if (!file.exists()) {
                file.createNewFile();
            }
            reader = new BufferedInputStream(mContext.getAssets().open(srcFilePath));
            writer = new BufferedOutputStream(new FileOutputStream(dstFilePath));
            byte[] buffer = new byte[2048];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, len);
            }
            writer.flush();
        } finally {
            // The two streams are closed independently, so a failure closing the reader does not
            // leave the writer open.
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
