package com.qualcomm.msdc;

/**
 * Constants List
 */
public  class AppConstants {

    //Modem Coverage
    public static final int IN_COVERAGE =  0;
    /**
     * Coverage states reported by the modem: 0 in coverage, 1 out.
     */
    public static final int OUT_OF_COVERAGE = 1;

    /**
     * Error List
     */

    //MSDC Error list
    public static final int ERROR_MSDC_UNABLE_TO_INITIALIZE = 10000;//"unable to initialize. Check for settings"
    /**
     * Each error domain owns a block: MSDC 10000s, network 20000s, streaming 30000s, file delivery
     * 40000s. New codes go in the matching block.
     */
    public static final int ERROR_MSDC_SERVICE_UNAVAILABLE = 10001;//"Streaming and file delivery service both are unavailable."
    public static final int ERROR_MSDC_VERSION_INCOMPATIBLE = 10002;//"Aidl and legacy mode version are not compatible."
    public static final int ERROR_MSDC_UNKNOWN = 10003;//"unknown error."
    public static final int ERROR_MSDC_UNABLE_TO_LOCATE_PROVISIONING = 10004;//"Unable to locate Provisioning file."
    public static final int ERROR_MSDC_PROVISIONING_FILE_INCOMPATIBILITY = 10005;//"incompatible provisioning file for MSDC."
    public static final int ERROR_MSDC_UNABLE_TO_PARSE_PROVISIONING_FILE = 10006;//"Unable to parse  provisioning file."
    public static final int ERROR_MSDC_UNABLE_TO_ALLOCATE_MEMORY = 10007;//"Unable to allocate memory."
    public static final int ERROR_MSDC_UNABLE_TO_BIND_PORT =    10008;//"packaged sockets are still in TIME_WAIT condition."
    public static final int ERROR_MSDC_TIME_SYNC =   10009;//"Unable to perform time synchronization"
    public static final int ERROR_MSDC_MODEM_VERSION_INCOMPATIBLE= 10010;//"incompatible for MSDC."
    public static final int ERROR_MSDC_BOOTSTRAP_CONNECTION_FAIL =  10011;//"Modem could not connect to bootstrap server"
    public static final int ERROR_MSDC_UNABLE_TO_PARSE_BOOTSTRAP = 10012;//"Unable to parse bootstrap file"



    // NW Controller
    public static final int ERROR_NW_UNABLE_TO_INITIALIZE = 20000;//"unable to initialize. Check for settings"
    public static final int ERROR_NW_SERVICE_UNAVAILABLE = 20001;//"Network service is unavailable"
    public static final int ERROR_NW_UNABLE_TO_ENABLE_SIGNAL_LEVEL = 20002;// "Unable to Enable signal monitoring."
    public static final int ERROR_NW_UNABLE_TO_DISABLE_SIGNAL_LEVEL=  20003;//"Unable to Disable signal level monitoring."

    //streaming Error list
    public static final int ERROR_S_UNABLE_TO_INITIALIZE = 30000;//"unable to initialize. Check for settings"
    public static final int ERROR_S_SERVICE_UNAVAILABLE = 30001;//"Service is not subscribed or not allowed"
    public static final int ERROR_S_UNABLE_TO_START_SERVICE = 30002;//"Unable to start streaming service."
    public static final int ERROR_S_UNABLE_TO_STOP_SERVICE= 30003;//"Unable to stop streaming service."
    public static final int ERROR_S_SERVICE_RESET = 30004;//"An internal error has occurred and the service has been restarted."
    public static final int ERROR_S_FREQUENCY_CONFLICT = 30005;//"Potential frequency conflict. Other services not allowed to start. Applications should remove other services"
    public static final int ERROR_S_CONCURRENT_SERVICE_LIMIT_REACHED = 30006;//"Service Limit per band reached."
    public static final int ERROR_S_SERVICE_CLASS_INITIALIZATION_FAILED =  30007;//"ServiceClass has not been initialized through a successful setServiceClassFilter() call."
    public static final int ERROR_S_INVALID_SERVICE_ID =  30008;//"Invalid serviceID sent by application."
    /**
     * 30009 is not assigned in this class.
     */
    public static final int ERROR_S_END_OF_SESSION = 30010;//"streaming session ended"
    //File Deliver Error List
    public static final int ERROR_FD_UNABLE_TO_INITIALIZE = 40000;//"unable to initialize. Check for settings"
    public static final int ERROR_FD_SERVICE_UNAVAILABLE = 40001;//"The desired file delivery service is not subscribed or not allowed.
    public static final int ERROR_FD_UNABLE_TO_DELETE_FILE = 40002;//"Unable to successfully delete file or the file does not exist, eg) using an invalid format."
    public static final int ERROR_FD_UNABLE_TO_DELETE_ALL_FILES= 40003;//"Unable to delete all captured files or there are no captured files to delete."
    public static final int ERROR_FD_SERVICE_ALREADY_USED_BY_ANOTHER_APP =  40004;//"The desired service is already in use by another App."
    public static final int ERROR_FD_INVALID_SERVICE_ID =  40005;//"Invalid serviceID sent by application."
    public static final int ERROR_FD_SERVICE_RESET =   40006;//"An internal error has occurred and the service has been restarted."
    public static final int ERROR_FD_SERVICE_CLASS_INITIALIZATION_FAILED =  40007;//"ServiceClass has not been initialized through a successful setServiceClassFilter() call."


    //Warning List
    public static final int WARNING_MSDC_REDUCED_FEATURE_SET = 45000;// "unable to register all the features. Check for settings"
    public static final int WARNING_MSDC_NETWORK_CHANGE_DETECTED = 15001;// "Network change detected. Restarting Service."
    public static final int WARNING_FD_STALLED =  15002;//"file delivery on hold until enough video data is received."
    public static final int WARNING_FD_FREQUENCY_CONFLICT =  45001;//"multi-activity detected"

}
