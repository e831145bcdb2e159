/*
 * Sends UDP datagrams from three single-slot mailboxes on a background thread. setData and
 * setData2 each hold one pending packet, and setData3 builds one 40-byte packet from two arrays. A
 * new call before the thread has sent the previous packet replaces it and counts it as lost. run
 * always sends slot 3 first when it is pending and alternates slots 1 and 2 when both wait, all
 * through the shared UdpSocket. All state is static, so every instance shares one destination and
 * one set of slots.
 */
package com.huawei.remote.liveroom.impl;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.InetAddress;

public class UdpMsg extends Thread {
	public static volatile boolean hasCommand = false;
	private static byte[] command = null;
	private static DatagramPacket packet = null;
    public static volatile boolean hasCommand2 = false;
    public static volatile boolean hasCommand3 = false;
	private static byte[] command2 = null;
	private static byte[] command3 = null;
	private static DatagramPacket packet2 = null;
	private static InetAddress mIaddress = null;
	private static int mPort = 0;
	private boolean commandProity = true;
	private static int totalMessage1 = 0;
	private static int totalMessage2 = 0;
    private static int totalMessage12 = 0;
	private static int LostMessage1 = 0;
	private static int LostMessage2 = 0;
	private static int LostMessage12 = 0;
	private static int maxDelay = 0;
    private static DatagramPacket packet3 = null;

    private static synchronized DatagramPacket getDatagramPacket(){
        return packet3;
    }

	public static synchronized String getDebugInfo(){
		String info = "" ;
		info += "totalMessage1: " + totalMessage1 + "\n";
		info += "totalMessage2: " + totalMessage2 + "\n";
        info += "totalMessage12: " + totalMessage12 + "\n";
		info += "LostMessage1: " + LostMessage1 + "\n";
		info += "LostMessage2: " + LostMessage2 + "\n";
		info += "LostMessage12: " + LostMessage12 + "\n";
		info += "maxDelay:" + maxDelay + "\n";
		return info;
	}

	/**
	 * Sets the shared static destination, like init; packets already built keep the address they
	 * were built with.
	 */
	public UdpMsg(InetAddress address ,int port){
		mIaddress = address;
		mPort = port;
	}

	public static void init(InetAddress adr, int port) {
		mIaddress = adr;
		mPort = port;
	}

	protected static synchronized void  setData(byte[] bs) {
        if(hasCommand)LostMessage1++;
		command = bs;
		packet = new DatagramPacket(command, command.length, mIaddress, mPort);
		hasCommand = true;
	}

	protected static synchronized void  setData2(byte[] bs) {
        if(hasCommand2)LostMessage2++;
		command2 = bs;
		packet2 = new DatagramPacket(command2, command2.length, mIaddress, mPort);
		hasCommand2 = true;
	}

    /**
     * bs2 fills bytes 0 to 19 and bs1 fills bytes 20 to 39. Both need at least 20 bytes, and any
     * bytes beyond 20 are ignored.
     */
    protected static synchronized void setData3(byte[] bs1, byte[] bs2) {
        if(hasCommand3)LostMessage12++;
        command3 = new byte[40];
        for( int i = 0 ; i < 20;i++){
            command3[i+20] = bs1[i];
            command3[i] = bs2[i];
        }
        packet3 = new DatagramPacket(command3, command3.length, mIaddress, mPort);
        hasCommand3 = true;
    }

	@Override
	public void run(){
		int delay = 1;
		while (true) {
			while (hasCommand||hasCommand2||hasCommand3) {
				try {
                    if(hasCommand3){
                        totalMessage12 ++;
                        DatagramPacket dp;
                        synchronized (UdpMsg.class) {
                            dp = getDatagramPacket();
                            hasCommand3 = false;
                        }
                        UdpSocket.getUdpSocket().send(dp);
                    }else if ((!commandProity||!hasCommand)&&hasCommand2){
						totalMessage2++;
						commandProity = true;
						if(hasCommand2){
                            DatagramPacket dp;
                            synchronized (UdpMsg.class) {
                                dp = packet2;
                                hasCommand2 = false;
                            }
                            UdpSocket.getUdpSocket().send(dp);
                        }
					} else {
						totalMessage1++;
						DatagramPacket dp;
						synchronized (UdpMsg.class) {
							dp = packet;
							hasCommand = false;
						}
						UdpSocket.getUdpSocket().send(dp);
						commandProity = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					hasCommand = false;
					hasCommand2 = false;
					hasCommand3 = false;
				}
				SystemClock.sleep(1);
				delay = 1;
			}
			// Idle back-off: each empty pass raises delay up to 40 and sleeps delay/2 ms, so
			// polling slows from 1 ms to 20 ms and returns to 1 ms after any send.
			delay++;
			if(delay > 40){
				delay = 40;
			}
			SystemClock.sleep(delay/2);
		}
	}
}
