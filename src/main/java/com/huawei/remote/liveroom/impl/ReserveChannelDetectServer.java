/*
 * Listens on one address and port with a non-blocking NIO selector and answers simple HTTP-like
 * remote-control requests. run accepts connections, reads up to 4 KiB per read event, splits the
 * text into lines and walks them with the shared cursor lineIndex. Request lines of the form
 * "POST|GET|PUT /huawei-remote?cmd=..." are dispatched to handlers, which reply through
 * responseMessage and return where the next request line starts. Any other POST has its body
 * collected by Content-Length, is answered with a fixed XML 200 reply, and has its connection
 * closed. The static socketChannel always holds the channel currently being read, and every reply
 * is written to it.
 */
package com.huawei.remote.liveroom.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.remote.liveroom.LiveRoom;
import com.huawei.remote.liveroom.impl.util.SimpleJson;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Iterator;
import java.util.Set;

/**
 * WebServer class uses the Selector API to serve remote control requests
 */
public class ReserveChannelDetectServer implements Runnable
{

    /** log tag */
    private static String TAG = "WebServer";

    /**
     * Empty-body reply used by doDefault and doPostAppControl.
     */
    private static final String RESPONSE_200_OK = "HTTP/1.1 200 OK \r\n" + "Content-Length: 0\r\n\r\n";

    /**
     * Format string whose %d receives the body length, for example the length of
     * RESPONSE_200_OK_BODY.
     */
    private static final String RESPONSE_200_OK_HEAD = "HTTP/1.1 200 OK \r\nContent-Length: %d\r\n\r\n";

    private static final String RESPONSE_200_OK_BODY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
            + "<response>\r\n" + "<status>200OK</status>\r\n" + "<seq>1</seq>\r\n" + "</response>\r\n";

    /**
     * Command ids returned by getPostMethod, getGetMethod and getPutMethod. Only
     * METHOD_POST_APP_CONTROL and METHOD_GET_APP_INFO get their own handler in run; every other id
     * falls back to doDefault.
     */
    private static final int METHOD_POST_HEART_BEAT = 0;

    private static final int METHOD_POST_START_APP = 1;

    private static final int METHOD_POST_VOLUME = 2;

    private static final int METHOD_GET_VOLUME = 3;

    private static final int METHOD_PUT_APK = 4;

    private static final int METHOD_GET_TEXT = 5;

    private static final int METHOD_POST_APP_CONTROL = 6;

    private static final int METHOD_GET_APP_INFO = 7;

    private static final int METHOD_PUT_PHOTO = 8;

    private static final int METHOD_200_OK = 9;

    private static final int METHOD_POST_FPSETUP = 10;

    private static final int METHOD_PUT_SET_PROPERTY = 12;

    private static final int METHOD_GET_SERVER_INFO = 13;

    private static final int METHOD_POST_KEY_EVENT = 14;

    /**
     * Returned when the command text is null.
     */
    private static final int METHOD_INVAILD = -2;

    /**
     * Returned when the command text matches no known prefix.
     */
    private static final int METHOD_UNKNOW = -1;

    private static boolean isLongConnected = true;

    /**
     * Upper bound in milliseconds for the delay that responseMessage applies before writing.
     */
    private static int MAX_RESOPONSE_DELAY = 300;

    private Handler mHandler = null;

    // the port the server listens for connections on
    private int mPort = 8080;

    private CharsetDecoder mDecoder;

    private CharsetEncoder mEncoder;

    private Selector mSelector;

    /**
     * Lines of the request currently being handled, split on "\n", so each line may still end with
     * "\r". The handlers and findNextHead scan this shared array.
     */
    private String[] newLine = null;

    /**
     * Cursor into newLine. It is reset for each read, and every handler returns the next value for
     * it.
     */
    private int lineIndex = 0;

    /**
     * Assigned from the selection key on each read event; responseMessage and socketClose act on
     * whatever channel was stored here last.
     */
    public static SocketChannel socketChannel;

    /**
     * One 4096-byte buffer reused for every read, so a request longer than that arrives over
     * several reads.
     */
    private ByteBuffer mInputByteBuffer = ByteBuffer.allocate(1024 * 4);

    /**
     * @param ip local ip
     * @param port the port to listen on
     * @throws IOException
     */
    public ReserveChannelDetectServer(String ip, int port, Handler handler) throws IOException
    {
        mPort = port;
        mHandler = handler;
        // Set before any socket is created, so that the name lookup for ip prefers an IPv4
        // address.
        System.setProperty("java.net.preferIPv6Addresses", "false");
        ServerSocketChannel ssc = ServerSocketChannel.open();
        // Must be non-blocking before it is registered with the selector below; register would
        // throw otherwise.
        ssc.configureBlocking(false);

        ServerSocket ss = ssc.socket();
        // SO_REUSEADDR lets the port be bound again right after an earlier server socket on it was
        // closed.
        ss.setReuseAddress(true); // 地址复用
        InetSocketAddress address = new InetSocketAddress(ip, mPort);
        ss.bind(address);

        mSelector = Selector.open();

        ssc.register(mSelector, SelectionKey.OP_ACCEPT);

        Charset charset = Charset.forName("UTF-8");

        mDecoder = charset.newDecoder();

        mEncoder = charset.newEncoder();

    }

    /**
     * Skips to the next request line and sends the empty 200 reply. Used for every command without
     * a dedicated handler.
     */
    private int doDefault(int currentLine)
    {
        int i = findNextHead(currentLine);
        responseMessage(RESPONSE_200_OK, 0);
        return i;
    }

    /**
     * Reads "App:" and "Type:" header lines after the request line and stops once both are found.
     * It then answers with a text/parameters body whose Content-Length is the Java string length
     * of that body. The scan resumes at the line after the one where both values were complete.
     */
    private int doGetAppInfo(int currentLine)
    {
        int i = 0;
        String app = null;
        String type = null;
        String info = null;

        // Null entries are skipped. If both headers are never found, i ends at newLine.length, and
        // findNextHead then returns newLine.length as well.
        for (i = currentLine + 1; i < newLine.length; i++)
        {
            if (newLine[i] == null)
            {
                continue;
            }

            if (newLine[i].startsWith("App:"))
            {
                app = newLine[i].substring("App:".length()).trim();
                Log.d(TAG, " app=" + app);
            }
            else if (newLine[i].startsWith("Type:"))
            {
                type = newLine[i].substring("Type:".length()).trim();
                Log.d(TAG, " type=" + type);
            }

            if (app != null && type != null)
            {
                i++;
                break;
            }
        }

        String body = "info: " + info + "\r\n";

        String head = "HTTP/1.1 200 OK \r\n" + "Content-Type: text/parameters\r\n" + "Content-Length: " + body.length()
                + "\r\n\r\n";

        String reponse_info = head + body;
        responseMessage(reponse_info, 0);
        return findNextHead(i);

    }

    /**
     * Collects the App, Type and Info header values and turns them into a Message on the
     * LiveRoomImpl handler. It then always answers with the empty 200 reply and returns the index
     * of the next request line.
     */
    private int doPostAppControl(int currentLine)
    {
        int i = 0;
        String app = null;
        String type = null;
        String info = null;

        for (i = currentLine + 1; i < newLine.length; i++)
        {

            if (newLine[i] == null)
            {
                continue;
            }

            if (LiveRoomImpl.getHandler() != null)
            {
            }

            if (newLine[i].startsWith("App:"))
            {
                app = newLine[i].substring("App:".length()).trim();
                Log.d(TAG, " app=" + app);
            }
            else if (newLine[i].startsWith("Type:"))
            {
                type = newLine[i].substring("Type:".length()).trim();
                Log.d(TAG, " type=" + type);
            }
            else if (newLine[i].startsWith("Info:"))
            {
                info = newLine[i].substring("Info:".length()).trim();
                Log.d(TAG, " Info length=" + info.length());
            }

            // The loop stops as soon as all three values are known. Later duplicates of a header
            // are therefore ignored, while earlier ones are overwritten by later lines.
            if (app != null && type != null && info != null)
            {
                i++;
                break;
            }
        }

        // No message is posted without a handler or without an App line; the 200 reply below is
        // still sent.
        if (LiveRoomImpl.getHandler() != null && app != null)
        {
            Message m;
            // 处理wifi和setupwizard的消息
            if ("huawei.vihome.wifi".equalsIgnoreCase(app))
            {
                if ("password".equalsIgnoreCase(type))
                {
                    m = LiveRoomImpl.getHandler().obtainMessage();
                    m.what = LiveRoom.MSG_INIT_MEDIAQ_WIFI_CONFIG;
                    Bundle data = new Bundle();

                    SimpleJson simpleJson = new SimpleJson();
                    // For app huawei.vihome.wifi with type password, Info is parsed by SimpleJson,
                    // and its ssid, password and flag keys are copied into the message bundle.
                    simpleJson.setSimpleJson(info);

                    String ssid = simpleJson.getVaule("ssid");
                    String pwd = simpleJson.getVaule("password");
                    String flag = simpleJson.getVaule("flag");

                    data.putString("ssid", ssid);
                    data.putString("password", pwd);
                    data.putString("flag", flag);
                    m.setData(data);
                    LiveRoomImpl.getHandler().sendMessage(m);
                }
                else if ("setupwizard".equalsIgnoreCase(type))
                {
                    m = LiveRoomImpl.getHandler().obtainMessage();
                    m.what = LiveRoom.MSG_WIFI_SETUP_WIZARD;
                    Bundle data = new Bundle();

                    // Any Info other than "true" (ignoring case), including a missing Info,
                    // becomes the string "false".
                    data.putString("flag", "true".equalsIgnoreCase(info) ? "true" : "false");
                    m.setData(data);
                    LiveRoomImpl.getHandler().sendMessage(m);
                }
            }
            else if ("huawei.vihome.text".equalsIgnoreCase(app))
            {
                if ("open".equalsIgnoreCase(type))
                {
                    m = LiveRoomImpl.getHandler().obtainMessage();
                    m.what = LiveRoom.MSG_SHOW_SOFT_KEYBOARD;
                    // The special Info value start_edittext is sent as an empty string; any other
                    // Info text is passed through as the message object.
                    m.obj = "start_edittext".equalsIgnoreCase(info) ? "" : info;
                    LiveRoomImpl.getHandler().sendMessage(m);
                }
            }
            else
            {
                // Every other app is forwarded unchanged as App, Type and Info strings, any of
                // which may be null.
                m = LiveRoomImpl.getHandler().obtainMessage();
                m.what = LiveRoom.MSG_POST_APP_CONTROL;

                Bundle data = new Bundle();

                data.putString("App", app);
                data.putString("Type", type);
                data.putString("Info", info);
                m.setData(data);
                LiveRoomImpl.getHandler().sendMessage(m);
            }

        }

        // The next head is found before replying, so the cursor value does not depend on whether
        // the write succeeds.
        int findNextHead = findNextHead(i);
        responseMessage(RESPONSE_200_OK, 0);
        return findNextHead;

    }

    /**
     * Returns the index of the first line after currentLine that starts with GET, POST or PUT, or
     * newLine.length when there is none. For example, with lines ["POST ...", "App: x", "GET ..."]
     * and currentLine 0, it returns 2.
     */
    private int findNextHead(int currentLine)
    {
        int i;
        for (i = currentLine + 1; i < newLine.length; i++)
        {
            if (newLine[i] == null)
            {
                continue;
            }
            if (newLine[i].startsWith("GET") || newLine[i].startsWith("POST") || newLine[i].startsWith("PUT"))
            {
                Log.d(TAG, "ERROR: " + "Several methods in the same message: " + newLine[i]);
                break;
            }
        }
        return i;
    }

    /**
     * Maps the text after "cmd=" to a GET command id by prefix, so "app_info&x=1" gives
     * METHOD_GET_APP_INFO (7).
     */
    private int getGetMethod(String method)
    {
        if (method == null)
        {
            return METHOD_INVAILD;
        }

        int methodId;
        if (method.startsWith("volume"))
        {
            methodId = METHOD_GET_VOLUME;
        }
        else if (method.startsWith("text"))
        {
            methodId = METHOD_GET_TEXT;
        }
        else if (method.startsWith("app_info"))
        {
            methodId = METHOD_GET_APP_INFO;
        }
        else
        {
            methodId = METHOD_UNKNOW;
        }
        Log.d(TAG, "Method: " + methodId);
        return methodId;
    }

    /**
     * Prefix match for POST commands; for example "app_control" gives 6 and "heartbeat" gives 0.
     * The prefixes do not overlap, so their order does not change the result.
     */
    private int getPostMethod(String method)
    {
        if (method == null)
        {
            return METHOD_INVAILD;
        }

        int methodId;
        if (method.startsWith("startapp"))
        {
            methodId = METHOD_POST_START_APP;
        }
        else if (method.startsWith("volume"))
        {
            methodId = METHOD_POST_VOLUME;
        }
        else if (method.startsWith("app_control"))
        {
            methodId = METHOD_POST_APP_CONTROL;
        }
        else if (method.startsWith("heartbeat"))
        {
            methodId = METHOD_POST_HEART_BEAT;
        }
        else if (method.startsWith("key_event"))
        {
            methodId = METHOD_POST_KEY_EVENT;
        }
        else
        {
            methodId = METHOD_UNKNOW;
        }
        Log.d(TAG, "Method: " + methodId);
        return methodId;
    }

    /**
     * PUT only recognises the apk_install prefix.
     */
    private int getPutMethod(String method)
    {
        if (method == null)
        {
            return METHOD_INVAILD;
        }

        int methodId;
        if (method.startsWith("apk_install"))
        {
            methodId = METHOD_PUT_APK;
        }
        else
        {
            methodId = METHOD_UNKNOW;
        }
        Log.d(TAG, "Method: " + methodId);
        return methodId;
    }

    /**
     * 判断当前行是不是属于Header的第一行,<br>
     * 即POST/GET/PUT请求行
     */
    private boolean isHeaderFirstLine(String oneLine)
    {
        // Only POST accepts any path here. GET and PUT must carry the "/huawei-remote?" query
        // form, so other GET or PUT lines are treated as plain content.
        if (oneLine != null && (oneLine.startsWith("POST /") || oneLine.startsWith("GET /huawei-remote?")
                || oneLine.startsWith("PUT /huawei-remote?")))
        {
            return true;
        }
        return false;
    }

    /**
     * Sleeps before writing the text to the current socketChannel, clamping the delay to between
     * 10 ms and MAX_RESOPONSE_DELAY. Callers pass 0, so each reply waits 10 ms. If the write
     * fails, the channel is closed.
     */
    private void responseMessage(String head, int delay)
    {

        try
        {
            // 回应前延时，最长MAX_RESOPONSE_DELAY，最短10ms
            if (delay > MAX_RESOPONSE_DELAY)
            {
                // For example, a delay of 500 is capped at 300 ms, and a delay of 0 becomes 10 ms.
                SystemClock.sleep(MAX_RESOPONSE_DELAY);
            }
            else if (delay > 10)
            {
                SystemClock.sleep(delay);
            }
            else
            {
                SystemClock.sleep(10);
            }
            socketChannel.write(mEncoder.encode(CharBuffer.wrap(head)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            socketClose();
        }
        Log.d(TAG, "Finish response:" + head);

    }

    /**
     * Closes the channel last stored in socketChannel, which may belong to a different connection
     * than the key that triggered the error.
     */
    private void socketClose()
    {
        if (socketChannel != null)
        {
            try
            {
                socketChannel.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void run()
    {
        // Counts read events that returned no data within 5 ms of the select starting; after ten
        // of them the current socket is closed.
        int errorTimes = 0;

        while (true)
        {
            long startTime;
            try
            {
                startTime = SystemClock.elapsedRealtime();
                // Blocks until at least one registered channel is ready.
                mSelector.select();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                Log.e(TAG, "mSelector.select()  ERROR");
                continue;
            }

            // The keys are not removed through the iterator; the whole set is cleared after the
            // loop instead, so each ready key is handled once per pass.
            Set selectionKeys = mSelector.selectedKeys();

            Log.d(TAG, "size=" + selectionKeys.size());
            Iterator iterator = selectionKeys.iterator();

            while (iterator.hasNext())
            {
                SelectionKey key = (SelectionKey) iterator.next();

                // a connection was accepted by the server from this channel
                if ((key.readyOps() & SelectionKey.OP_ACCEPT) == SelectionKey.OP_ACCEPT)
                {
                    Log.d(TAG, "Enter SelectionKey.OP_ACCEPT ");

                    try
                    {

                        // Only the listening channel is registered for OP_ACCEPT, so this cast
                        // holds.
                        ServerSocketChannel ssc = (ServerSocketChannel) key.channel();

                        // key.channel()生成的serverSocketChannel做accept 进行数据服务
                        SocketChannel sc = ssc.accept();

                        // socket must be configured to non-blocking before we register to
                        // a Selector
                        sc.configureBlocking(false);

                        // register the channel to the Selector in order it can be notified when
                        // information can be read from it
                        sc.register(mSelector, SelectionKey.OP_READ);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // A key that was accepted is not checked for read readiness in the same pass.
                    continue;
                }

                // data is ready to be read
                if ((key.readyOps() & SelectionKey.OP_READ) == SelectionKey.OP_READ)
                {
                    Log.d(TAG, "Enter SelectionKey.OP_READ ");

                    socketChannel = (SocketChannel) key.channel();

                    // clear resets position and limit so that the read fills the buffer from the
                    // start.
                    mInputByteBuffer.clear();

                    try
                    {
                        // count is -1 when the peer has closed the connection and 0 when nothing
                        // was available; both cases go to the else branch below.
                        int count = socketChannel.read(mInputByteBuffer);
                        if (count > 0)
                        {

                            long stime = SystemClock.elapsedRealtime();

                            mInputByteBuffer.flip();// make buffer ready for read
                            CharBuffer charBuffer = mDecoder.decode(mInputByteBuffer);
                            String oldmessage = charBuffer.toString();
                            String newMessage = oldmessage + "\n";
                            Log.d(TAG, "Receive newMessage length=" + newMessage.length());
                            // Lines keep any trailing "\r" from CRLF endings; the header-end test
                            // further down trims them for that reason.
                            newLine = newMessage.split("\n");

                            String method;

                            lineIndex = 0;
                            // A single read may hold several requests. Each "?cmd=" request is
                            // answered and the loop continues from the line its handler returns. A
                            // body-bearing POST answers, closes the connection and leaves this
                            // loop.
                            while (lineIndex < newLine.length)
                            {
                                // 查找当前行是否属于头部，后续会跳过非头部的内容，如：content
                                if (!isHeaderFirstLine(newLine[lineIndex]))
                                {
                                    lineIndex++;
                                    continue;
                                }

                                if (!newLine[lineIndex].startsWith("POST /huawei-remote")
                                        && !newLine[lineIndex].startsWith("GET /huawei-remote?")
                                        && !newLine[lineIndex].startsWith("PUT /huawei-remote?"))
                                {
                                    isLongConnected = false;
                                }
                                else
                                {
                                    isLongConnected = true;
                                }

                                if (newLine[lineIndex].startsWith("POST /huawei-remote?"))
                                {
                                    isLongConnected = true;
                                    // The command is the text after "cmd=". For "POST
                                    // /huawei-remote?cmd=app_control", the 24-character prefix is
                                    // removed and "app_control" remains.
                                    method = "" + newLine[lineIndex].substring("POST /huawei-remote?cmd=".length());
                                    Log.d(TAG, "method =" + method);

                                    switch (getPostMethod(method))
                                    {
                                    case METHOD_INVAILD:
                                        lineIndex = doDefault(lineIndex);
                                        break;

                                    case METHOD_UNKNOW:
                                        lineIndex = doDefault(lineIndex);
                                        break;

                                    case METHOD_POST_APP_CONTROL:
                                        lineIndex = doPostAppControl(lineIndex);
                                        break;

                                    default:
                                        lineIndex = doDefault(lineIndex);
                                        break;
                                    }
                                    continue;
                                }
                                else if (newLine[lineIndex].startsWith("GET /huawei-remote?"))
                                {
                                    isLongConnected = true;
                                    method = "" + newLine[lineIndex].substring("GET /huawei-remote?cmd=".length());
                                    Log.d(TAG, "method =" + method);

                                    switch (getGetMethod(method))
                                    {
                                    case METHOD_INVAILD:
                                        lineIndex = doDefault(lineIndex);
                                        break;

                                    case METHOD_UNKNOW:
                                        lineIndex = doDefault(lineIndex);
                                        break;

                                    case METHOD_GET_APP_INFO:
                                        lineIndex = doGetAppInfo(lineIndex);
                                        break;

                                    default:
                                        lineIndex = doDefault(lineIndex);
                                        break;
                                    }
                                    continue;
                                }
                                else if (newLine[lineIndex].startsWith("PUT /huawei-remote?"))
                                {
                                    isLongConnected = true;
                                    method = "" + newLine[lineIndex].substring("PUT /huawei-remote?cmd=".length());
                                    Log.d(TAG, "method =" + method);

                                    switch (getPutMethod(method))
                                    {
                                    case METHOD_INVAILD:
                                        lineIndex = doDefault(lineIndex);
                                        break;

                                    case METHOD_UNKNOW:
                                        lineIndex = doDefault(lineIndex);
                                        break;

                                    default:
                                        lineIndex = doDefault(lineIndex);
                                        break;
                                    }
                                    continue;
                                }
                                else if (newLine[lineIndex].startsWith("POST /huawei-remote"))
                                {
                                    // POST有不是cmd的情况
                                    isLongConnected = true;
                                }
                                else
                                {
                                    isLongConnected = false;
                                }

                                // 读出对应body的请求内容
                                // 1. 寻找Content-Length
                                int bodyLength = 0;
                                // Scans the header lines after the request line until a blank
                                // line, remembering the last Content-Length value it sees.
                                // lineIndex ends on the first line after the blank one.
                                for (lineIndex++; lineIndex < newLine.length; lineIndex++)
                                {
                                    if ("".equals(newLine[lineIndex] == null ? "" : "" + newLine[lineIndex].trim())) // 如果出现空行，表示头部结束，直接跳出循环
                                    {
                                        lineIndex++;
                                        break;
                                    }

                                    if (newLine[lineIndex].startsWith("Content-Length") // 大写
                                            || newLine[lineIndex].startsWith("content-length") // 小写
                                            || newLine[lineIndex].startsWith("Content-length"))
                                    {
                                        String contentLengthLine = newLine[lineIndex];
                                        int indexOfNum = "Content-Length:".length(); // 数值的偏移量

                                        // The offset is the 15 characters of "Content-Length:", so
                                        // "Content-Length: 120" parses to 120. All three accepted
                                        // spellings have the same length.
                                        bodyLength = Integer.parseInt(contentLengthLine.substring(indexOfNum).trim());
                                        Log.d(TAG, "Content-Length=" + bodyLength);
                                    }
                                }

                                String body = "";

                                // 2. 根据Content-Length读出body
                                int bodySize = 1;
                                boolean findBody = false;
                                // 先从当前行开始寻找body
                                for (; lineIndex < newLine.length && bodySize < bodyLength; lineIndex++)
                                {
                                    if ("".equals(newLine[lineIndex]))
                                    {
                                        continue;
                                    }
                                    // Each appended line counts its characters plus one for the
                                    // added "\n", and the loop ends once that total reaches
                                    // Content-Length. It also ends on a line containing the
                                    // "</requeset>" marker.
                                    body += newLine[lineIndex] + "\n";
                                    bodySize = body.length();
                                    if (newLine[lineIndex].indexOf("</requeset>") >= 0 //
                                            || bodySize >= bodyLength)
                                    {
                                        findBody = true;
                                        break;
                                    }
                                }

                                int totalSize = 0;
                                if (!findBody)
                                {
                                    // Reads further data directly from the channel, sleeping 5 ms
                                    // between attempts. After the total wait passes 200 ms, which
                                    // is 41 attempts, it gives up with findBody still false.
                                    do
                                    {
                                        // 继续从channel里面读取后续的内容
                                        mInputByteBuffer.clear();

                                        count = socketChannel.read(mInputByteBuffer);
                                        if (count >= 0)
                                        {
                                            mInputByteBuffer.flip();// make buffer ready for read
                                            charBuffer = mDecoder.decode(mInputByteBuffer);
                                            oldmessage = charBuffer.toString();
                                            body += oldmessage;
                                            // Here the byte count from the read is added to a size
                                            // that was counted in characters above.
                                            bodySize += count;
                                        }

                                        // With Content-Length 0 this check passes on the first
                                        // attempt, even when nothing more was read.
                                        if (bodySize >= bodyLength)
                                        {
                                            findBody = true;
                                            break;
                                        }
                                        int wait_time = 5; // ms 读不到就延时5ms
                                        SystemClock.sleep(wait_time);
                                        totalSize += wait_time;
                                        if (totalSize > 200)
                                        {
                                            break;
                                        }
                                    }
                                    while (totalSize <= 200);

                                }

                                if (findBody)
                                {
                                    int body_length = RESPONSE_200_OK_BODY.length();
                                    String head = String.format(RESPONSE_200_OK_HEAD, body_length);
                                    String xml = head + RESPONSE_200_OK_BODY;

                                    // The reply is the fixed XML body with a header whose
                                    // Content-Length is that body's string length. The body
                                    // received is only logged.
                                    socketChannel.write(mEncoder.encode(CharBuffer.wrap(xml)));
                                    socketChannel.close();
                                    isLongConnected = true;

                                    long etime = SystemClock.elapsedRealtime();
                                    if (etime - stime > 10)
                                    {
                                        Log.d(TAG, "Warning: timeout startTime=" + stime + " endTime" + etime);
                                    }
                                    Log.d(TAG, "send bodyString = \n" + body.substring(0, body.length()));

                                    // A successfully handled request resets the counter of empty
                                    // reads.
                                    errorTimes = 0; // 本次读正常处理后还原
                                    break;
                                }
                                else
                                {
                                    Log.e(TAG, "findBody failed");
                                    socketChannel.close();
                                    isLongConnected = true;
                                    break;
                                }

                            }

                        }
                        else
                        {
                            // A peer that has closed (count -1) has its channel closed right away.
                            if (count < 0)
                            {
                                socketClose();
                            }
                            long etime = SystemClock.elapsedRealtime();
                            // An empty read that comes back within 5 ms of select returning is
                            // counted; slower ones are not.
                            if (etime - startTime < 5)
                            {

                                errorTimes++;
                                Log.d(TAG, "errorTimes=" + errorTimes);
                                if (errorTimes >= 10)
                                {
                                    socketClose();
                                    errorTimes = 0;
                                }
                            }

                        }

                    }
                    catch (Exception e)
                    {

                        // Any exception while handling a read closes the current socketChannel and
                        // does not stop the server loop.
                        socketClose();

                        e.printStackTrace();
                    }

                }

            }
            if (selectionKeys != null)
            {
                while (selectionKeys != null && !selectionKeys.isEmpty())
                {
                    // Clearing the selected set is what allows these keys to be reported again by
                    // the next select.
                    selectionKeys.clear();
                    Log.d(TAG, "clear selectionKeys...");
                }

            }

            // Pauses 1 ms between selector passes.
            SystemClock.sleep(1);

        }
    }

}
