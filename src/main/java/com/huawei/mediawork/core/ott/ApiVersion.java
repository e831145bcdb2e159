/*
 * Holds a two-part "major.minor" API version, built from a string or from two ints, ordered by
 * major code and then minor code, and printed back in the same form. The string constructor
 * accepts only input that splits into exactly two parts on a literal dot. Any other input, such as
 * null, "", "2" or "2.1.3", leaves both codes at 0, so the result equals API_VERSION_0_0.
 * compareTo and equals look at the same two fields, so compareTo returns 0 exactly when equals is
 * true.
 */
package com.huawei.mediawork.core.ott;

import android.text.TextUtils;

import com.huawei.mediawork.lib.tools.Utils;

/**
 * API版本类
 * 格式:majorCode.minorCode
 */
public class ApiVersion implements Comparable<ApiVersion>
{
    
    /**
     * The constants are built through the string constructor; "0.0" is also the value that
     * malformed input falls back to.
     */
    public static final ApiVersion API_VERSION_0_0 = new ApiVersion("0.0");
    
    public static final ApiVersion API_VERSION_1_0 = new ApiVersion("1.0");
    
    public static final ApiVersion API_VERSION_2_0 = new ApiVersion("2.0");
    
    public static final ApiVersion API_VERSION_2_1 = new ApiVersion("2.1");
    
    /** 主版本号 */
    private int majorCode;
    
    /** 副版本号 */
    private int minorCode;
    
    /**
     * 构造函数
     * @param version 版本号
     */
    public ApiVersion(String version)
    {
        if (!TextUtils.isEmpty(version))
        {
            // "[.]" is a character class, so the dot is matched literally; "2.1" splits into "2"
            // and "1", while "2.1.3" gives three parts and is ignored.
            String[] versionStrings = version.split("[.]");
            if (versionStrings != null && versionStrings.length == 2)
            {
                majorCode = Utils.parseInt(versionStrings[0]);
                minorCode = Utils.parseInt(versionStrings[1]);
            }
        }
    }
    
    /**
     * 构造函数
     * @param majorCodeNo 主版本号
     * @param minorCodeNo  副版本号
     */
    public ApiVersion(int majorCodeNo, int minorCodeNo)
    {
        super();
        this.majorCode = majorCodeNo;
        this.minorCode = minorCodeNo;
    }
    
    /**
     * 获取主版本号
     * @return 主版本号
     */
    public int getMajorCode()
    {
        return majorCode;
    }
    
    /**
     * 设置主版本号
     * @param majorCode 主版本号
     */
    public void setMajorCode(int majorCode)
    {
        this.majorCode = majorCode;
    }
    
    /**
     * 获取副版本号
     * @return 副版本号
     */
    public int getMinorCode()
    {
        return minorCode;
    }
    
    /**
     * 设置副版本号
     * @param minorCode 副版本号
     */
    public void setMinorCode(int minorCode)
    {
        this.minorCode = minorCode;
    }
    
    /*
     * @see Comparable#compareTo(Object o)
     */
    @Override
    public int compareTo(ApiVersion another)
    {
        // Major codes decide first, and minor codes are compared only when the majors are equal:
        // 2.1 against 2.0 returns 1, and 1.9 against 2.0 returns -1.
        int anotherMajorCode = another.getMajorCode();
        int anotherMinorCode = another.getMinorCode();
        if (majorCode > anotherMajorCode)
        {
            return 1;
        }
        else if (majorCode < anotherMajorCode)
        {
            return -1;
        }
        
        if (minorCode == anotherMinorCode)
        {
            return 0;
        }
        else if (minorCode > anotherMinorCode)
        {
            return 1;
        }
        else
        {
            return -1;
        }
    }
    
    /**
     * 返回版本号字符串
     * @return 版本号字符串
     */
    @Override
    public String toString()
    {
        // For example, new ApiVersion(2, 1) prints "2.1", which the string constructor parses back
        // to an equal value.
        return new StringBuilder(String.valueOf(majorCode)).append(".")
                .append(minorCode)
                .toString();
    }
    
    /**
     * 重写父类方法，比较是否是同一API版本。
     */
    @Override
    public boolean equals(Object apiVersion)
    {
        if (apiVersion == null || !(apiVersion instanceof ApiVersion))
        {
            return false;
        }
        
        ApiVersion toVersion = (ApiVersion) apiVersion;
        int anotherMajorCode = toVersion.getMajorCode();
        int anotherMinorCode = toVersion.getMinorCode();
        return majorCode == anotherMajorCode && minorCode == anotherMinorCode;
    }
}
