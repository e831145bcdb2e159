/*
 * Builds a lookup from message type names to integer ids at construction time, so each instance
 * holds its own fully filled HashMap.
 */
package com.qualcomm.ltebc.aidl;

import java.util.HashMap;
import java.util.Map;

class TypeIdMap {

    /**
     * Package-visible and assigned in the constructor; get returns null for any name not added in
     * BuildIdMap.
     */
    Map<String, Integer> IdMap = null;

    public TypeIdMap() {
        BuildIdMap();
    }

    private void BuildIdMap() {
        IdMap = new HashMap<>();
        //Client to MSI
        IdMap.put("registerStreamingApp", 1);
        IdMap.put("deregisterStreamingApp", 2);
        IdMap.put("registerFdApp", 3);
        IdMap.put("deregisterFdApp", 4);
        IdMap.put("getStreamingServices", 5);
        IdMap.put("startStreamingService", 6);
        IdMap.put("stopStreamingService", 7);
        IdMap.put("getFileDeliveryServices", 8);
        IdMap.put("startCapture", 9);
        IdMap.put("stopCapture", 10);
        IdMap.put("getCapturedFileList", 11);
        IdMap.put("deleteFile", 12);
        IdMap.put("deleteAllCapturedFiles", 13);
        IdMap.put("stopAllPendingCaptures", 14);
        IdMap.put("setServiceClassFilter", 15);
        IdMap.put("getVersion", 16);
        //MSI responses to client

        IdMap.put("fdServices", 17);
        IdMap.put("streamingServices", 18);
        IdMap.put("serviceStarted", 19);
        IdMap.put("serviceStopped", 20);
        IdMap.put("mpdUpdated", 21);
        IdMap.put("fileAvailable", 22);
        IdMap.put("serviceUpdatesAvailable", 23);
        IdMap.put("broadcastCoverage", 24);
        IdMap.put("serviceStalled", 25);
        IdMap.put("serviceError", 26);
        IdMap.put("msiError", 27);
        IdMap.put("serviceInitiated", 28);
        IdMap.put("fileList", 29);
        IdMap.put("msiSuccess", 30);

        // These later entries mix requests and responses, for example getRunningFdServices (32)
        // and its answer runningFdServices (33).
        IdMap.put("setOptIn", 31);
        IdMap.put("getRunningFdServices", 32);
        IdMap.put("runningFdServices", 33);

        IdMap.put("enableSignalLevelMonitoring", 34);
        IdMap.put("disableSignalLevelMonitoring", 35);
        IdMap.put("signalLevelNotification", 36);
        IdMap.put("registerNetworkService", 37);
        IdMap.put("deregisterNetworkService", 38);
    }
}
