package com.huawei.remote.liveroom.impl;

public class SendMessage {
	
	private static int seq = 0;
	
	public static int getSeq() {
		seq++;
		return seq;
	}
	
	public static String HEAD = "POST /huawei-remote\nContent-Length: %d\n\n";

	public static String HEAD_GET_INFO_FROM_APP = "POST /huawei-remote\nApp-Timeout: %d\nContent-Length: %d\n\n";

	// POST /huawei-remote
	// Content-Length: xxx
	/*
	 * POST /huawei-remote
	 * Content-Length: xxx
	 * <?xml version="1.0" encoding="UTF-8"?>
	 * <request>
	 * 		<cmd>ConnectLive</cmd>
	 * 		<param>
     *          <detectIP>%s</detectIP>
     *          <detectPort>%d</detectPort>
     *      </param>
     *      <seq>%d</seq>
	 * </request>
	 */
	public static String CONNECT_LIVE =
	                   "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request>\n"
	                   + "<cmd>ConnectLive</cmd>\n<param>\n<detectIP>%s</detectIP>\n"
	                   + "<detectPort>%d</detectPort>\n</param>"
	                   + "<seq>%d</seq>\n</request>\n";

	/**
	 * ConnectLive request with extra parameter elements inserted before the closing param tag.
	 */
	public static String CONNECT_LIVE_EXTENSION =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request>\n"
		+ "<cmd>ConnectLive</cmd>\n<param>\n<detectIP>%s</detectIP>\n"
		+ "<detectPort>%d</detectPort>\n"
		+ "%s"
		+ "</param><seq>%d</seq>\n</request>\n";

    // POST /huawei-remote?cmd=heartbeat
    // Live-Time: xx
	// Content-Length: 0
	public static String HEART_BEAT =
			"POST /huawei-remote?cmd=heartbeat\nLive-Time: %d\nContent-Length: 0\n\n";
	
	/**
	 * POST
	 * KeyEvent
	 * <?xml version="1.0" encoding="UTF-8"?>
	 * <request>
	 *     <cmd>KeyEvent</cmd>
	 *     <param>
	 *         <keycode>%s</keycode>
	 *         <action>%d</action>
	 *     </param>
	 *     <seq>%d</seq>
	 * </request>
	 */
    public static String KEY_EVENT =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request>\n"
            + "<cmd>KeyEvent</cmd>\n<param>\n<keycode>%s</keycode>\n<action>%d</action>\n</param>"
            + "<seq>%d</seq>\n</request>\n";

    // POST /huawei-remote?cmd=key_event
    // Key-Code: xxx
    // Action: xxx
    // Content-Length: 0
    public static String KEY_EVENT_NEW =
        "POST /huawei-remote?cmd=key_event\r\nKey-Code: %s\r\nAction: %d\r\nContent-Length: 0\r\n\r\n";

    /**
     * POST
     * MouseEvent
     * <?xml version="1.0" encoding="UTF-8"?>
     * <request>
     *     <cmd>MouseEvent</cmd>
     *     <param>
     *         <xAxis>%d</xAxis>
     *         <yAxis>%d</yAxis>
     *     </param>
     *     <seq>%d</seq>
     * </request>
     */
    public static String MOUSE_EVENT =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request>\n"
            + "<cmd>MouseEvent</cmd>\n<param>\n<xAxis>%d</xAxis>\n<yAxis>%d</yAxis>\n</param>"
            + "<seq>%d</seq>\n</request>\n";

    // POST /huawei-remote?cmd=mouse_event
    // X-Axis: xxx
    // Y-Axis: xxx
    // Action: 2
    // Content-Length: 0
    public static String MOUSE_EVENT_NEW = 
		"POST /huawei-remote?cmd=mouse_event\r\nX-Axis: %d\r\nY-Axis: %d\r\nAction: 2\r\n" + 
		"Content-Length: 0\r\n\r\n";

    // POST /huawei-remote?cmd=abs_mouse_event
    // X-Abs-Axis: xxx
    // Y-Abs-Axis: xxx
    // Action: xxx
    // Content-Length: 0
    public static String ABS_MOUSE_EVENT_NEW = 
		"POST /huawei-remote?cmd=abs_mouse_event\r\nX-Abs-Axis: %d\r\nY-Abs-Axis: %d\r\n" + 
			"Action: %d\r\nContent-Length: 0\r\n\r\n";
    
    // POST /huawei-remote?cmd=abs_mouse_event
    // X-Abs-Axis1: xxx
    // Y-Abs-Axis1: xxx
    // X-Abs-Axis2: xxx
    // Y-Abs-Axis2: xxx
    // Action: xxx
    // Content-Length: 0
    public static String ABS_MOUSE_EVENT_MULTI = 
		"POST /huawei-remote?cmd=abs_mouse_event\r\nX-Abs-Axis1: %d\r\nY-Abs-Axis1: %d\r\n" + "X-Abs-Axis2: %d\r\nY-Abs-Axis2: %d\r\n"
			+ "Action: %d\r\nContent-Length: 0\r\n\r\n";
	
	/**
     * POST
     * AbsMouseEvent
     * <?xml version="1.0" encoding="UTF-8"?>
     * <request>
     * 		<cmd>AbsMouseEvent</cmd>
     * 		<param>
     * 			<abs_xAxis>%d</abs_xAxis>
     * 			<abs_yAxis>%d</abs_yAxis>
     * 			<abs_action>%d</abs_action>
     * 		</param>
     * 		<seq>%d</seq>
     * </request>
     */
    public static String ABS_MOUSE_EVENT =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request>\n"
            + "<cmd>AbsMouseEvent</cmd>\n<param>\n<abs_xAxis>%d</abs_xAxis>\n"
            +"<abs_yAxis>%d</abs_yAxis>\n<abs_action>%d</abs_action>\n"
            + "</param><seq>%d</seq>\n</request>\n";

	/**
	 * POST
     * WheelEvent
     * <?xml version="1.0" encoding="UTF-8"?>
     * <request>
     *     <cmd>WheelEvent</cmd>
     *     <param>
     *         <xScrollAmt>%d</xScrollAmt>
     *         <yScrollAmt>%d</yScrollAmt>
     *     </param>
     *     <seq>%d</seq>
     * </request>
     */
    public static String WHEEL_EVENT =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request>\n"
            + "<cmd>WheelEvent</cmd>\n<param>\n<xScrollAmt>%d</xScrollAmt>\n"
            +"<yScrollAmt>%d</yScrollAmt>\n</param><seq>%d</seq>\n</request>\n";
    
    /**
     * POST
     * SensorEvent
     * <?xml version="1.0" encoding="UTF-8"?>
     * <request>
     *     <cmd>SensorEvent</cmd>
     *     <param>
     *         <xSensor>%d</xSensor>
     *         <ySensor>%d</ySensor>
     *         <zSensor>%d</zSensor>
     *     </param>
     *     <seq>%d</seq>
     * </request>
     */
    public static String SENSOR_EVENT =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request>\n"
            + "<cmd>SensorEvent</cmd>\n<param>\n<xSensor>%d</xSensor>\n"
            +"<ySensor>%d</ySensor>\n<zSensor>%d</zSensor>\n</param><seq>%d</seq>\n</request>\n";
    
    /**
     * POST
     * TextEvent
     * <?xml version="1.0" encoding="UTF-8"?>
     * <request>
     * 		<cmd>TextEvent</cmd>
     * 		<param>
     * 			<text>%s</text>
     * 			<inputMode>%s</inputMode>
     * 		</param>
     * 		<seq>%d</seq>
     * </request>
     */
    public static String TEXT_EVENT = 
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request>\n"
            + "<cmd>TextEvent</cmd>\n<param>\n<text>%s</text>\n"
            + "<inputMode>%s</inputMode>\n</param><seq>%d</seq>\n</request>\n";
    
	// POST /huawei-remote?cmd=text_event
    // Input-Mode: xxx
	// Content-Type: text/parameters
	// Content-Length: xxx
	public static String TEXT_EVENT_NEW =
			"POST /huawei-remote?cmd=text_event\r\nInput-Mode: %s\r\n"
			+ "Content-Type: text/parameters\r\n" + "Content-Length: %d\r\n\r\n";
    
    /**
     * POST
     * SyncToScreen
     * <?xml version="1.0" encoding="UTF-8"?>
     * <request>
     * 		<cmd>SyncToScreen</cmd>
     * 		<param>
     * 			<url><![CDATA[%s]]></url>
     * 			<targetApp>%s</targetApp>
     * 			<currentTime>%d</currentTime>
     * 			<sessionId>%s</sessionId>
     * 		</param>
     * 		<seq>%d</seq>
     * </request>
     */
    public static String SYNC_TO_SCREEN =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request>\n"
            + "<cmd>SyncToScreen</cmd>\n<param>\n<url><![CDATA[%s]]></url>\n"
            + "<targetApp>%s</targetApp>\n"
            + "<currentTime>%d</currentTime>\n<sessionId>%s</sessionId>\n</param><seq>%d</seq>\n</request>\n";
    
    /**
     * POST
     * PlayControl
     * <?xml version="1.0" encoding="UTF-8"?>
     * <request>
     * 		<cmd>PlayControl</cmd>
     * 		<param>
     * 			<targetApp>%s</targetApp>
     * 			<status>%s</status>
     * 			<sessionId>%s</sessionId>
     * 		</param>
     * 		<seq>%d</seq>
     * </request>
     */
    public static String PLAY_CONTROL =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request>\n"
            + "<cmd>PlayControl</cmd>\n<param>\n<targetApp>%s</targetApp>\n"
            + "<status>%s</status>\n"
            + "<sessionId>%s</sessionId>\n</param><seq>%d</seq>\n</request>\n";
    
    /**
     * POST
     * SeekTo
     * <?xml version="1.0" encoding="UTF-8"?>
     * <request>
     * 		<cmd>PlayControl</cmd>
     * 		<param>
     * 			<targetApp>%s</targetApp>
     * 			<currentTime>%d</currentTime>
     * 			<sessionId>%s</sessionId>
     * 		</param>
     * 		<seq>%d</seq>
     * </request>
     */
    public static String SEEK_TO =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request>\n" + "<cmd>PlayControl</cmd>\n<param>\n<targetApp>%s</targetApp>\n"
			+ "<currentTime>%d</currentTime>\n" + "<sessionId>%s</sessionId>\n</param><seq>%d</seq>\n</request>\n";
    
	/**
     * POST
     * AppControl
     * <?xml version="1.0" encoding="UTF-8"?>
     * <request>
     * 		<cmd>AppControl</cmd>
     * 		<param>
     * 			<targetApp>%s</targetApp>
     * 			<info>%s</info>
     * 		</param>
     * 		<seq>%d</seq>
     * </request>
     */
    public static String GET_INFO_FROM_APP =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request>\n" + "<cmd>AppControl</cmd>\n<param>\n<targetApp>%s</targetApp>\n"
			+ "<info>%s</info>\n</param><seq>%d</seq>\n</request>\n";


	// POST /huawei-remote?cmd=reverse_channel
	// Ip: xx.xx.xx.xx
	// Port: dddd
	// Content-Length: 0
	public static String POST_REVERSE_CHANNEL =
			"POST /huawei-remote?cmd=reverse_channel\r\nIp: %s\r\n"
			+ "Port: %d\r\nContent-Length: 0\r\n\r\n";
	
	public static String STRAT_APP =
		"POST /huawei-remote?cmd=startapp\n" + "App-Name: %s\n" + "Content-Length: 0\n\n";
    
    public static String SET_VOLUME = 
        "POST /huawei-remote?cmd=volume\n" + "Volume: %d\n" + "Content-Length: 0\n\n";
    
    public static String GET_VOLUME =
        "GET /huawei-remote?cmd=volume\n" + "Content-Length: 0\n\n";
    
    public static String GET_TEXT =
        "GET /huawei-remote?cmd=text\n" + "Content-Length: 0\n\n";
    
    public static String PUT_APK =
    		"PUT /huawei-remote?cmd=apk_install\n" + "Stage: %s\n" + "Content-Length: %d\r\n\r\n";
    
    public static String POST_APP_CONTROL =
    		"POST /huawei-remote?cmd=app_control\n" + "App: %s\n" + "Type: %s\n"
    		+ "Info: %s\n" + "Content-Length: 0\n\n";

    public static String GET_APP_INFO =
    		"GET /huawei-remote?cmd=app_info\n" + "App: %s\n" + "Type: %s\n"
    		+ "Content-Length: 0\n\n";
}
