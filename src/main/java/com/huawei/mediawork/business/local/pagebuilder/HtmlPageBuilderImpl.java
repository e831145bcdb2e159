/*
 * Template-method base for the page builders. buildPage loads a named HTML template from assets
 * through the shared file helper, lets the subclass fill it from the entity list, writes it to the
 * local offline folder and returns that file's path.
 */
package com.huawei.mediawork.business.local.pagebuilder;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import org.jsoup.nodes.Document;

public abstract class HtmlPageBuilderImpl<T> implements IHtmlPageBuilder<T> {

    /**
     * Set by each subclass constructor after super; it names both the asset template and the
     * output file.
     */
    protected String mHtmlPageName;
    protected Context mContext;
    protected HtmlPageFileHelper mHelper;

    public HtmlPageBuilderImpl(Context context) {
        this.mContext = context.getApplicationContext();
        this.mHelper = HtmlPageFileHelper.getInstance(mContext);
    }

    /**
     *  construct HTML page document with API return entity list.
     */
    protected abstract void encodeEntityToHtmlDoc(Document doc, List<T> entityList);

    @Override
    public String buildPage(List<T> entity) {
        // Null or empty input returns null without touching any file.
        if (entity == null || entity.size() <= 0) {
            return null;
        }
        try {
            //get the template document from assets
            Document doc = mHelper.getHtmlDocument(mHtmlPageName);
            //encode entity to doc.
            encodeEntityToHtmlDoc(doc, entity);
            //write doc to file
            mHelper.writeHtmlDocumentToFile(doc, mHtmlPageName);
            return mHelper.getLocalHtmlFilePath(mHtmlPageName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
