/*
 * Turns the application's file-delivery calls into MSDCRequest objects on the request queue shared
 * through MSDCAppManagerImpl. Bad arguments and unknown service ids are not thrown; they are
 * reported straight to listeners through the shared dispatcher. Initialization starts the remote
 * file delivery service with the app's package name and then queues a bind, and termination queues
 * an unbind only while a remote connection exists. Capture, stop and delete calls need the service
 * id to have a state in the file delivery model, and deletes drop the files from the model before
 * their request is queued. One instance is created lazily by getInstance.
 */
package com.qualcomm.msdc.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.qualcomm.ltebc.aidl.ILTEFileDeliveryService;
import com.qualcomm.msdc.AppConstants;
import com.qualcomm.msdc.AppInternalConstants;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.comm.MSDCRequestQueue;
import com.qualcomm.msdc.comm.RemoteFDServiceConnection;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCFileDeliveryModelImpl;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FileDeliveryInitParams;
import com.qualcomm.msdc.object.FileDeliveryTerminateParams;

import java.util.ArrayList;
import java.util.List;

public class MSDCFileDeliveryController implements IMSDCFileDeliveryController
{

	/**
	 * Created on the first getInstance call and then returned to every later caller.
	 */
	private static MSDCFileDeliveryController fileDeliveryController;
	/**
	 * Same dispatcher the app manager holds, so validation errors raised here reach the
	 * file-delivery listeners registered on it.
	 */
	private MSDCControllerEventDispatcher  sMsdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance ().getsMsdcEventSender ();
	/**
	 * Every action this class takes on the remote service goes through this queue as an
	 * MSDCRequest.
	 */
	private MSDCRequestQueue _requestQueue = MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue();

	/**
	 * Cast to the concrete model class; if getInstance returned another implementation, building
	 * the controller would fail with ClassCastException.
	 */
	private MSDCFileDeliveryModelImpl _fdServiceModelImpl = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl.getInstance ();

	public MSDCControllerEventDispatcher getsMsdcEventSender()
	{
		return sMsdcEventSender;
	}

	public static MSDCFileDeliveryController getInstance()
	{
		MSDCLog.i("MSDCFileDeliveryController getInstance");

		if(fileDeliveryController == null)
		{
			fileDeliveryController=new MSDCFileDeliveryController();
		}

		return fileDeliveryController;
	}


	@Override
	public void initializeFileDeliveryService (FileDeliveryInitParams params)
	{
		MSDCLog.i("initializeFileDeliveryService");
		// Before MSDC is initialized nothing is started or queued; listeners get
		// ERROR_MSDC_SERVICE_UNAVAILABLE with an empty message and a null service id instead.
		if (MSDCInternalApplication.isMSDCInitialized == true)
		{
			MSDCLog.i("FileDelivery service may not be running, starting LTEFileDeliveryService");

			if (MSDCApplication.getAppContext () != null)
			{
				// Start the File Delivery Service
				Intent intent = MSDCApplication.toExplicitIntent (new Intent (ILTEFileDeliveryService.class.getName ()));
				ApplicationInfo info = MSDCApplication.getAppContext ().getApplicationInfo ();
				// The package name goes into the start intent under the key packagename, where the
				// started service can read which app called it.
				intent.putExtra ("packagename", info.packageName);
				MSDCLog.i("MSDC API App Package Name : "  + info.packageName );
				MSDCLog.i("MSDC API App Package Name in Intent : "  + intent.getStringExtra ("packagename") );
				// The service is started before the bind request is queued, so the start has
				// already been requested when the queue handles the bind.
				MSDCApplication.getAppContext ().startService (intent);

				MSDCLog.i("FileDelivery service is running ..");
				MSDCLog.i("MSDC API Release Version: 2.2.22.18.0");
				// Null params leave the stored fileDeliveryInitParams and the instance-id setting
				// as they were.
				if (params != null)
				{
					MSDCInternalApplication.setsCreateNewAppInstanceId(params.cancelCaptureHistory);
					MSDCInternalApplication.fileDeliveryInitParams = params;
				}
				MSDCRequest req = new MSDCRequest ();
				req.setAction (AppInternalConstants.BIND_FD_SERVICE);
				_requestQueue.add (req);
			}
			else
			{
				MSDCLog.i("initializeFileDeliveryService getAppContext() returned NULL ");
				// Without a context no service can be started; the failure is queued as
				// FD_ERROR_MSG rather than sent to listeners from here.
				MSDCRequest req = new MSDCRequest ();
				req.setAction (AppInternalConstants.FD_ERROR_MSG);
				_requestQueue.add (req);
			}
		}
		else
		{
			sMsdcEventSender.fileDeliveryServiceError (AppConstants.ERROR_MSDC_SERVICE_UNAVAILABLE, "", null);
		}
	}

	@Override
	public void terminateFileDeliveryService (FileDeliveryTerminateParams params)
	{
		MSDCLog.i("terminateFileDeliveryService");

		RemoteFDServiceConnection fdServiceConnetion = MSDCAppManagerImpl.getAppManagerImpInstance ().getMsdcRequestQueue ().getRemoteFdService ();
		// With no remote connection nothing is queued and no listener is told; only a log line
		// records it.
		if (fdServiceConnetion != null)
		{
			MSDCRequest req = new MSDCRequest ();
			req.setAction (AppInternalConstants.UNBIND_FD_SERVICE);

			// With null params the TTL setter is never called, so the request keeps its default;
			// otherwise a missing or negative TTL is set to null. Example: regTimeToLive -5 gives
			// null, 0 gives 0, 30 gives 30.
			if (params != null)
			{
				if ((params.regTimeToLive != null) && (params.regTimeToLive >= 0))
				{
					req.setTerminateTTL (params.regTimeToLive);
				}
				else
				{
					req.setTerminateTTL (null);
				}
			}
			_requestQueue.add (req);
		}
		else
		{
			MSDCLog.i(" terminateFileDeliveryService :FD Service Connection is NULL  ");
		}
	}

	
	@Override
	public void startFileCapture (int serviceId)
	{
		MSDCLog.i("startFDServiceById " + serviceId);
		// An id with no state in the model is rejected before queuing and reported as code 30002
		// with an empty message; the dispatcher then translates that code and may supply a mapped
		// message.
		if ((_fdServiceModelImpl == null) ||
			(_fdServiceModelImpl.getFileDeliveryServiceState(serviceId) == null))

		{
			sMsdcEventSender.fileDeliveryServiceError (30002, "", serviceId);
		}
		else
		{
			MSDCRequest req = new MSDCRequest ();
			req.setAction (AppInternalConstants.START_FD_SERVICE);
			req.setServiceId (serviceId);

			_requestQueue.add (req);
		}
	}

	@Override
	public void startFileCapture (int serviceId, String fileURI)
	{
		MSDCLog.i("startFDServiceById and URI " + serviceId + " , " + fileURI);
		// Same check as the single-argument form, with a null URI also rejected under 30002.
		if ((_fdServiceModelImpl == null) ||
			(_fdServiceModelImpl.getFileDeliveryServiceState(serviceId) ==null) ||
			(fileURI == null))
		{
			sMsdcEventSender.fileDeliveryServiceError(30002,"",serviceId);
		}
		else
		{
			MSDCRequest req = new MSDCRequest ();
			req.setAction (AppInternalConstants.START_FD_SERVICE);
			req.setServiceId (serviceId);
			req.setFileUri (fileURI);

			_requestQueue.add (req);
		}
	}

	@Override
	public void stopFileCapture (int serviceId)
	{
		MSDCLog.i("stopFDServiceById " + serviceId);

		// Stop failures use code 30003 and take the same dispatcher path as start failures.
		if ((_fdServiceModelImpl == null) || (_fdServiceModelImpl.getFileDeliveryServiceState (serviceId) == null))
		{
			sMsdcEventSender.fileDeliveryServiceError (30003, "", serviceId);
		}
		else
		{
			MSDCRequest req = new MSDCRequest ();
			req.setAction (AppInternalConstants.STOP_FD_SERVICE);
			req.setServiceId (serviceId);

			_requestQueue.add (req);
		}
	}

	@Override
	public void stopFileCapture (int serviceId, String fileURI)
	{
		MSDCLog.i("stopFDServiceById and URI " + serviceId + " , " + fileURI);
		if ((_fdServiceModelImpl == null) ||
			(_fdServiceModelImpl.getFileDeliveryServiceState(serviceId) == null) ||
			(fileURI == null))
		{
			sMsdcEventSender.fileDeliveryServiceError (30003, "", serviceId);
		}
		else
		{
			MSDCRequest req = new MSDCRequest ();
			req.setAction (AppInternalConstants.STOP_FD_SERVICE);
			req.setServiceId (serviceId);
			req.setFileUri (fileURI);
			_requestQueue.add (req);
		}
	}

	@Override
	public void deleteFile (int serviceId, String fileURI)
	{ 		
		// An unknown id or a null URI is reported as ERROR_FD_UNABLE_TO_DELETE_FILE, and nothing
		// is removed or queued.
		if ((_fdServiceModelImpl == null) ||
				(_fdServiceModelImpl.getFileDeliveryServiceState (serviceId) == null) ||
				(fileURI == null))
		{
			sMsdcEventSender.fileDeliveryServiceError (AppConstants.ERROR_FD_UNABLE_TO_DELETE_FILE, "", serviceId);				
		}
		else
		{	

			if (_fdServiceModelImpl != null)
			{
				List<FDFile> fdFiles = _fdServiceModelImpl.getAvailableFileList (serviceId);
				for (FDFile f : fdFiles)
				{
					// Only the first file whose uri equals fileURI exactly (compareTo returning 0)
					// is removed; breaking right after the removal stops the loop from stepping on
					// through a list the removal may have changed.
					if (f.getFileInfo().uri.compareTo (fileURI) == 0)
					{
						_fdServiceModelImpl.removeFileForFileDeliveryService (serviceId, f);
						break;
					}
				}
			}
			else
			{
				MSDCLog.e ("FD model is null. ");
			}

			// The delete request is queued even when no model file matched the URI.
			MSDCRequest req = new MSDCRequest ();
			req.setAction (AppInternalConstants.DELETE_FD_FILE);
			req.setServiceId (serviceId);         
			req.setFileUri (fileURI);

			_requestQueue.add (req);
		}
	}

	@Override
	public void deleteAllCapturedFiles (int serviceId)
	{
		MSDCLog.i("deleteAllCapturedFiles for handle " + serviceId);
		if ((_fdServiceModelImpl == null) ||
				(_fdServiceModelImpl.getFileDeliveryServiceState (serviceId) == null))

		{
			sMsdcEventSender.fileDeliveryServiceError (AppConstants.ERROR_FD_UNABLE_TO_DELETE_ALL_FILES, "", serviceId);
		}
		else
		{

			// Iterating a copy lets the loop below remove each file from the model without walking
			// a list that the removal may change; an empty list still queues the request.
			List<FDFile> fdFiles = new ArrayList<>(_fdServiceModelImpl.getAvailableFileList (serviceId));

			if (_fdServiceModelImpl != null)
			{
				for (FDFile f : fdFiles)
				{
					_fdServiceModelImpl.removeFileForFileDeliveryService (serviceId, f);
				}
			}
			else
			{
				MSDCLog.e ("FD model is null. ");
			}

			MSDCRequest req = new MSDCRequest ();
			req.setAction (AppInternalConstants.DELETE_ALL_FD_FILES);
			req.setServiceId (serviceId);
			// The request gets its own copy of the files just removed from the model, separate
			// from the local list.
			req.setDeleteFileList (new ArrayList<>(fdFiles));

			_requestQueue.add (req);
		}
	}

	@Override
	public void addFileDeliveryEventListener (IMSDCFileDeliveryControllerEventListener listener)
	{
		// getClass() on a null listener throws NullPointerException here, before the dispatcher is
		// reached.
		MSDCLog.i ("MSDCFileDeliveryController" + " addFileDeliveryEventListener: " + listener.getClass ().getCanonicalName ());
		sMsdcEventSender.addFileDeliveryEventListener (listener);
	}

	@Override
	public void removeFileDeliveryEventListener (IMSDCFileDeliveryControllerEventListener listener)
	{
		MSDCLog.i ("MSDCFileDeliveryController" + " removeFileDeliveryEventListener: " + listener.getClass ().getCanonicalName ());
		sMsdcEventSender.removeFileDeliveryEventListener (listener);
	}

	// ******* internal apis
	// ****************************************************************************************

	private boolean isFileDeliveryServiceRunning ()
	{
		// Looks for the file delivery service by class name among running services;
		// getAppContext() must be non-null here, because this method does not check it.
		ActivityManager manager = (ActivityManager) MSDCApplication.getAppContext ().getSystemService (Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for all running services, so no match is cut off by the count
		// limit.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices (Integer.MAX_VALUE))
		{
			if ("com.qualcomm.ltebc.LTEFileDeliveryService".equals (service.service.getClassName ()))
			{
				MSDCLog.i(" File Delivery Service is running ");
				return true;
			}
		}
		MSDCLog.i(" File Delivery Service is NOT running ");
		return false;
	}

}
