/*
 * Fans out controller callbacks to the application's listeners. It implements all four listener
 * interfaces itself, keeps one list per kind, and on each callback loops over the matching list in
 * registration order. Registration and every dispatch are synchronized on this object, so a list
 * never changes mid-loop from another thread. Error callbacks for file delivery and streaming
 * first translate the raw code through an id map, then look up a message by the translated code,
 * and fall back to the caller's text when none is mapped. The maps are filled once by
 * buildErrorMap in the constructor and only read afterwards.
 */
package com.qualcomm.msdc.controller;

import com.qualcomm.msdc.AppConstants;
import com.qualcomm.msdc.AppInternalConstants;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.FDFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is wrapper of all type of listeners added by application. It
 * delegates the call to all type of listeners at respective for each callback.
 *
 */
public class MSDCControllerEventDispatcher
			implements
				IMSDCFileDeliveryControllerEventListener,
				IMSDCStreamingControllerEventListener,
				IMSDCAppManagerEventListener,
				IMSDCNetworkControllerEventListener
{
	/**
	 * Internal-to-API code map used only by networkServiceError; buildErrorMap puts nothing in it,
	 * so getErrorId returns network codes unchanged.
	 */
	private Map<Integer, Integer> errorIdMap = new HashMap<Integer, Integer>();
	/**
	 * Messages for app-manager errors, keyed directly by the code msdcError receives; no id
	 * translation happens before this lookup.
	 */
	private Map<Integer, String> errorMsgMap = new HashMap<Integer, String>();
	/**
	 * Translates raw file-delivery codes such as 1003 and 1004 into API codes; a code with no
	 * entry passes through as it is.
	 */
	private Map<Integer, Integer> fdErrorIdMap = new HashMap<Integer, Integer>();
	/**
	 * Keyed by the translated API code, so lookups must use the result of getErrorId, not the raw
	 * code.
	 */
	private Map<Integer, String> fdErrorMsgMap = new HashMap<Integer, String>();
	/**
	 * Streaming counterpart of fdErrorIdMap; the same raw key can map differently here, e.g. 1003
	 * becomes ERROR_S_FREQUENCY_CONFLICT rather than WARNING_FD_FREQUENCY_CONFLICT.
	 */
	private Map<Integer, Integer> streamingErrorIdMap = new HashMap<Integer, Integer>();
	/**
	 * Streaming messages keyed by translated API code, read by streamingServiceError.
	 */
	private Map<Integer, String> streamErrorMsgMap = new HashMap<Integer, String>();

	public MSDCControllerEventDispatcher ()
	{
		// Field initializers run before this body, including those for the list fields declared
		// below the constructor, so every map already exists when buildErrorMap fills it.
		buildErrorMap ();
	}

	/**
	 * One list per listener kind, kept in registration order; ArrayList allows duplicates, so a
	 * listener added twice is called twice per event and one remove drops only one copy.
	 */
	private List<IMSDCAppManagerEventListener> _appManagerlisteners = new ArrayList<IMSDCAppManagerEventListener> ();
	private List<IMSDCStreamingControllerEventListener> _streamingListeners = new ArrayList<IMSDCStreamingControllerEventListener> ();
	private List<IMSDCFileDeliveryControllerEventListener> _fdListeners = new ArrayList<IMSDCFileDeliveryControllerEventListener> ();
	private List<IMSDCNetworkControllerEventListener> _networklisteners = new ArrayList<IMSDCNetworkControllerEventListener> ();

	
	/**
     * Registers a listener for MSDC app manager events.
     *
     */
	public synchronized void addMSDCEventListener (IMSDCAppManagerEventListener listener)
	{
		MSDCLog.i ("MSDCControllerEventDispatcher addMSDCEventListener");
		// A null listener is stored as given; the next dispatch to this list then throws
		// NullPointerException when it reaches that entry.
		_appManagerlisteners.add (listener);
	}

	/**
     * Remove a previously registered MSDC app manager listener.
     * After being removed, listener will not get any further MSDC app manager events.
     *
     */
	public synchronized void removeMSDCEventListener (IMSDCAppManagerEventListener listener)
	{
		MSDCLog.i ("MSDCControllerEventDispatcher removeMSDCEventListener");
		// ArrayList.remove matches by equals and drops the first match; removing a listener that
		// was never added changes nothing.
		_appManagerlisteners.remove (listener);
	}
	
	/**
     * Registers a listener for File Delivery Service events.
     *
     */
	public synchronized void addFileDeliveryEventListener (IMSDCFileDeliveryControllerEventListener listener)
	{
		MSDCLog.i ("MSDCControllerEventDispatcher addFileDeliveryEventListener");
		_fdListeners.add (listener);
	}

	/**
     * Remove a previously registered File Delivery listener.
     * After being removed, listener will not get any further File Delivery events.
     *
     */
	public synchronized void removeFileDeliveryEventListener (IMSDCFileDeliveryControllerEventListener listener)
	{
		MSDCLog.i ("MSDCControllerEventDispatcher IMSDCFileDeliveryControllerEventListener");
		_fdListeners.remove (listener);
	}

	/**
     * Registers a listener for Streaming Service events.
     *
     */
	public synchronized void addStreamingEventListener (IMSDCStreamingControllerEventListener listener)
	{
		MSDCLog.i ("MSDCControllerEventDispatcher IMSDCStreamingControllerEventListener");

		_streamingListeners.add (listener);
	}

	/**
     * Remove a previously registered Streaming events listener
     * After being removed, listener will not get any further notification for Streaming events
     *
     */
	public synchronized void removeStreamingEventListener (IMSDCStreamingControllerEventListener listener)
	{
		MSDCLog.i ("MSDCControllerEventDispatcher IMSDCStreamingControllerEventListener");

		_streamingListeners.remove (listener);
	}

	/**
     * Registers a listener for network events.
     *
     */
	public synchronized void addNetworkEventListener (IMSDCNetworkControllerEventListener listener)
	{
		MSDCLog.i ("MSDCControllerEventDispatcher IMSDCStreamingControllerEventListener");

		_networklisteners.add (listener);
	}

	/**
     * Remove a previously registered network events listener.
     * After being removed, listener will not get any further network events.
     *
     */
	public synchronized void removeNetworkEventListener (IMSDCNetworkControllerEventListener listener)
	{
		MSDCLog.i ("MSDCControllerEventDispatcher IMSDCNetworkControllerEventListener");

		_networklisteners.remove (listener);
	}

	@Override
	public synchronized void streamingServiceInitializeConfirmation ()
	{
		MSDCLog.d ("MSDCControllerEventDispatcher" + " streamingServiceInitializeConfirmation");
		// The lock is held for the whole loop, so adds and removes from other threads wait; a
		// listener that adds or removes on the same thread inside its callback changes the list
		// under the for-each loop, which ArrayList reports with ConcurrentModificationException.
		for (IMSDCStreamingControllerEventListener listener : _streamingListeners)
		{
			// An exception thrown by a listener ends the loop, so listeners later in the list miss
			// this event.
			listener.streamingServiceInitializeConfirmation ();
		}

	}

	@Override
	public synchronized void fileDeliveryServiceInitializeConfirmation ()
	{
		MSDCLog.d ("MSDCControllerEventDispatcher" + " fileDeliveryServiceInitializeConfirmation");
		for (IMSDCFileDeliveryControllerEventListener listener : _fdListeners)
		{
			listener.fileDeliveryServiceInitializeConfirmation ();
		}

	}

	@Override
	public synchronized void streamingServiceListUpdate ()
	{
		MSDCLog.d ("MSDCControllerEventDispatcher" + " streamingServiceListUpdate");
		for (IMSDCStreamingControllerEventListener listener : _streamingListeners)
		{
			listener.streamingServiceListUpdate ();
		}
	}

	@Override
	public synchronized void streamingServiceStarted (int serviceId)
	{
		MSDCLog.d ("MSDCControllerEventDispatcher streamingServiceStarted");
		for (IMSDCStreamingControllerEventListener listener : _streamingListeners)
		{
			listener.streamingServiceStarted (serviceId);
		}
	}

	@Override
	public synchronized void streamingServiceStopped (int serviceId)
	{
		MSDCLog.d ("MSDCControllerEventDispatcher streamingServiceStopped");
		for (IMSDCStreamingControllerEventListener listener : _streamingListeners)
		{
			listener.streamingServiceStopped (serviceId);
		}

	}

	@Override
	public synchronized void streamingServiceStalled (int serviceId)
	{
		for (IMSDCStreamingControllerEventListener listener : _streamingListeners)
		{
			listener.streamingServiceStalled (serviceId);
		}
	}

	@Override
	public synchronized void mpdUpdated (int serviceId)
	{
		for (IMSDCStreamingControllerEventListener listener : _streamingListeners)
		{
			// Logged once per listener just before its call, which shows which listener was
			// reached last if one throws.
			MSDCLog.i ("mpdUpdated being sent to a listener: " + listener.getClass ().getCanonicalName ());
			listener.mpdUpdated (serviceId);
		}
	}

	@Override
	public synchronized void fileDeliveryServiceError (int errorCode, String errorMessage, Integer serviceId)
	{
		MSDCLog.d ("MSDCControllerEventDispatcher" + " fileDeliveryServiceError");
		// Example: raw code 1004 becomes WARNING_FD_STALLED with the message "File Delivery
		// Service Temporarily Un Available "; a raw code with no id entry is kept and its message
		// is looked up under that same code.
		String msg = getErrorMsg (getErrorId (errorCode, fdErrorIdMap), fdErrorMsgMap);
		MSDCLog.d ("MSDCControllerEventDispatcher" + " fileDeliveryServiceError  error msg " + msg);
		// Null means the translated code has no message entry, so the caller's text is used; calls
		// from MSDCFileDeliveryController pass an empty string.
		if (msg == null)
		{
			msg = errorMessage;
		}
		for (IMSDCFileDeliveryControllerEventListener listener : _fdListeners)
		{
			// The code is translated again for each listener; the maps do not change after
			// construction, so this equals the id used for msg.
			listener.fileDeliveryServiceError (getErrorId (errorCode, fdErrorIdMap), msg, serviceId);
		}
	}

	@Override
	public synchronized void streamingServiceError (int errorCode, String errorMessage, Integer serviceId)
	{
		MSDCLog.d ("MSDCControllerEventDispatcher" + " streamingServiceError : " + errorCode + ": service Id" + serviceId);
		// Example: raw 1003 becomes ERROR_S_FREQUENCY_CONFLICT with "Streaming Service Frequency
		// Conflict Error ", and AppInternalConstants.endOfSession becomes ERROR_S_END_OF_SESSION.
		String msg = getErrorMsg (getErrorId (errorCode, streamingErrorIdMap), streamErrorMsgMap);
		MSDCLog.d ("MSDCControllerEventDispatcher" + " streamingServiceError : " + getErrorId (errorCode, streamingErrorIdMap) + ":" + msg);
		if (msg == null)
		{
			msg = errorMessage;
		}
		for (IMSDCStreamingControllerEventListener listener : _streamingListeners)
		{

			listener.streamingServiceError (getErrorId (errorCode, streamingErrorIdMap), msg, serviceId);

		}
	}

	@Override
	public synchronized void resetStreamingNotification ()
	{
		for (IMSDCStreamingControllerEventListener listener : _streamingListeners)
		{
			listener.resetStreamingNotification ();
		}

	}

	@Override
	public synchronized void fileDeliveryServiceListUpdate ()
	{
		MSDCLog.d ("MSDCControllerEventDispatcher" + " fileDeliveryServiceListUpdate");
		for (IMSDCFileDeliveryControllerEventListener listener : _fdListeners)
		{
			listener.fileDeliveryServiceListUpdate ();
		}
	}

	@Override
	public synchronized void fileAvailable (int serviceId, FDFile file)
	{
		MSDCLog.d ("MSDCControllerEventDispatcher" + " fileAvailable");
		for (IMSDCFileDeliveryControllerEventListener listener : _fdListeners)
		{
			listener.fileAvailable (serviceId, file);
		}
	}

	@Override
	public synchronized void resetFileDeliveryNotification ()
	{
		for (IMSDCFileDeliveryControllerEventListener listener : _fdListeners)
		{
			listener.resetFileDeliveryNotification ();
		}

	}

	@Override
	public synchronized void initializeMSDCConfirmation ()
	{
		MSDCLog.d ("MSDCControllerEventDispatcher" + " initializeMSDCConfirmation");
		Iterator<IMSDCAppManagerEventListener> i = _appManagerlisteners.iterator ();
		while (i.hasNext ())
		{
			i.next ().initializeMSDCConfirmation ();
		}
	}

	@Override
	public synchronized void terminateMSDCConfirmation ()
	{
		MSDCLog.d ("MSDCControllerEventDispatcher" + " terminateMSDCConfirmation");
		Iterator<IMSDCAppManagerEventListener> i = _appManagerlisteners.iterator ();
		while (i.hasNext ())
		{
			i.next ().terminateMSDCConfirmation ();
		}
	}

	@Override
	public synchronized void msdcError (int errorCode, String message)
	{
		MSDCLog.d ("MSDCControllerEventDispatcher" + " msdcError");
		// Both branches below call i.next() exactly once, so each listener is reached once per
		// error.
		Iterator<IMSDCAppManagerEventListener> i = _appManagerlisteners.iterator ();
		while (i.hasNext ())
		{
			// Error 10002 passes the caller's message through; others use the mapped message.
			if (errorCode == AppConstants.ERROR_MSDC_VERSION_INCOMPATIBLE)
			{
				i.next ().msdcError (errorCode, message);
			}
			else
			{
				// The raw code is the key, with no id translation; a code with no entry gives
				// every listener a null message.
				i.next ().msdcError (errorCode, errorMsgMap.get (errorCode));
			}
		}
	}

	@Override
	public synchronized void networkServiceInitializeConfirmation ()
	{
		Iterator<IMSDCNetworkControllerEventListener> i = _networklisteners.iterator ();
		while (i.hasNext ())
		{
			i.next ().networkServiceInitializeConfirmation ();
		}
	}


	@Override
	public synchronized void signalLevelNotification (int signalLevel)
	{
		Iterator<IMSDCNetworkControllerEventListener> i = _networklisteners.iterator ();
		while (i.hasNext ())
		{
			i.next ().signalLevelNotification (signalLevel);
		}
	}

	@Override
	public synchronized void networkServiceError (int errorCode, String message)
	{
		Iterator<IMSDCNetworkControllerEventListener> i = _networklisteners.iterator ();
		while (i.hasNext ())
		{
			// The code goes through errorIdMap, which is empty, so listeners get the raw code; the
			// message is passed on unchanged with no map lookup.
			i.next ().networkServiceError (getErrorId (errorCode, errorIdMap), message);
		}
	}

	@Override
	public synchronized void broadcastCoverageNotification (int state)
	{
		Iterator<IMSDCNetworkControllerEventListener> i = _networklisteners.iterator ();
		while (i.hasNext ())
		{
			i.next ().broadcastCoverageNotification (state);
		}
	}


	/**
	 * Fills message maps keyed by API codes and id maps keyed by raw codes; called once from the
	 * constructor, and nothing else writes these maps.
	 */
	private void buildErrorMap ()
	{
		errorMsgMap.put (AppConstants.ERROR_MSDC_SERVICE_UNAVAILABLE, " ROOT service is not available ");
		errorMsgMap.put (AppConstants.ERROR_MSDC_UNABLE_TO_INITIALIZE, "Unable to Initialize Root Service");
		errorMsgMap.put (AppConstants.WARNING_MSDC_REDUCED_FEATURE_SET, " Server Version Incompatibility : Few Features are not supported " );
		errorMsgMap.put (AppConstants.ERROR_MSDC_UNKNOWN, " MSDC Unknown Error ..");
		errorMsgMap.put (AppConstants.ERROR_MSDC_UNABLE_TO_LOCATE_PROVISIONING, "Unable to locate Provisioning File");
		errorMsgMap.put (AppConstants.ERROR_MSDC_PROVISIONING_FILE_INCOMPATIBILITY,"Provisioning File Incompatible");
		errorMsgMap.put (AppConstants.ERROR_MSDC_UNABLE_TO_PARSE_PROVISIONING_FILE,"Unable to parse Provisioing File");
		errorMsgMap.put (AppConstants.ERROR_MSDC_UNABLE_TO_ALLOCATE_MEMORY,"Unable to allocate memory");
		errorMsgMap.put (AppConstants.ERROR_MSDC_UNABLE_TO_BIND_PORT,"Unable to Bind Port");
		errorMsgMap.put (AppConstants.ERROR_MSDC_TIME_SYNC,"Time Sync Error");
		errorMsgMap.put (AppConstants.ERROR_MSDC_MODEM_VERSION_INCOMPATIBLE,"Modem Version Incompatible ");
		errorMsgMap.put (AppConstants.ERROR_MSDC_BOOTSTRAP_CONNECTION_FAIL,"Bootstrap Connection Failed");
		errorMsgMap.put (AppConstants.ERROR_MSDC_UNABLE_TO_PARSE_BOOTSTRAP,"Unable to parse BootStrap");
		errorMsgMap.put (AppConstants.WARNING_MSDC_NETWORK_CHANGE_DETECTED,"Warning Network Change Detected");


		// Streaming Errors
		streamErrorMsgMap.put (AppConstants.ERROR_S_SERVICE_UNAVAILABLE, "Streaming service is not available.");
		// Entries that have a message but no id entry, such as this one, are found only when the
		// incoming code already equals the API constant.
		streamErrorMsgMap.put (AppConstants.ERROR_S_UNABLE_TO_INITIALIZE, "Unable to Initialize Streaming Service");
		streamErrorMsgMap.put (AppConstants.ERROR_S_SERVICE_CLASS_INITIALIZATION_FAILED, "Service Class Registration Failed");
		// The id entry comes before its message: the incoming raw code is translated here, and the
		// result is the key used on the next line.
		streamingErrorIdMap.put (1003, AppConstants.ERROR_S_FREQUENCY_CONFLICT);
		streamErrorMsgMap.put (AppConstants.ERROR_S_FREQUENCY_CONFLICT, "Streaming Service Frequency Conflict Error ");
		streamingErrorIdMap.put (AppInternalConstants.endOfSession, AppConstants.ERROR_S_END_OF_SESSION);
		streamErrorMsgMap.put (AppConstants.ERROR_S_END_OF_SESSION, "Streaming Service End of Session ");
		streamingErrorIdMap.put (AppInternalConstants.concurrentServiceLimitError, AppConstants.ERROR_S_CONCURRENT_SERVICE_LIMIT_REACHED);
		streamErrorMsgMap.put (AppConstants.ERROR_S_CONCURRENT_SERVICE_LIMIT_REACHED, "Concurrent Streaming Service Limit reached");
		streamingErrorIdMap.put (AppInternalConstants.serviceInvalid, AppConstants.ERROR_S_INVALID_SERVICE_ID);
		streamErrorMsgMap.put (AppConstants.ERROR_S_INVALID_SERVICE_ID, "Streaming Service is Invalid ");


		// File Delivery Errors
		fdErrorMsgMap.put (AppConstants.ERROR_FD_UNABLE_TO_INITIALIZE, "Unable to Initialize FileDelivery Service ");
		fdErrorMsgMap.put (AppConstants.ERROR_FD_SERVICE_CLASS_INITIALIZATION_FAILED, "File Delivery Service Class Registration Failed");
		// Raw 1003 means a frequency-conflict warning here but ERROR_S_FREQUENCY_CONFLICT in the
		// streaming map; which meaning applies depends on which callback receives the code.
		fdErrorIdMap.put (1003, AppConstants.WARNING_FD_FREQUENCY_CONFLICT);
		fdErrorMsgMap.put (AppConstants.WARNING_FD_FREQUENCY_CONFLICT, "FD Service Frequency Conflict Warning ");
		fdErrorIdMap.put (1004, AppConstants.WARNING_FD_STALLED);
		fdErrorMsgMap.put (AppConstants.WARNING_FD_STALLED, "File Delivery Service Temporarily Un Available ");
		// AppInternalConstants.serviceInvalid is also a key in streamingErrorIdMap, where it maps
		// to ERROR_S_INVALID_SERVICE_ID instead.
		fdErrorIdMap.put (AppInternalConstants.serviceInvalid, AppConstants.ERROR_FD_INVALID_SERVICE_ID);
		fdErrorMsgMap.put (AppConstants.ERROR_FD_INVALID_SERVICE_ID, "File Delivery Service is Invalid ");
		fdErrorIdMap.put (AppInternalConstants.serviceInUseByAnotherApp, AppConstants.ERROR_FD_SERVICE_ALREADY_USED_BY_ANOTHER_APP);
		String errString = "Requested file delivery service is already used by another App. Please try after some time.";
		fdErrorMsgMap.put (AppConstants.ERROR_FD_SERVICE_ALREADY_USED_BY_ANOTHER_APP, errString);
	}

	/**
	 * This method will return MSDCAPIErroCode based on the argument passed as MSDCInternalErrorCode.
	 * @param msdcInternalErrorCode
	 * @param errorIdMap
	 * @return MSDCAPIErrorCode errorcode returned by MSDC API.
	 *
	 */
	private int getErrorId (int msdcInternalErrorCode, Map<Integer, Integer> errorIdMap)
	{
		Integer MSDCAPIErrorCode;
		// The errorIdMap parameter hides the field of the same name, so the map searched is
		// whichever one the caller passes. Example: 1003 with fdErrorIdMap gives
		// WARNING_FD_FREQUENCY_CONFLICT.
		MSDCAPIErrorCode = errorIdMap.get (msdcInternalErrorCode);
		// On a missing key the raw code is kept, so callers always get a usable int and never
		// unbox a null.
		if (MSDCAPIErrorCode == null)
		{
			MSDCAPIErrorCode = msdcInternalErrorCode;
		}
		MSDCLog.d ("getErrorId " + " MSDCAPIErrorCode" + MSDCAPIErrorCode);
		return MSDCAPIErrorCode.intValue ();
	}

	/**
	 * This method will return the MSDCAPIErrorMessage based on the argument passed as MSDCErrorCode.
	 * @param msdcErrorId
	 * @param errorMsgMap
	 * @return MSDCAPIErrorMessage errormessage returned by MSDC API.
	 *
	 */

	private String getErrorMsg (int msdcErrorId, Map<Integer, String> errorMsgMap)
	{
		String MSDCAPIErrorMessage;

		// Returns null on a missing key; fileDeliveryServiceError and streamingServiceError treat
		// null as the cue to use the caller's message.
		MSDCAPIErrorMessage = errorMsgMap.get (msdcErrorId);

		return MSDCAPIErrorMessage;
	}
}
