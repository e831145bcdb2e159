/*
 * Declares how OpenAPI XML, as a whole string or as a DOM Element, is turned into category,
 * program, program-list, bookmark and episode-list objects. The two Mediagroup methods return
 * nothing, so they can report only through the info object they are given.
 */
package com.huawei.mediawork.openapi;

import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.openapi.entity.OpenapiBookmark;

import java.util.List;

import org.w3c.dom.Element;

public interface OpenApiXmlParser {


    ProgramInfo parseProgramInfoElement(Element entryElement);

    ProgramInfo parseProgramInfo(String fromString);

    CategoryInfo parseTopSubCategory(String xmlString);

    ProgramListInfo parseProgramListInfo(String xmlString);

    CategoryInfo parseCategoryInfoElement(Element entryElement);

    List<CategoryInfo> parseCategoryInfos(String xmlString);

    CategoryInfo parseCategoryInfo(String xmlString);


    void getCategoryInfoMediagroup(Element entry, CategoryInfo info);

    void getProgramInfoMediagroup(ProgramInfo info, Element entry);

    List<OpenapiBookmark> parseBookmark(String fromString);

    /**
     * The one method not declared in CopyOfOpenApiXmlParser, so an implementation of that
     * interface does not have to provide it.
     */
    List<EpisodeInfo> parseEpisodeListInfo(String fromString);
}
