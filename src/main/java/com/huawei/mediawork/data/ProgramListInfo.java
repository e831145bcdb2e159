/*
 * Binds the generic ListInfoVO to ProgramInfo elements and gives the class a fixed
 * serialVersionUID.
 */
package com.huawei.mediawork.data;

import com.huawei.mediawork.openapi.entity.ListInfoVO;

/**
 * 节目列表信息: 当前页的 ProgramInfo, 起始位置与总数
 */
public class ProgramListInfo extends ListInfoVO<ProgramInfo> {

    private static final long serialVersionUID = 1L;
}
