package com.huawei.PEPlayerInterface;

/**
 * Stand-in for the PE player SDK's display description (pixel format and size of the surface).
 */
public class PEDisplay {
	public int pixFormat;
	public int width;
	public int height;
}
