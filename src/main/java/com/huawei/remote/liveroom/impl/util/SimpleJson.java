/*
 * Keeps string key-value pairs in a map, writes them out as a flat JSON-like object and reads them
 * back from one using plain string splitting rather than a JSON parser.
 */
package com.huawei.remote.liveroom.impl.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SimpleJson {
    private Map mItems = new HashMap();

    private String stripString(String src, String target) {
        if (src == null || "".equalsIgnoreCase(src)) {
            return "";
        }
        return src.replace(target, "");
    }

    public void add(String key) {
    }

    public void add(String key, String value) {
        mItems.put(key, value);
    }

    public Map getItems() {
        return mItems;
    }

    /**
     * Entries follow HashMap order, not insertion order. A value containing a comma is written
     * unquoted inside braces as an inner object body, and a null value becomes the quoted text
     * "null". An empty map returns null, not {}.
     */
    public String getJson() {
        if (mItems.size() > 0) {
            Iterator iter = mItems.entrySet().iterator();
            String json = "{";
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                if (val != null && val.contains(",")) {
                    // 表示val是一个json串
                    json += "\"" + key + "\"" + ":";
                    json += "{" + val + "}";
                } else {
                    json += "\"" + key + "\"" + ":";
                    json += "\"" + val + "\"";
                }
                if (iter.hasNext()) {
                    json += ",";
                }
            }
            json += "}";
            return json;
        } else {
            return null;
        }

    }

    public String getVaule(String key) {
        return (String) mItems.get(key);
    }

    /**
     * Reads only the text between the first '{' and the first '}', splitting it on commas and then
     * colons. It keeps pairs with exactly two parts after removing every double quote and
     * trimming, so {"a": "1"} adds a=1, while a value holding a colon is skipped. Existing entries
     * stay, and same keys are replaced.
     */
    public void setSimpleJson(String content) {

        int left = content.indexOf("{");
        int right = content.indexOf("}");

        if (left < 0 || right < 0 || left > right) {
            return;
        }

        String strForSplit = content.substring(left + 1, right);
        String[] vals = strForSplit.split(",");

        for (int i = 0; i < vals.length; i++) {
            String[] tmpStrs = vals[i].split(":");
            if (tmpStrs.length == 2 && tmpStrs[0] != null && tmpStrs[1] != null) {
                tmpStrs[0] = stripString(tmpStrs[0], "\"");
                tmpStrs[1] = stripString(tmpStrs[1], "\"");
                mItems.put(tmpStrs[0].trim(), tmpStrs[1].trim());
            }
        }

    }
}
