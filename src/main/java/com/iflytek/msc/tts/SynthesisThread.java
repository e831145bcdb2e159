/*
 * Runs one text-to-speech request on its own thread. synthesize stores the text, params and
 * callback and starts the thread. run then tries to connect a SpeechSession every 50 ms until the
 * timeout, writes the text as gb2312 bytes, and polls audio every 30 ms. It batches the chunks by
 * sequence number and hands each batch to onAudio. It ends the session and reports through onEnd.
 * cancel can be called from another thread: it sets aborted, which stops both loops, and clears
 * listener, which makes the finally block end the session as a user abort and skip onEnd.
 */
package com.iflytek.msc.tts;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.msc.ParamChecker;
import com.iflytek.msc.util.ContextHolder;
import com.iflytek.msc.util.DebugLog;
import com.iflytek.msc.util.Heartbeat;
import com.iflytek.msc.util.MscUtils;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.TtsCallback;

import java.util.ArrayList;

public class SynthesisThread extends Thread
{	
	/**
	 * Static totals shared by every instance. The finally block of each run overwrites them with
	 * that session's upflow and downflow stats, so they hold only the most recently finished
	 * request.
	 */
	public static int upflowBytes = 0;
	public static int downflowBytes = 0;
	
	protected Context context = null;
	private String text = "";
	private String params = "";
	private boolean aborted = false;
	private SpeechSession session = null;
	private TtsCallback listener = null;
		
	/**
	 * Chunks received since the last flush. After each onAudio call the list is replaced with a
	 * new one instead of being cleared, so the list already handed to the callback is not emptied
	 * under it.
	 */
	private ArrayList<byte[]> audioChunks = null;
	private int lastSeq = 0;
	private int prevSeq = 0;
	private long lastTime = 0;
	private SpeechError error = null;
	/**
	 * Timeout in milliseconds. run reads a replacement from the timeout= entry of params and
	 * passes this value as the fallback.
	 */
	private int timeout = 20000;
	
	public SynthesisThread(Context context) 
	{
		this.context = context;
		session = new SpeechSession();
		audioChunks = new ArrayList<byte[]>();
	}
	
	/**
	 * Throws once more than timeout milliseconds have passed since start, measured on the
	 * elapsedRealtime clock.
	 */
	public static void checkTimeout(long start,int timeout) throws SpeechError
	{
		if (SystemClock.elapsedRealtime() - start > timeout) 
			throw new SpeechError(2, 30000);		
	}
	
	public synchronized void cancel() 
	{
		listener = null;
		aborted = true;
	}
	
	public void synthesize(String text,String params,TtsCallback listener) 
	{
		this.text = text;
		this.params = params;
		this.listener = listener;
		
		// Empty text is rejected here. Because of this, run can divide by text.length() when it
		// computes percent.
		if(text==null||TextUtils.isEmpty(text))
		{
			this.listener.onEnd(new SpeechError(13, 30000));
			return;
		}

		start();
	}
	
	@Override
	public void run() 
	{
		try 
		{
			if (!ParamChecker.check(params))
				ContextHolder.init(context);
			
			SpeechSession.init(context, SpeechConfig.getInitParams());	

			timeout = MscUtils.getIntParam(params,"timeout=",timeout);			
			// lastTime is set once before the connect loop, so all connect retries share a single
			// timeout window.
			lastTime = SystemClock.elapsedRealtime();		
		
			while (!aborted) 
			{
				if (session.connect(context, params, "gb2312")) 
					break;
				sleep(50);				
				checkTimeout(lastTime,timeout);
			}
			
			//---------------------------------------------------------------
			// Write Text
			//---------------------------------------------------------------
			if (!aborted) 
				session.write(text.getBytes("gb2312"));
			
			//---------------------------------------------------------------
			// Read audio stream
			//---------------------------------------------------------------			
			while (!aborted) 
			{
				if (!session.isDone()) 
				{
					byte[] audioData = session.read();					
					if (audioData != null && null != listener) 
					{			
						//get sequence
						int nSequence = session.getPosition() / 2 - 1;						
						// A batch is flushed only when the sequence changes, and it spans prevSeq
						// to lastSeq. The sequence is position/2 - 1, so position 10 gives 4. With
						// lastSeq 4 and a 20-character text, percent is 4*100/20 = 20. While
						// lastSeq is still 0 nothing is flushed, so the earliest chunks merge into
						// the next batch.
						if(lastSeq!=0 && nSequence != lastSeq && audioChunks.size() > 0)
						{
							int percent = lastSeq*100/text.length(); 
							listener.onAudio(audioChunks,percent,prevSeq,lastSeq);											
							audioChunks = new ArrayList<byte[]>();
							prevSeq = lastSeq;
						}
						
						//queue buffer
						lastTime = SystemClock.elapsedRealtime();				
						lastSeq = nSequence;	
						audioChunks.add(audioData);
						Heartbeat.tick();						
					}			
					// lastTime is refreshed on every received chunk. The timeout therefore
					// measures silence since the last audio, not the total synthesis time.
					checkTimeout(lastTime,timeout);
				} 
				else 
				{
					break;
				}
				sleep(30);
			}
			
			//deliver the remaining audio
			if(!aborted&&null!=listener)			
				listener.onAudio(audioChunks,100,prevSeq,text.length());
		} 
		catch (SpeechError e)
		{
			error = e;	
		}
		catch (Exception e) 
		{
			DebugLog.log("Exception = "+e.toString());
			// Any other failure, such as an interrupt during sleep or an encoding error, is
			// wrapped, so the finally block sees a SpeechError in either case.
			error = new SpeechError(e);
		}
		finally
		{			
			// Stats are read before end is called, and they are read even when connecting failed.
			upflowBytes = session.getStat("upflow\0");
			downflowBytes = session.getStat("downflow\0");
			
			if(null==listener)
			{
				session.end("user abort");				
			}
			else if(null!=error)
			{
				session.end("error"+error.getErrorCode());	
				DebugLog.log("QTts Error Code = "+error.getErrorCode());					
			}
			else
			{
				session.end("success");	
			}				
			// listener is copied to a local first, so a cancel() that arrives after the null check
			// cannot turn this call into a null dereference.
			TtsCallback cb = listener;
			if(null!=cb)			
				cb.onEnd(error);					
		}
	}
}
