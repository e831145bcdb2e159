/*
 * Plain data holder for one service's handle, identifiers, class, availability, MPD URI and
 * per-language names.
 */
package com.qualcomm.ltebc.aidl;

import java.util.ArrayList;
import java.util.List;

public class ServiceInfo {

    public int	serviceHandle;
    public String serviceId;

	public String serviceLanguage;
    public String serviceClass;
    public int	serviceAvailability;
    public String mpdUri;
    public List<ServiceName>   serviceNameList = new ArrayList<ServiceName>();

    /**
     * Non-static inner class, so each ServiceName needs an enclosing ServiceInfo instance.
     */
    public class ServiceName {
        public String lang;
        public String name;
    }
}
