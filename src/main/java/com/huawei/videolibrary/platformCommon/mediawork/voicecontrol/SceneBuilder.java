/*
 * Builds scene parameters as newline-separated "key:value" lines: put appends a pair, clear
 * empties the buffer, and toString returns the trimmed text. The first flag decides whether a
 * separator is needed, so clear must reset it together with the buffer.
 */
package com.huawei.videolibrary.platformCommon.mediawork.voicecontrol;

import android.text.TextUtils;

/**
 * 用于构造场景参数，按“key:value”逐行拼接。
 */
public class SceneBuilder
{
    /**
     * 表示是否是第一个字段。
     */
    private boolean first = true;

    /**
     * 存储keywords等键值对。
     * 如格式为：
     *    "modifier:xxx
     *     category:yyy"
     */
    private StringBuilder content = new StringBuilder();

    /**
     * 默认构造函数。
     */
    public SceneBuilder()
    {
        first = true;
    }

    /**
     * 清除所有字段。
     */
    public void clear()
    {
        content.delete(0, content.length());
        first = true;
    }

    /**
     * 增加字段，key或value为空时忽略。
     *
     * @param key key键。
     * @param value value值。
     */
    public void put(String key, String value)
    {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
        {
            return;
        }
        // The first accepted pair gets no leading newline. For example, put("a","1") then
        // put("b","2") gives "a:1\nb:2", and a pair with an empty key or value leaves the text
        // unchanged.
        if (first)
        {
            first = false;
        }
        else
        {
            content.append("\n");
        }
        content.append(key);
        content.append(":");
        content.append(value);
    }

    /**
     * 将组装好的内容转换为字符串。
     */
    @Override
    public String toString()
    {
        return content.toString().trim();
    }

}
