/*
 * Holds the library's version strings and checks whether a client version and a server version are
 * compatible. compareVersionInfo splits both strings on dots into major and minor fields, requires
 * equal string length and equal majors at or above the major of MINIMUM_CLIENT_VERSION, and
 * records in a static flag when the client's minor is newer than the server's. That flag stays set
 * until setServerFeatureNotSupported changes it.
 */
package com.qualcomm.msdc;

import com.qualcomm.msdc.logger.MSDCLog;

public class Version
{
    // The public API version is the AIDL version.
    public static final String VERSION =  com.qualcomm.ltebc.aidl.Version.getAidlversion();
    public static final String releaseVersion = "2.2.22.18.0";
    static int majorVersionIndex    = 0;
    static int minorVersionIndex    = 1;
    static int internalVersionIndex = 2;
    /**
     * Only its major 20 and minor 00 are used, as the lower bounds for the server's major and
     * minor.
     */
    public static final String MINIMUM_CLIENT_VERSION = "20.00.00";
    private static boolean serverFeatureNotSupported = false;
    
    public static boolean isServerFeatureNotSupported()
    {
        return serverFeatureNotSupported;
    }
    
    public static void setServerFeatureNotSupported(boolean flag)
    {
        serverFeatureNotSupported = flag;
    }
    
    
    static String getMajorVersion(String verStr)
    {
        // The dot is escaped because split takes a regular expression; an index past the fields
        // throws ArrayIndexOutOfBoundsException.
        String []parts = verStr.split("\\.");
        if (parts[0] != null)
        {
            return parts[majorVersionIndex];  
        }
        else
        {
           return "00"; 
        }
        
    }
    
    static String getMinorVersion(String verStr)
    {
        String []parts = verStr.split("\\.");
        if (parts[0] != null)
        {
            return parts[minorVersionIndex]; 
        }
        else
        {
           return "00"; 
        }
       
    }
    
    static String getInternalVersion(String verStr)
    {
        String []parts = verStr.split("\\.");
        if (parts[0] != null)
        {
            return parts[internalVersionIndex]; 
        }
        else
        {
           return "00"; 
        }
       
    }
    
    /**
     * Example: client 20.03.00 and server 20.01.00 have equal length, majors 20 and 20, minors 3
     * and 1; 1 is at least 0, so the result is true and serverFeatureNotSupported becomes true.
     */
    public static boolean compareVersionInfo(String clientVersion, String serverVersion)
    {
        boolean result = true;
        if ( clientVersion ==null || serverVersion ==null)
        {
            result = false;
        }
        else if ( clientVersion.length() != serverVersion.length())
        {
            result = false;
        }
        else
        {
            // A non-numeric field makes parseInt throw NumberFormatException instead of returning
            // false.
            int clientMajorVer = Integer.parseInt(getMajorVersion(clientVersion));
            int serverMajorVer = Integer.parseInt(getMajorVersion(serverVersion));
            int clientMajorVerMinimum =  Integer.parseInt(getMajorVersion(MINIMUM_CLIENT_VERSION));
            
            if ((serverMajorVer >= clientMajorVerMinimum) && (clientMajorVer == serverMajorVer))
            {
                 int clientMinorVer = Integer.parseInt(getMinorVersion(clientVersion));
                 int serverMinorVer = Integer.parseInt(getMinorVersion(serverVersion));
                 int clientMinoVerMinimum =  Integer.parseInt(getMinorVersion(MINIMUM_CLIENT_VERSION));
                 MSDCLog.i(" compareVersionInfo MINIMUM_CLIENT_VERSION : "+MINIMUM_CLIENT_VERSION);
                 MSDCLog.i(" compareVersionInfo client_version : "+clientVersion);
                 MSDCLog.i(" compareVersionInfo  server_version : "+serverVersion);
                // Equal minors skip this check and keep result true.
                if((clientMinorVer != serverMinorVer) )
                {
                    if((serverMinorVer >= clientMinoVerMinimum))
                    {
                        result = true;
                    }
                    else
                    {
                       result = false; 
                    }
                }
                
                if(result == true)
                {
                    // A newer client minor still counts as compatible, but marks features the
                    // server lacks.
                    if((clientMinorVer > serverMinorVer))
                    {
                        result = true;
                        serverFeatureNotSupported = true;
                    }
                    else if (clientMinorVer > serverMinorVer)
                    {
                        if (clientMinorVer > clientMinoVerMinimum)
                        {
                            result = true;
                            serverFeatureNotSupported = true;
                        }
                    }
                }
                
            }
            else
            {
                // Example: client 21.00.00 against server 20.00.00 lands here because the majors
                // differ.
                result = false;
            }
        } 
        return result;
    }   
}
