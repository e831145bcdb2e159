/*
 * Sends WeChat share requests through the Tencent open SDK's IWXAPI, which the constructor creates
 * once from the client info. share checks its inputs, scales the bitmap to 120x120 and, by state,
 * calls one of three builders: an app-extend message to a chat, a webpage message to the timeline,
 * or a webpage message whose scene wechatShare picks. The login, token, user-data and timeline
 * methods do nothing here, and isLogin always returns true.
 */
package com.huawei.mediawork.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.huawei.mediawork.entity.share.ShareUserInfo;
import com.huawei.mediawork.entity.share.WXShareClientInfo;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("NewApi")
public class WXShareClient extends ShareClient{

	
	private static final String TAG = "WXShareClient";
	private static final int THUMB_SIZE = 150;
	private IWXAPI api;
	@SuppressWarnings("unused")
	private Context mContext;

	public WXShareClient(Context context,WXShareClientInfo mWXShareClientInfo) {
		mContext = context;
		this.api = mWXShareClientInfo.initWXAPI(context);
	}


	/**
	 * Puts the url in extInfo of an app-extend object and sends it to the chat scene with title,
	 * description and a PNG thumbnail. The thumbnail bitmap is recycled during conversion and
	 * cannot be drawn afterwards.
	 */
	private void sendWXAppMsg(Bitmap bitmapThumb,String videoUrl,String videoName,String videoDescribe){
		Log.E(TAG, "sendWXAppMsg()     videoUrl=="+videoUrl);
		
		WXAppExtendObject appdata = new WXAppExtendObject();
		appdata.extInfo = videoUrl;
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = videoName;
		msg.description = videoDescribe;
		msg.thumbData = bmpToByteArray(bitmapThumb, true);
		Log.E(TAG, "150*90---sendWXAppMsg()-----msg.thumbData.length=="+msg.thumbData.length);
		msg.mediaObject = appdata;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("appdata");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	
	/**
	 * Sends the url as a webpage to the timeline scene. Title and description are joined into the
	 * title with three spaces, and no separate description is set.
	 */
	private void sendWXUrlMsg(Bitmap bitmapThumb,String videoUrl,String videoName,String videoDescribe){
		
		Log.E(TAG, "in sendWXUrlMsg()  videoUrl=="+videoUrl);
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = videoUrl;
		
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = videoName+"   "+videoDescribe;
		msg.thumbData = bmpToByteArray(bitmapThumb, true);
		Log.E(TAG, "150*90---sendWXUrlMsg()-----msg.thumbData.length=="+msg.thumbData.length);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
	/**
	 * Encodes the bitmap as PNG at quality 100 into memory. With needRecycle true, the bitmap is
	 * recycled after compress.
	 */
	private static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * The transaction id is the type followed by the current milliseconds; a null type gives the
	 * milliseconds alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	/**
	 * Always true, with no stored token checked.
	 */
	@Override
	public boolean isLogin(Context context) {
		return true;
	}

	/**
	 * An empty url is replaced by the literal "defaultValue". A null bitmap or an empty title or
	 * description is logged and nothing is sent.
	 */
	@Override
	public void share(int state, Bitmap bmp, String url, String title,String description) {
		if(StringUtils.isEmpty(url)){
			Log.E(TAG, "in share(), set default videoUrl value!");
			url="defaultValue";
		}
		if(null==bmp||StringUtils.isEmpty(title)||StringUtils.isEmpty(description)){
			Log.E(TAG, "every param can not be null!---bitmap=="+bmp+"---videoUrl=="+url+"---videoName=="+title+"---videoDescribe=="+description);
			return;
		}
		//处理图片
		Bitmap bitmapThumb = Bitmap.createScaledBitmap(bmp, 120, 120, true);
		// Bitmap.getByteCount exists only from API level 12, so the log is guarded.
		if(Build.VERSION.SDK_INT>=12){
			Log.E(TAG, "120*120---the bitmap to share's size=="+bitmapThumb.getByteCount());
		}
		
		// States 3 and 4 send a webpage to a chat or to the timeline through wechatShare; any
		// other unlisted state, such as 2, sends nothing.
		switch (state) {
		case 0:
			sendWXAppMsg(bitmapThumb,url,title,description);
			break;
		case 1:
			sendWXUrlMsg(bitmapThumb,url,title,description);
			break;
		case 3:
			wechatShare(0,bitmapThumb,title,url,description);
			break;
		case 4:
			wechatShare(1,bitmapThumb,title,url,description);
			break;
		default:
			break;
		}
	
		
	}
	
	/**
	 * 分享到微信好友或朋友圈
	 * @param flag 0为好友，其他为朋友圈
	 * @param thumb
	 * @param title
	 * @param url
	 * @param description
	 */
	public void wechatShare(int flag,Bitmap thumb,String title,String url,String description){
        // A flag of 0 sends to the chat scene and any other value to the timeline. The thumbnail
        // goes through the SDK's setThumbImage rather than bmpToByteArray, so it is not recycled
        // here.
        WXWebpageObject webpage = new WXWebpageObject();  
        
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);  

        msg.title = title;  
        msg.description = description;
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();  
        req.transaction = buildTransaction("webpage");  
        req.message = msg;  
        req.scene =  flag== 0	? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);  
	}


	/**
	 * These overrides do nothing for this client; no token, profile or share history is kept.
	 */
	@Override
	protected void stopFacebookAccessTokenTracking() {
	}

	@Override
	protected void saveToken(Context context) {
	}
	
	@Override
	protected void saveUserInfo(Context context, ShareUserInfo shareUserInfo) {
	}
	
	
	
	@Override
	public String getUserName() {
		return "";
	}

	
	@Override
	public void delUserShare(long shareId) {
	}

	@Override
	public void getUserShareDatas(int count, int page) {
	}

	@Override
	public void getFriendsShareDatas(int count, int page) {
	}

	@Override
	public void getAllShareDatas(int count, int page) {
	}

	@Override
	public void logOut(Context context) {
	}

	@Override
	public void setShareLoginToken(Context context, Object values) {
	}


	 
}
