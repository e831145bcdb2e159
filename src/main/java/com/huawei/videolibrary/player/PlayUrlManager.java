/*
 * Caches play URLs keyed by page URL in one process-wide instance, with every method synchronized
 * on it. getPlayUrl empties the whole map once more than 10,800,000 ms (three hours) have passed
 * since the last such clear. addUrl, clear and removePlayUrl never check or reset that timer.
 */
package com.huawei.videolibrary.player;

import com.huawei.videolibrary.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public final class PlayUrlManager
{

    private static PlayUrlManager instance;

    /**
     * Raw map from page URL to play URL; adding a key again replaces the earlier value.
     */
    private Map urlMap = new HashMap();

    private long lastClearTime;

    private PlayUrlManager()
    {
        lastClearTime = System.currentTimeMillis();
    }

    public static synchronized PlayUrlManager getInstance()
    {
        if (instance == null)
        {
            instance = new PlayUrlManager();
        }
        return instance;
    }

    public synchronized void addUrl(String aHtmlUrl, String aPlayUrl)
    {
        DebugLog.d("Mediawork.PlayUrlManager", "PlayUrlManager addUrl htmlUrl: " + aHtmlUrl + "  playUrl: "
                + aPlayUrl);
        urlMap.put(aHtmlUrl, aPlayUrl);
    }

    public synchronized void clear()
    {
        urlMap.clear();
    }

    public synchronized String getPlayUrl(String aHtmlUrl)
    {
        long time = System.currentTimeMillis() - lastClearTime;
        // A lookup made 3 h 1 min after the last clear empties the map and returns null.
        if (time > 10800000)
        {
            clear();
            lastClearTime = System.currentTimeMillis();
        }
        return (String) urlMap.get(aHtmlUrl);
    }

    public synchronized void removePlayUrl(String aHtmlUrl)
    {
        urlMap.remove(aHtmlUrl);
    }
}
