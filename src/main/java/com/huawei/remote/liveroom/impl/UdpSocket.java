/*
 * Lazily creates one shared DatagramSocket on an ephemeral port. A failed creation returns null
 * and is retried on the next call, and reset closes the socket so a new one is made.
 */
package com.huawei.remote.liveroom.impl;

import java.net.DatagramSocket;

public class UdpSocket{
	private static DatagramSocket udpSocket = null;
	private static String TAG = "UdpSocket";
    public synchronized static DatagramSocket getUdpSocket() {
        if (udpSocket == null) {
            try {
                udpSocket = new DatagramSocket();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return udpSocket;
    }

    public synchronized static void reset() {
		if (udpSocket != null) {
			udpSocket.close();
		}
		udpSocket = null;
	}
}
