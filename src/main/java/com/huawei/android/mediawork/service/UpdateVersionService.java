/*
 * Downloads a new version handed over in an intent and shows its progress in a notification. On
 * creation the service posts a custom-layout notification at 0% and registers a listener with the
 * VersionManager singleton that redraws that notification as percentages arrive and switches its
 * text on completion. onHandleIntent then runs the download on the IntentService worker thread for
 * intents with the update action, and onDestroy unregisters the listener.
 */
package com.huawei.android.mediawork.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.RemoteViews;

import com.huawei.android.mediawork.R;
import com.huawei.mediawork.core.update.VersionManager;
import com.huawei.mediawork.data.LibVersion;

public class UpdateVersionService extends IntentService
{
	
	/**
	 * Every notify call uses this fixed id, so progress updates replace the one notification
	 * instead of stacking new ones.
	 */
	private static final int DOWNLOAD_NOTI_ID = 291;
    
    public static final String ACTION_UPDATE_VERSION = "com.huawei.android.mediawork.service.action.UPDATEVERSION";
    
    public static final String VERSIONINFO = "com.huawei.android.mediawork.VersionInfo";
    
    private Notification downloadNotifi;

	public UpdateVersionService(String name)
	{
		super(name);
	}
	
	public UpdateVersionService()
	{
		super("UpdateVersionService");
	}
	
    @Override
    protected void onHandleIntent(Intent intent) 
    {
        if ( intent != null ) 
        {
            final String action = intent.getAction();
            if ( ACTION_UPDATE_VERSION.equals(action) ) 
            {
            	// The extra must have been stored as a Serializable LibVersion; any other type
            	// fails this cast with a ClassCastException.
            	LibVersion version = (LibVersion) intent.getSerializableExtra(VERSIONINFO);
            	VersionManager.getInstance(this).doDownLoad(version);
            }
        }
    }
    
    @Override
    public void onCreate() 
    {
    	super.onCreate();
    	sendNotification();
    }
    
    @Override
    public void onDestroy() 
    {
    	// Clearing the listener stops the singleton, which outlives this service, from calling
    	// back into this instance's notification after it is destroyed.
    	VersionManager.getInstance(this).setOnDownLoadListener(null);
    	super.onDestroy();
    }
    
    /**
     * 下载通知 .
     */
    private void sendNotification()
    {
    	downloadNotifi = new Notification(R.drawable.icon_app_logo_simple,
                getString(R.string.download_version), System.currentTimeMillis());
    	downloadNotifi.contentView = new RemoteViews(getPackageName(),
                R.layout.download_notification_lay);
        downloadNotifi.contentView.setImageViewResource(R.id.download_img,
        		R.drawable.icon_app_logo_simple);
        downloadNotifi.contentView.setTextViewText(R.id.download_text, getString(R.string.download_version));
        downloadNotifi.contentView.setProgressBar(R.id.download_pro_bar, 100, 0, false);
    	NotificationManager mn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mn.notify(DOWNLOAD_NOTI_ID, downloadNotifi);
        
        // Both callbacks change the shared RemoteViews of downloadNotifi in place and re-post it
        // under the same id; the bar's maximum is 100, so percent is read on a 0 to 100 scale.
        VersionManager.getInstance(this).setOnDownLoadListener(new VersionManager.DownloadListener()
        {
			@Override
			public void OnDownload(int percent, LibVersion version) 
			{
				downloadNotifi.contentView.setProgressBar(R.id.download_pro_bar, 100, percent, false);
				// The label becomes the download text followed by the version name, so a null
				// version here fails with a NullPointerException.
				downloadNotifi.contentView.setTextViewText(R.id.download_text, getString(R.string.download_version)+version.getVersionName());
				mn.notify(DOWNLOAD_NOTI_ID, downloadNotifi);
			}
			
			@Override
			public void OnDownloadFinished() 
			{
				downloadNotifi.contentView.setTextViewText(R.id.download_text, getString(R.string.download_complete));
		        mn.notify(DOWNLOAD_NOTI_ID, downloadNotifi);
			}
		});
    	
    }

}
