package com.huawei.PEPlayerInterface;

/**
 * Stand-in for the PE player SDK's data kinds that PEPlayer_GetData hands out.
 */
public enum PEDataType {
	PE_DATA_TYPE_VIDEO_FRAME
}
