/*
 * Fills the book store template with one list entry per book, using the template's data item as
 * the pattern that each book is written into and then copied.
 */
package com.huawei.mediawork.business.local.pagebuilder;

import android.content.Context;

import com.huawei.mediawork.entity.BookInfo;

import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class BookStorePageBuilder extends HtmlPageBuilderImpl<BookInfo> {
    public BookStorePageBuilder(Context ctx) {
        super(ctx);
        mHtmlPageName = "book_store.html";
    }

    @Override
    protected void encodeEntityToHtmlDoc(Document doc, List<BookInfo> entityList) {
        Element dataListEl = doc.getElementById("data_list");
        Element dataItemEl = dataListEl.getElementById("data_item");

        for (BookInfo book : entityList) {
            Element dataImageEl = dataItemEl.getElementById("book_poster");
            Element dataLinkUrlEl = dataItemEl.getElementById("book_link");
            Element dataTitleEl = dataItemEl.getElementById("book_name");

            dataImageEl.attr("src", "./" + book.getPictureUrl());
            dataLinkUrlEl.attr("href", book.getProductUrl());
            dataTitleEl.text(book.getName());

            //copy the remaining data item element
            dataListEl.appendChild(dataItemEl);
            // Appending an element already inside the list moves it to the end, so the first pass
            // relocates the template item itself. The clone, still holding the last book's values,
            // becomes the next item to overwrite, and the clone left after the final book is never
            // attached. Three books therefore give exactly three items.
            dataItemEl = dataItemEl.clone();
        }
    }
}
