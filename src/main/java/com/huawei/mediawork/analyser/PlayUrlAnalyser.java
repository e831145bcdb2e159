/*
 * Turns a web page URL into a playback result string and hands it to one listener on the main
 * thread. startAnalyse first cancels any running analyser. It then answers at once for an empty
 * URL or a known video suffix; otherwise it asks AnalyserFactory for an Analyser and waits for
 * that analyser's callback. Each result is posted to mUiHandler as MSG_ANALYSE_FINISH, and the
 * handler releases the analyser before calling the listener with the stored mWebUrl.
 */
package com.huawei.mediawork.analyser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import org.json.JSONArray;

public class PlayUrlAnalyser
{
    private static final String TAG = "PlayUrlAnalyser";

    private static final int MSG_ANALYSE_FINISH = 1;

    public static final String TIME_OUT_URL = "timeout://";

    public static final String ERROR_URL = "error://";

    private Context mContext = null;

    private Analyser mCurrentAnalyser = null;

    private OnAnalyseFinishListener mAnalyseFinishListener = null;

    private Handler mUiHandler = null;

    private String mWebUrl = null;

    public PlayUrlAnalyser(Context context)
    {
        mContext = context;
        // mUiHandlerCallback is an instance field initializer, so it has already run when this
        // body executes and the Handler gets a non-null callback bound to the main looper.
        mUiHandler = new Handler(mContext.getMainLooper(), mUiHandlerCallback);
    }

    private Handler.Callback mUiHandlerCallback = new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            String videoUrl = null;

            switch (msg.what)
            {
                case MSG_ANALYSE_FINISH:
                    if (msg.obj != null)
                    {
                        videoUrl = (String) msg.obj;
                    }

                    // The analyser is released and detached before the listener runs.
                    if (mCurrentAnalyser != null)
                    {
                        mCurrentAnalyser.release();
                        mCurrentAnalyser.setOnAnalyseFinishListener(null);
                    }

                    if (mAnalyseFinishListener != null)
                    {
                        mAnalyseFinishListener.OnAnalyseFinish(mWebUrl,
                                videoUrl);
                    }

                    break;

                default:
                    break;
            }

            return true;
        }
    };

    private OnAnalyseFinishListener mAnalyserCallback = new OnAnalyseFinishListener()
    {
        @Override
        public void OnAnalyseFinish(String webUrl, String videoUrl)
        {
            // Analysers may call back on any thread, and reposting moves delivery to the main
            // looper. The webUrl argument is dropped; the handler passes mWebUrl instead.
            mUiHandler.sendMessage(Message.obtain(mUiHandler,
                    MSG_ANALYSE_FINISH, videoUrl));
        }
    };

    public static String getSuffix(String url)
    {
        String suffix = url;
        int index = suffix.indexOf("?");
        int dotIndex = 0;
        if (index > 0)
        {
            suffix = suffix.substring(0, index);
        }
        dotIndex = suffix.lastIndexOf(".");
        if (dotIndex > 0)
        {
            suffix = suffix.substring(dotIndex);
            suffix = suffix.toLowerCase();
        }
        else
        {
            suffix = "";
        }

        return suffix;
    }

    public void cancelAnalyse()
    {
        if (mCurrentAnalyser != null)
        {
            // Detaching before release keeps the cancelled analyser from calling
            // mAnalyserCallback.
            mCurrentAnalyser.cancelAnalyse();
            mCurrentAnalyser.setOnAnalyseFinishListener(null);
            mCurrentAnalyser.release();
        }
    }

    public void setOnAnalyseFinishListener(OnAnalyseFinishListener listener)
    {
        mAnalyseFinishListener = listener;
    }

    public void startAnalyse(String cpName, String webUrl)
    {
        // Device type 1 is used when the caller gives none.
        startAnalyse(DeviceType.HUAWEI_STB, cpName,
                webUrl);
    }

    public void startAnalyse(int deviceType, String cpName, String webUrl)
    {
        Log.D(TAG, "startAnalyse:cpName = " + cpName + ", webUrl = " + webUrl);

        // Stops the previous analyser before mWebUrl is overwritten.
        cancelAnalyse();
        // The listener is always given the url as it was passed in
        mWebUrl = webUrl;

        String result = null;
        if (TextUtils.isEmpty(webUrl))
        {
            result = AnalyserRuntimeResultUtils.buildErrorResult2JsonStr(
                    AnalyserRuntimeResultUtils.ErrorCode.WEBURL_EMPTY,
                    "The web url is empty.");

            // This immediate error still goes through the handler, so it reaches the listener
            // asynchronously, like analyser results.
            mUiHandler.sendMessage(Message.obtain(mUiHandler,
                    MSG_ANALYSE_FINISH, result));

            return;
        }

        int pos = webUrl.indexOf("http");

        if (pos > 0)
        {
            webUrl = webUrl.substring(pos);
        }

        if (!URLUtil.isValidUrl(webUrl))
        {
            return;
        }

        String suffix = getSuffix(webUrl);
        String supportedVideoSuffix = " .m3u8 .mp4 .3gp .rm .avi .rmvb .mpg .mpeg .mov .wmv .asf .flv " +
                ".ts .mpd";

        // contains is a plain substring test on the space-separated list, so an empty suffix or a
        // fragment such as ".mp" also matches. The URL is then returned as a one-element LEVEL_1
        // list.
        if (supportedVideoSuffix.contains(suffix))
        {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(AnalyserRuntimeResultUtils.buildVideoUrl2Json(
                    webUrl,
                    AnalyserRuntimeResultUtils.LEVEL_1));

            result = AnalyserRuntimeResultUtils.buildOkResult2JsonStr(jsonArray);

            mUiHandler.sendMessage(Message.obtain(mUiHandler,
                    MSG_ANALYSE_FINISH, result));
        }
        else
        {
            // Cuts off the icpid parameter before the factory sees the url. The "&amp;icpid=" form
            // is only checked when "?icpid=" is absent.
            pos = webUrl.indexOf("?icpid=");

            if (pos > 0)
            {
                webUrl = webUrl.substring(0, pos);
            }
            else
            {
                pos = webUrl.indexOf("&amp;icpid=");
                if (pos > 0)
                {
                    webUrl = webUrl.substring(0, pos);
                }
            }

            Log.D(TAG, "startAnalyse:" +
                    "deviceType = " + deviceType +
                    " , cpName: " + cpName + " , webUrl = " + webUrl);
            // A null analyser from the factory leads to the UNSUPPORTED_CP error below.
            mCurrentAnalyser = AnalyserFactory.getInstance(mContext)
                    .create(deviceType, cpName, webUrl);
            if (mCurrentAnalyser != null)
            {
                mCurrentAnalyser.setOnAnalyseFinishListener(mAnalyserCallback);
                mCurrentAnalyser.startAnalyse(webUrl);
            }
            else
            {
                result = AnalyserRuntimeResultUtils.buildErrorResult2JsonStr(
                        AnalyserRuntimeResultUtils.ErrorCode.UNSUPPORTED_CP,
                        "Unsupported content provider");

                mUiHandler.sendMessage(Message.obtain(mUiHandler,
                        MSG_ANALYSE_FINISH, result));
            }
        }
    }
}
