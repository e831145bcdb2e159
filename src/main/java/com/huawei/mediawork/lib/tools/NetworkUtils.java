/*
 * Answers device network questions: a non-loopback local address, a MAC address read from sysfs,
 * whether any network or Wi-Fi is connected, and whether a TCP server accepts a connection. The
 * two getHardwareAddress methods work together: the no-argument form scans interface names and
 * asks the per-device form for each one until one gives a non-zero address. Errors are printed and
 * turned into a default result (an address string, null or false).
 */
package com.huawei.mediawork.lib.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.util.Enumeration;

/**
 * network utils.
 * 
 * 
 */
public class NetworkUtils {
    private static final String LO = "127.0.0.1";

    /**
     * Get local machine ip address.
     * 
     * @return String local machine ip address.
     */
    public static String getLocalIp() {
        // Starts at loopback, so a host with no addresses returns 127.0.0.1.
        String ipaddress = LO;
        try {
            Enumeration<NetworkInterface> localInterfaces = NetworkInterface.getNetworkInterfaces();
            while (localInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = localInterfaces.nextElement();
                Enumeration<InetAddress> localAddresss = networkInterface.getInetAddresses();
                while (localAddresss.hasMoreElements()) {
                    InetAddress localAddress = localAddresss.nextElement();
                    ipaddress = localAddress.getHostAddress();
                    // Skips the loopback address and any address containing "::", such as
                    // "fe80::1", so compressed IPv6 forms are passed over. If nothing qualifies,
                    // the last address examined is returned, and it may itself be loopback or
                    // IPv6.
                    if (!ipaddress.equalsIgnoreCase(LO) && !ipaddress.contains("::")) {
                        return ipaddress;
                    }
                }
            }
            return ipaddress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipaddress;
    }

    /**
     * Get mac address by net device name.
     * 
     * @param devicename String
     * @return String mac address.
     * @see #getHardwareAddress()
     */
    public static String getHardwareAddress(final String devicename) {
        FileInputStream fis = null;
        // Reads the MAC from sysfs; devicename "eth0" reads /sys/class/net/eth0/address.
        final File file = new File("/sys/class/net/" + devicename + "/address");
        try {
            fis = new FileInputStream(file);
            final byte[] data = new byte[18];
            // 17 bytes hold "aa:bb:cc:dd:ee:ff" exactly and leave out the trailing newline; on an
            // empty file read returns -1, which Math.max turns into an empty string.
            final int len = fis.read(data, 0, 17);
            return new String(data, 0, Math.max(len, 0));
        } catch (FileNotFoundException e) { // if occur exception should return null
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null means the file could not be opened or read.
        return null;
    }

    /**
     * Get mac address.
     * 
     * @return String mac address.
     */
    public static String getHardwareAddress() {
        final File file = new File("/sys/class/net/");
        final String[] fileList = file.list();
        if (fileList != null && fileList.length > 0) {
            // Interfaces are tried in the order File.list returns them, which is not sorted, so
            // with several adapters the one chosen may vary.
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].equals("lo")) {
                    continue;
                }
                final String macaddr = getHardwareAddress(fileList[i]);
                // Rejects null and all-zero addresses of either four or six groups.
                if (macaddr != null && !macaddr.equals("00:00:00:00") && !macaddr.equals("00:00:00:00:00:00")) {
                    return macaddr;
                }
            }
        }

        return null;
    }

    /**
     * judge whether the network is available or not.
     * 
     * @return true if any network is connected
     */
    public static boolean isNetworkAvailable(final Context context) {
        if (null != context) {
            final ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (null != conn) {
                final NetworkInfo[] info = conn.getAllNetworkInfo();
                if (null != info) {
                    for (int i = 0; i < info.length; i++) {
                        // Returns true as soon as any network reports CONNECTED, not only the
                        // active one.
                        if (NetworkInfo.State.CONNECTED == info[i].getState()) { return true; }
                    }
                }
            }
        }
        return false;
    }
    
    public static boolean isServerAvailable(String host, int port) {
		
		// A port of -1 is treated as no port.
		if (TextUtils.isEmpty(host) || port == -1) {
			return false;
		}
		
		SocketChannel sc = null;
		boolean issv = false;
		try {
			InetAddress ip = InetAddress.getByName(host);
			InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
			sc = SocketChannel.open();
			// The connect waits at most 3000 ms, but the host name lookup before it has no such
			// limit. The channel is closed in finally, so this call only probes whether the server
			// can be reached.
			sc.socket().connect(socketAddress, 3000);
			issv = sc.isConnected();
		}
		catch (UnknownHostException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			try {
				if (sc != null) {
					sc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return issv;
	}
    
    public static boolean isWifiConnected(Context context) {
		boolean connected = false;

		if (context != null) {
			ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only the active network is checked: the result is true when it is Wi-Fi and
			// connected, and false when there is none or it is another type.
			NetworkInfo info = mConnectivity.getActiveNetworkInfo();
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
				connected = info.isConnected();
			}
		}
		return connected;
	}
}
