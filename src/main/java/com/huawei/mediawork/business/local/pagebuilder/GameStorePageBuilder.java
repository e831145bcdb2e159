/*
 * Fills the game store template with one list entry per game by writing each game into a data
 * item, appending it and cloning it for the next game.
 */
package com.huawei.mediawork.business.local.pagebuilder;

import android.content.Context;

import com.huawei.mediawork.entity.GameInfo;

import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class GameStorePageBuilder extends HtmlPageBuilderImpl<GameInfo> {
    public GameStorePageBuilder(Context ctx) {
        super(ctx);
        mHtmlPageName = "game_store.html";
    }

    @Override
    protected void encodeEntityToHtmlDoc(Document doc, List<GameInfo> entityList) {
        Element dataListEl = doc.getElementById("data_list");
        Element dataItemEl = dataListEl.getElementById("data_item");

        for (GameInfo game : entityList) {

            // Lookups are scoped to the current item because every copy carries the same ids, so a
            // document-wide lookup would keep finding the first copy.
            Element dataImageEl = dataItemEl.getElementById("game_poster");
            Element dataLinkUrlEl = dataItemEl.getElementById("game_link");
            Element dataTitleEl = dataItemEl.getElementById("game_name");

            dataImageEl.attr("src", "./" + game.getPosterPath());
            dataLinkUrlEl.attr("href", game.getLinkUrl());
            dataTitleEl.text(game.getName());

            //copy the remaining data item element
            dataListEl.appendChild(dataItemEl);
            // The clone carries the previous game's values until the next pass overwrites them;
            // the one made after the last game stays detached, so n games give n items.
            dataItemEl = dataItemEl.clone();
        }
    }
}
