package com.huawei.android.multiscreen.dlna.sdk.xml.SaxHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * item中的一个res或upnp:albumArtURI元素
 */
public class Res {

    /** 元素名 */
    String tagName;

    /** 元素内容（URL） */
    String tagText;

    /** 元素的属性 */
    Map<String, String> attributes = new HashMap<String, String>();
}
