package com.huawei.videolibrary.platformCommon.mediawork.voicecontrol;

import java.util.Map;

/**
 * 语音的参数设置接口。
 * 封装了跟语音有关的接口。
 *
 * @see VoiceSearch
 * @see SceneBuilder
 */
public interface VoiceController
{
    /**
     * 获取到语音参数。
     *
     * @return 返回语音参数 <br>Map类型</br>。
     */
    Map getVoiceMap();
}
