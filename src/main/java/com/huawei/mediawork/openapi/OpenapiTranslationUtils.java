/*
 * Converts OpenAPI value objects into the app's data classes by copying fields one at a time, with
 * no shared state between calls. Every method builds a fresh target object first and fills it only
 * when the input is non-null, so callers receive an empty object or empty list rather than null.
 * listInfoVO2ProgramListInfo sends each page entry through infoVo2ProgramInfo, and
 * episodesVO2EpisodeInfos sends each episode through episodeInfoVO2EpisodeInfo.
 */
package com.huawei.mediawork.openapi;

import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.openapi.entity.CategoryInfoVO;
import com.huawei.mediawork.openapi.entity.EpisodeInfoVO;
import com.huawei.mediawork.openapi.entity.ListInfoVO;
import com.huawei.mediawork.openapi.entity.Picture;
import com.huawei.mediawork.openapi.entity.ProgramInfoVO;

import java.util.ArrayList;
import java.util.List;

public class OpenapiTranslationUtils {

    /**
     * Only cid, name and parentId are carried over; a null vo yields a CategoryInfo whose fields
     * keep their defaults.
     */
    public static CategoryInfo categoryInfoVO2CategoryInfo(
            CategoryInfoVO vo) {
        CategoryInfo categoryInfo = new CategoryInfo();
        if (vo != null) {
            categoryInfo.setCid(vo.getCid());
            categoryInfo.setName(vo.getName());
            categoryInfo.setParentId(vo.getParentId());
        }
        return categoryInfo;
    }

    public static ProgramListInfo listInfoVO2ProgramListInfo(
            ListInfoVO<ProgramInfoVO> vo) {
        ProgramListInfo programListInfo = new ProgramListInfo();
        if (vo != null) {
            // The list is created before the null check, so a VO with no page list still produces
            // an empty list here while its start index and total are copied.
            List<ProgramInfo> programInfos = new ArrayList<ProgramInfo>();
            List<ProgramInfoVO> programInfoVOs = vo.getCurrentPageProgramList();
            if (programInfoVOs != null) {
                for (int i = 0; i < programInfoVOs.size(); i++) {
                    // A null element is not skipped: infoVo2ProgramInfo turns it into an empty
                    // ProgramInfo, so the output list is always the same size as the input list.
                    ProgramInfo programInfo = infoVo2ProgramInfo(programInfoVOs
                            .get(i));
                    programInfos.add(programInfo);

                }
            }
            programListInfo.setCurrentPageProgramList(programInfos);
            programListInfo.setStartIndex(vo.getStartIndex());
            programListInfo.setTotal(vo.getTotal());
        }
        return programListInfo;
    }

    /**
     * A null input list gives an empty list, and each null element becomes an empty EpisodeInfo,
     * so output size matches input size.
     */
    public static List<EpisodeInfo> episodesVO2EpisodeInfos(
            List<EpisodeInfoVO> episodeInfoVOs) {
        List<EpisodeInfo> episodeInfos = new ArrayList<EpisodeInfo>();
        if(episodeInfoVOs!=null){
            for (EpisodeInfoVO episodeInfoVO : episodeInfoVOs) {
                episodeInfos.add(episodeInfoVO2EpisodeInfo(episodeInfoVO));
            }
            return episodeInfos;
        }
        return episodeInfos;
    }

    public static EpisodeInfo episodeInfoVO2EpisodeInfo(
            EpisodeInfoVO episodeInfoVO) {
        // Seven fields are copied; any field added to EpisodeInfoVO is left at its default here
        // until a matching setter call is added.
        EpisodeInfo episodeInfo = new EpisodeInfo();
        if (episodeInfoVO != null) {
            episodeInfo.setDescription(episodeInfoVO.getDescription());
            episodeInfo.setId(episodeInfoVO.getId());
            episodeInfo.setNum(episodeInfoVO.getNum());
            episodeInfo.setPhotoPath(episodeInfoVO.getPhotoPath());
            episodeInfo.setSubTitle(episodeInfoVO.getSubTitle());
            episodeInfo.setTerm(episodeInfoVO.getTerm());
            episodeInfo.setVip(episodeInfoVO.getVip());
        }
        return episodeInfo;
    }

    /**
     * Flattens the VO into ProgramInfo: scalar fields are copied directly, and the nested Picture
     * is spread into the thumbnail fields below.
     */
    public static ProgramInfo infoVo2ProgramInfo(ProgramInfoVO infoVO) {

        ProgramInfo programInfo = new ProgramInfo();
        if (infoVO != null) {
            programInfo.setActor(infoVO.getActor());
            programInfo.setContentId(infoVO.getContentId());
            programInfo.setCountryOfOrigin(infoVO.getCountryOfOrigin());
            programInfo.setCreationDate(infoVO.getCreationDate());
            programInfo.setDefaultUrl(infoVO.getDefaultUrl());
            programInfo.setDefinition(infoVO.getDefinition());
            programInfo.setDescription(infoVO.getDescription());
            programInfo.setDirector(infoVO.getDirector());
            programInfo.setEsipodeNum(infoVO.getEsipodeNum());
            programInfo.setGenre(infoVO.getGenre());
            programInfo.setHot(infoVO.getHot());
            programInfo.setLanguageType(infoVO.getLanguageType());
            programInfo.setNum(infoVO.getNum());
            // The VO exposes orderable through an is-getter, so it is read as a boolean accessor
            // rather than get.
            programInfo.setOrderable(infoVO.isOrderable());
            programInfo.setPag(infoVO.getPag());
            programInfo.setPlayNumber(infoVO.getPlayNumber());
            programInfo.setProduceDate(infoVO.getProduceDate());
            programInfo.setProduceYear(infoVO.getProduceYear());
            programInfo.setProgramCategory(infoVO.getProgramCategory());
            programInfo.setProgramType(infoVO.getProgramType());
            programInfo.setReviewId(infoVO.getReviewId());
            programInfo.setRunLength(infoVO.getRunLength());
            programInfo.setScore(infoVO.getScore());
            programInfo.setSortname(infoVO.getSortname());
            programInfo.setSummaryMedium(infoVO.getSummaryMedium());
            programInfo.setTitle(infoVO.getTitle());
            programInfo.setTvTotal(infoVO.getTvTotal());
            programInfo.setTvUpdate(infoVO.getTvUpdate());
            // When the VO has no Picture, all five thumbnail fields stay at their defaults rather
            // than being set to null explicitly.
            Picture picture = infoVO.getPicture();
            if (picture != null) {
                programInfo.setThumbnail(picture.getThumbnail());
                programInfo.setThumbnailUrl_Level1(picture
                        .getThumbnailUrl_Level1());
                programInfo.setThumbnailUrl_Level2(picture
                        .getThumbnailUrl_Level2());
                programInfo.setThumbnailUrl_Level3(picture
                        .getThumbnailUrl_Level3());
                programInfo.setThumbnailUrl_Level4(picture
                        .getThumbnailUrl_Level4());
            }
        }
        return programInfo;
    }
}
