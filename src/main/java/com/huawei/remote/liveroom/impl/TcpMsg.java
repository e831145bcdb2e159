/*
 * One background thread sends commands over a single shared TCP socket that callers hand over
 * through static volatile fields, used as a one-slot mailbox. A caller stores the command in
 * mCommand or mBinaryCommand, raises hasCommand or hasBinaryCommand, then polls with short sleeps
 * until run clears the flag or the wait runs out. run writes the command, does one read of the
 * reply into result, and then clears the flag. init stores the address that reConnect needs; until
 * then the loop only sleeps. The caller-side methods are synchronized on the class, so only one
 * caller posts at a time.
 */
package com.huawei.remote.liveroom.impl;

import android.os.SystemClock;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class TcpMsg extends Thread {
	private static volatile Socket tcpSocket = null;
	private static volatile boolean hasCommand = false;
	private static volatile boolean hasBinaryCommand = false;
	/**
	 * head plus data longer than 6000 bytes throws ArrayIndexOutOfBoundsException in
	 * setBinaryDataWithResult.
	 */
	private static byte[] mBinaryCommand = new byte[6000];
	private static volatile int mBinaryCommandLength = 0;
	private static volatile String mConnectIp = null;
	private static volatile int mConnectPort = 0;
	/**
	 * Serves as both the socket read timeout in run and the caller's wait limit.
	 */
	private static volatile int mTimeOut = 200;
	private static volatile String mCommand = "";
	private static volatile boolean needResult = false;
	private static volatile String result = "";
	
	/**
	 * Idle backoff for run's loop, ranging from 1 to 20.
	 */
	private int delay = 0;
	
    /**
     * setData and setBinaryDataWithResult increment totalMessage1; setData also updates
     * LostMessage1 and maxDelay from how long it waited.
     */
    private static int totalMessage1 = 0;
    private static int totalMessage2 = 0;
    private static int totalMessage12 = 0;
    private static int LostMessage1 = 0;
    private static int LostMessage2 = 0;
    private static int maxDelay = 0;
    
	public static synchronized String getDebugInfo() {
		return "totalMessage1: " + totalMessage1 
		        + "\ntotalMessage2: " + totalMessage2 
		        + "\ntotalMessage12: " + totalMessage12
		        + "\nLostMessage1: " + LostMessage1
		        + "\nLostMessage2: " + LostMessage2
		        + "\nmaxDelay:" + maxDelay + "\n";
		
	}
	
	public static synchronized boolean getHasCommand() {
		return hasCommand;
	}

	private static synchronized String getResult() {
		return result;
	}

	/**
	 * The address is stored before connecting, so even when this returns false, run's reConnect
	 * keeps retrying the same target. The old socket is closed first and given 50 ms.
	 */
	public static boolean init(String connectIp, int connectPort) {
		try {
			if (tcpSocket !=null) {
				try {
					tcpSocket.close();
					SystemClock.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mConnectIp = connectIp;
			mConnectPort = connectPort;
			tcpSocket = new Socket();
			InetSocketAddress addr = new InetSocketAddress(mConnectIp, mConnectPort);
			// Binding to null picks an ephemeral local address and port.
			tcpSocket.bind(null);
			tcpSocket.connect(addr, 2000);
			Log.i("TST", "Connect to mConnectIp" + mConnectIp + " mConnectPort=" + mConnectPort);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void reConnect() {
		Log.i("TST", "reConnect");
		// With no address set yet, the 1 s sleep stops run from spinning; a failed connect leaves
		// an unconnected socket, so the next pass tries again.
		if (mConnectIp == null) {
			SystemClock.sleep(1000);
		} else {
			if (tcpSocket != null) {
				try {
					tcpSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				tcpSocket = new Socket();
				tcpSocket.setKeepAlive(true);
				InetSocketAddress addr = new InetSocketAddress(mConnectIp, mConnectPort);
				tcpSocket.bind(null);
				tcpSocket.connect(addr, 2000);
				Log.i("TST", "Connect to mConnectIp" + mConnectIp + " mConnectPort=" + mConnectPort);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The timeout is clamped to 200..5000 ms: 100 becomes 200, and 8000 becomes 5000. A null head
	 * returns null and sends nothing. "TIME_OUT" is preset, so it is returned when run does not
	 * answer in time.
	 */
	public synchronized static String setBinaryDataWithResult(byte[] head, byte[] data, int timeout) {
		if (timeout < 200) {
			mTimeOut = 200;
		} else if (timeout > 5000) {
			mTimeOut = 5000;
		} else {
			mTimeOut = timeout;
		}
		if (head != null) {
			int dataLength = 0;
			if (data != null) {
				dataLength = data.length;
			}
			setResult("TIME_OUT");
			mBinaryCommandLength = head.length + dataLength;
			Log.i("tst", "head.length=" + head.length + " body.length=" + dataLength);
			
			for (int i = 0; i < head.length; i++) {
				mBinaryCommand[i] = head[i];
			}
			
			for (int i = 0; i < dataLength; i++) {
				mBinaryCommand[head.length + i] = data[i];
			}
		} else {
			return null;
		}
		
		totalMessage1++;
		needResult = false;
		hasBinaryCommand = true;
		int delay = 0;
		
		// Wait for the sender thread to finish, up to the clamped timeout that its read uses
		while (hasBinaryCommand) {
			// Waits in 10 ms steps: with mTimeOut 300, it sleeps at most 30 times.
			if (delay < mTimeOut) {
				delay += 10;
				SystemClock.sleep(10);
			} else {
				break;
			}
		}
		
		return getResult();
	}
	
	/**
	 * Sends without waiting for a reply. It waits up to 1000 ms, in 5 ms steps, for the previous
	 * string command to clear, then overwrites mCommand whether or not it cleared. run reads the
	 * reply with the last clamped mTimeOut.
	 */
	public synchronized static void setData(String cmd) {
        totalMessage1++;
		int delay = 0;
		while (delay < 1000) {
			if (hasCommand) {
				SystemClock.sleep(5);
				delay += 5;
			} else {
				break;
			}
		}
		
		if (delay > maxDelay) {
		    maxDelay = delay;
		}
		
		// A wait of 100 ms or more counts as lost: a command that clears after 120 ms increments
		// LostMessage1.
		if (delay >= 100) {
		    LostMessage1++;
		}
		
		needResult = true;
		mCommand = cmd;
		hasCommand = true;
		return;
	}

	public synchronized static String setDataWithResult(String cmd, int timeout) {
		if (timeout < 200) {
			mTimeOut = 200;
		} else if (timeout > 5000) {
			mTimeOut = 5000;
		} else {
			mTimeOut = timeout;
		}
		
		// mCommand and the "TIME_OUT" preset are set before hasCommand, so run never sends a stale
		// command and the caller never reads a stale result.
		mCommand = cmd;
		setResult("TIME_OUT");
		needResult = true;
		hasCommand = true;
		int delay = 0;
		
		// run's read uses the same timeout as this wait, so on a slow reply the caller may get
		// "TIME_OUT" or "null", depending on which finishes first.
		while (delay < mTimeOut) {
			if (hasCommand == true) {
				SystemClock.sleep(10);
				delay += 10;
			} else {
				break;
			}
		}
		
		return getResult();
	}

	private synchronized static void setResult(String value) {
		result = value;
	}

	@Override
	public void run() {
		while (true) {
			if(TcpMsg.tcpSocket == null || 
					TcpMsg.tcpSocket.isClosed() ||
					!TcpMsg.tcpSocket.isConnected() || 
					TcpMsg.tcpSocket.isInputShutdown() || 
					TcpMsg.tcpSocket.isOutputShutdown()) {
				reConnect();
			}
			// A pending string command is served before a pending binary one in the same pass.
			if (hasCommand) {
			    if (needResult) {
    				try {
    					tcpSocket.setSoTimeout(mTimeOut);
    					
    					PrintWriter out = new PrintWriter(tcpSocket.getOutputStream());
    					out.print(mCommand);
    					out.flush();
    					
    					InputStream reader = tcpSocket.getInputStream();
    					ByteBuffer revBuf = ByteBuffer.allocate(2000);					
    					
    					// A single read of up to 2000 bytes; a longer reply keeps only what
    					// arrives in that read. A return of -1 makes wrap throw, which the general
    					// catch turns into a reconnect.
    					int length = reader.read(revBuf.array());
    					Charset charset = Charset.forName("UTF-8");
    					CharsetDecoder decoder = charset.newDecoder();
    					result = decoder.decode(ByteBuffer.wrap(revBuf.array(), 0, length)).toString();
    					
    					Log.i("tst", " length=" + length + " result=" + result);
    				} catch (SocketTimeoutException e) {
    					result = "null";
    					Log.i("tst", " TIME OUT result=" + result);
    				} catch (Exception e) {
    					// Any other error drops the socket and reconnects, leaving the caller's
    					// preset result in place.
    					e.printStackTrace();
    
    					try {
    						tcpSocket.close();
    						reConnect();
    					} catch (Exception ee) {
    						ee.printStackTrace();
    					}
    				}
    				// The flag is cleared only after result is written, which is what the waiting
    				// caller polls for.
    				hasCommand = false;
			    } else {
			        // In this branch the reply is read with a 5000 ms timeout and then thrown
			        // away.
			        try {
			            tcpSocket.setSoTimeout(5000);
			            
			            PrintWriter out = new PrintWriter(tcpSocket.getOutputStream());
			            out = new PrintWriter(tcpSocket.getOutputStream());
			            out.print(mCommand);
			            out.flush();
			            
			            InputStream reader = tcpSocket.getInputStream();
			            ByteBuffer revBuf = ByteBuffer.allocate(2000);
			            
			            reader.read(revBuf.array());
			        } catch (SocketTimeoutException e) {
			            result = "null";
			            Log.i("tst", " TIME OUT result=" + result);
			        } catch (Exception e) {
			            e.printStackTrace();
			
			            try {
			                tcpSocket.close();
			                reConnect();
			            } catch (Exception ee) {
			                ee.printStackTrace();
			            }
			        }
			        hasCommand = false;
	                
	                // Resets the idle backoff so the loop polls quickly after doing work.
	                delay = 1;	
			    }
			} else if (hasBinaryCommand) { 
				// Unlike the string path, a read timeout here falls into the general catch, so it
				// closes the socket and reconnects.
				try {
					tcpSocket.setSoTimeout(mTimeOut);
					
					OutputStream out = tcpSocket.getOutputStream();
					out.write(mBinaryCommand, 0, mBinaryCommandLength);
					out.flush();
					
					InputStream reader = tcpSocket.getInputStream();
					Log.i("TST", "333");
					ByteBuffer revBuf = ByteBuffer.allocate(1000);
					Log.i("TST", "444");
					int length = reader.read(revBuf.array());
					Charset charset = Charset.forName("UTF-8");
					CharsetDecoder decoder = charset.newDecoder();
					// When length is 0 or less, the result is "Time-out" and nothing is decoded.
					if (length > 0) {
						result = decoder.decode(ByteBuffer.wrap(revBuf.array(), 0, length)).toString();
					} else {
						result = "Time-out";
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						tcpSocket.close();
						reConnect();
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}
				hasBinaryCommand = false;
				delay = 1;
			} else {
				// Each idle pass raises delay by one, up to 20, and sleeps delay/2 ms: delay 1
				// sleeps 0 ms, and delay 20 sleeps 10 ms.
				delay++;
				if (delay > 20) {
					delay = 20;
				}
				SystemClock.sleep(delay/2);
			}
		}
	}
}
