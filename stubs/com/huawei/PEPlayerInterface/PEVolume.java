package com.huawei.PEPlayerInterface;

/**
 * Stand-in for the PE player SDK's volume setting: volume from 0 to 10000, and mute.
 */
public class PEVolume {
	public int volume;
	public boolean mute;
}
