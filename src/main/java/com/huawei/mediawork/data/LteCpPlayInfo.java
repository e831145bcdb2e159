/*
 * Adds to CpPlayInfo an angle string and an int index that stays DEFAULT_INDEX_EMBMS (-1) until
 * set. It also gives a numeric definition level parsed from the inherited definition string, which
 * LteChannelInfo uses to rank entries per angle.
 */
package com.huawei.mediawork.data;

import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.videolibrary.platformCommon.mediawork.data.CpPlayInfo;

/**
 * 继承CpPlayInfo，封装项目特有的属性
 */
public class LteCpPlayInfo extends CpPlayInfo
{
    public static final int DEFAULT_INDEX_EMBMS  = -1;
    public static final int DEFINITION_LEVEL_DEFAULT = 1;
    private String mAngle;
    private int    mEmbmsIndex = DEFAULT_INDEX_EMBMS;

    public LteCpPlayInfo(String hCpId, String hCpContentId)
    {
        super(hCpId, hCpContentId);
    }

    public void setAngle(String hAngle)
    {
        this.mAngle = hAngle;
    }

    public String getAngle()
    {
        return mAngle;
    }

    public int getEmbmsIndex()
    {
        return mEmbmsIndex;
    }

    public void setEmbmsIndex(int hEmbmsIndex)
    {
        this.mEmbmsIndex = hEmbmsIndex;
    }

    // 返回码流清晰度等级
    public int getDefinitionLevel()
    {
        String mDefinitionName = getDefinition();
        int DefinitionLevel = DEFINITION_LEVEL_DEFAULT;
        try
        {
            // If Utils.parseInt throws, the level falls back to DEFINITION_LEVEL_DEFAULT (1).
            // Otherwise the parsed value is returned as it is, with no range check.
            DefinitionLevel = Utils.parseInt(mDefinitionName);
        }
        catch (Exception e)
        {
            return DefinitionLevel;
        }
        return DefinitionLevel;
    }
}
