package com.huawei.mediawork.business.local.pagebuilder;

import java.util.List;

/**
 * The shown implementation returns null for an empty list or when writing fails.
 */
public interface IHtmlPageBuilder<T> {

    /**
     * construct the HTML page document with API return entity list,and write HTML page to offline folder.
     * @return return the offline HTML page path which can be used by web view.
     */
    public String buildPage(List<T> entityList);
}
