/*
 * Builds the lottery purchase page. The fill hook changes nothing, so a non-empty list makes
 * buildPage write the template unchanged and return its path.
 */
package com.huawei.mediawork.business.local.pagebuilder;

import android.content.Context;

import com.huawei.mediawork.entity.LotteryInfo;

import java.util.List;

import org.jsoup.nodes.Document;

public class LotteryPageBuilder extends HtmlPageBuilderImpl<LotteryInfo> {

    public LotteryPageBuilder(Context ctx) {
        super(ctx);
        this.mHtmlPageName = "lottery_buy.html";
    }

    @Override
    protected void encodeEntityToHtmlDoc(Document doc, List<LotteryInfo> entityList) {

    }
}
