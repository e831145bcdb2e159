/*
 * EpisodeInfo plus one extra serializable field, the play address, set through setPlayMovie.
 */
package com.huawei.mediawork.openapi.entity;

import com.huawei.mediawork.data.EpisodeInfo;

/**
 * 剧集信息, 另带播放地址
 */
public class EpisodeInfoVO extends EpisodeInfo {

    private static final long serialVersionUID = 1L;

    private String playMovie;

    public void setPlayMovie(String playMovie) {
        this.playMovie = playMovie;
    }
}
