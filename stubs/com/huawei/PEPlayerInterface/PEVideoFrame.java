package com.huawei.PEPlayerInterface;

/**
 * Stand-in for the PE player SDK's decoded video frame. Nothing here decodes frames, so the
 * stand-in player hands out none.
 */
public class PEVideoFrame {
}
