/*
 * Callbacks a share client raises per command id: data, completion, error or cancellation.
 */
package com.huawei.mediawork.share;

public interface OnShareListener {
	 void onDataObtained(int cmd, Object data);

	 //CMDID sample: ShareClient.CMD_SHARE_MESSAGE
	 void onComplete(int cmd, String info);
    
     void onError(int cmd, ErrorMessage errMessage);

     void onCancel(int cmd);
}
