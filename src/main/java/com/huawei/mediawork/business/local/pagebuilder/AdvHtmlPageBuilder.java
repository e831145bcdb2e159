/*
 * Fills the floating advertisement template with one advertisement picked at random from the list.
 * It sets the link target and the image source and pixel size. The base class loads the template,
 * calls this hook and writes the result to local storage.
 */
package com.huawei.mediawork.business.local.pagebuilder;

import android.content.Context;

import com.huawei.mediawork.entity.Advertisement;

import java.util.List;
import java.util.Random;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class AdvHtmlPageBuilder extends HtmlPageBuilderImpl<Advertisement> {

    public AdvHtmlPageBuilder(Context ctx) {
        super(ctx);
        mHtmlPageName = "float_adv.html";
    }

    @Override
    protected void encodeEntityToHtmlDoc(Document doc,List<Advertisement> entityList) {

        Random random = new Random();
        // nextInt needs a positive bound, and buildPage returns before this hook on an empty list,
        // which keeps the bound positive; a width of 300 later becomes "300px".
        Advertisement adv = entityList.get(random.nextInt(entityList.size()));

        Element advLinkEl = doc.getElementById("adv_link");
        advLinkEl.attr("href",adv.getLinkUrl());

        Element advImageEl = doc.getElementById("adv_image");
        advImageEl.attr("src","./" + adv.getPath());
        advImageEl.attr("width", new StringBuilder().append(adv.getWidth()).append("px").toString());
        advImageEl.attr("height", new StringBuilder().append(adv.getHeight()).append("px").toString());

    }
}
