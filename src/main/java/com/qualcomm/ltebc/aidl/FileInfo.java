/*
 * A plain record for one delivered file, filled by FileList from a fileInfoList element.
 */
package com.qualcomm.ltebc.aidl;

import android.text.format.Time;

public class FileInfo {
    public String uri;
    public String downloadedLocation;
    public String contentType;
    public String mode;
    public boolean cacheControlMaxStale;
    public boolean cacheControlNoCache;
    public Time cacheControlExpires;
}
