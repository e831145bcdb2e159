/*
 * Static helpers that read device details: IPv4 addresses from the network interfaces, MAC
 * addresses from the /sys/class/net files or from WifiManager, a serial-based device id, the app's
 * version name, a MIUI check over build.prop, and a reflective AppOps check. getDeviceId joins
 * getDeviceModel and getDeviceID. getDeviceID falls back to getHardwareAddress(), which tries
 * getHardwareAddress(name) for each interface. Most methods catch their exceptions and return
 * null, "", a default or false instead of throwing.
 */
package com.huawei.mediawork.core.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;

import com.huawei.mediawork.core.context.ClientContext;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 读取设备相关信息的类
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public final class DeviceMessageReader {
    /**
     * isMIUI looks up these three keys in build.prop; if any one of them is present, the system
     * counts as MIUI.
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    /**
     * getLocalIp starts from this address and skips it when it is found on an interface.
     */
    private static final String LOCAL_DEFAULT_IP = "127.0.0.1";
    
    /**
     * 获取IPAddress
     */
    public static String getIPAddress() {
        // 获取本地设备的所有网络接口
        try {
            // Returns the first address, in enumeration order, that is not loopback and whose text
            // form is IPv4. It returns null when there is none or when enumeration throws
            // SocketException.
            Enumeration<NetworkInterface> enumerationNi = NetworkInterface.getNetworkInterfaces();
            while (enumerationNi.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNi.nextElement();
                
                Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    
                    // The isIPv4Address test excludes IPv6 text forms such as "fe80::1%wlan0".
                    if (!inetAddress.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        }
        catch (SocketException e) {
            return null;
        }
        
        return null;
    }
    
    /**
     * 获取本机IP地址
     */
    public static String getLocalIp() {
        String LocalIpAddress = LOCAL_DEFAULT_IP;
        // get all the network interface of equipment
        try {
            Enumeration<NetworkInterface> enumerationNi = NetworkInterface.getNetworkInterfaces();
            while (enumerationNi.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNi.nextElement();
                Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    LocalIpAddress = inetAddress.getHostAddress();
                    if (LocalIpAddress.equalsIgnoreCase(LOCAL_DEFAULT_IP) || LocalIpAddress.contains("::")) {
                        continue;
                    }
                    
                    return LocalIpAddress;
                }
            }
        }
        catch (Exception e) {
            
            e.printStackTrace();
        }
        
        return LocalIpAddress;
    }
    
    /**
     * 获取硬件地址，即MAC地址
     */
    public static String getHardwareAddress(String name) {
        String hardWareAddress = null;
        
        // The name is an interface name; for example "wlan0" reads /sys/class/net/wlan0/address.
        File interfaceFile = new File("/sys/class/net/" + name + "/address");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(interfaceFile);
            // 17 bytes is the text length of a colon-separated six-byte MAC such as
            // "aa:bb:cc:dd:ee:ff" (12 hex digits plus 5 colons), so the trailing newline is not
            // read.
            int size = 17;
            byte[] hadWareAddress = new byte[size];
            fis.read(hadWareAddress, 0, size);
            hardWareAddress = new String(hadWareAddress);
            return hardWareAddress;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the file is missing or reading fails; the finally block has already closed
        // the stream, on the success path as well.
        return null;
    }
    
    /**
     * 获取硬件地址，即MAC地址
     */
    public static String getHardwareAddress() {
        String hardWareAddress = null;
        
        File interfaceFileDir = new File("/sys/class/net/");
        // list() returns null when the directory cannot be read, hence the null check.
        String[] interfaceFiles = interfaceFileDir.list();
        String hwAddress = null;
        
        if (interfaceFiles != null && interfaceFiles.length > 0) {
            int length = interfaceFiles.length;
            for (int i = 0; i < length; i++) {
                // Skips the loopback interface "lo" and takes the first interface in list order
                // whose address is non-null and not an all-zero string; if none qualifies, the
                // result is null. File.list gives no guaranteed order.
                if (!interfaceFiles[i].equals("lo")) {
                    hwAddress = getHardwareAddress(interfaceFiles[i]);
                    if (hwAddress != null &&!hwAddress.equals("00:00:00:00")&&!hwAddress.equals("00:00:00:00:00:00")) {
                        hardWareAddress = hwAddress;
                        break;
                    }
                }
            }
        }
        
        return hardWareAddress;
    }
    
    /**
     * 获取MAC地址
     */
    public static String getMacAddress(Context context) {
        // Reads the MAC of the current Wi-Fi connection; a null result is replaced by a fixed
        // placeholder string.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        
        String macAddr = info.getMacAddress();
        if (macAddr == null) {
            macAddr = "00:00:00:20:00:00";
        }
        
        return macAddr;
    }
    
    public static String getDeviceID(Context context) {
        String deviceID = "";
        try {
            // Only a thrown exception leads to the sysfs MAC fallback; an empty or null property
            // value is returned as it is.
            deviceID = MySystemProperties.get("ro.serialno");
            
        }
        catch (Exception e) {
            deviceID = getHardwareAddress();
        }
        return deviceID;
    }
    
    public static String getVersionCode(Context context) {
        // Returns the calling app's versionName string, not a numeric code, or "" when the package
        // lookup fails.
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            
        }
        catch (PackageManager.NameNotFoundException e) {
            
            e.printStackTrace();
        }
        
        return versionName;
    }
    
    public static String getDeviceId(ClientContext context) {
        // Builds "<model>_<serial or MAC>"; for example, model "X1" and serial "ABC123" give
        // "X1_ABC123".
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceMessageReader.getDeviceModel());
        sb.append("_");
        sb.append(DeviceMessageReader.getDeviceID(OTTLibrary.getInstance().getContext()));
        String DeviceIDString = sb.toString();
        Log.D("xxxx", "deviceIDString->" + DeviceIDString);
        return DeviceIDString;
    }
    
    public static String getDeviceModel() {
        
        return MySystemProperties.get("ro.product.model");
    }
    
    /**
     * 判断系统是否是miui系统
     */
    public static boolean isMIUI() {
        boolean result = false;
        Properties prop = new Properties();
        FileInputStream fis = null;
        try {
            // Environment.getRootDirectory() is the system partition, so this reads its
            // build.prop; if the file cannot be opened or loaded, the method returns false.
            fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(fis);
        }
        catch (IOException e) {
            e.printStackTrace();
            return result;
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        result = (prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null);
        
        return result;
    }
    
    /*
     * 检测是否获得了相关权限
     */
    public static boolean getAppOps(Context context) {
        boolean hasGrantedPermission = false;
        try {
            // Reaches AppOpsManager.checkOp(op, uid, packageName) through reflection with op code
            // 24. Binder.getCallingUid gives this process's own uid when no IPC call is being
            // handled. A missing service, a missing method or any thrown exception gives false.
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object != null) {
                Class<?> opsClass = object.getClass();
                Class<?>[] paramTypes = new Class[3];
                paramTypes[0] = Integer.TYPE; // op
                paramTypes[1] = Integer.TYPE; // uid
                paramTypes[2] = String.class; // package name
                Method method = opsClass.getMethod("checkOp", paramTypes);
                if (method != null) {
                    Object[] args = new Object[3];
                    args[0] = 24;
                    args[1] = Binder.getCallingUid();
                    args[2] = context.getPackageName();
                    
                    int mode = (Integer) method.invoke(object, args);
                    hasGrantedPermission = mode == 0;// 0 : 权限通过，其他不通过
                }
            }
        }
        catch (Exception e) {
            hasGrantedPermission = false;
        }
        return hasGrantedPermission;
    }
}
