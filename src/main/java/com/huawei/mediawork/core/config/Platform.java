/*
 * Groups constant values for platform variants in nested interfaces; OTT declares none.
 */
package com.huawei.mediawork.core.config;

/**
 * 平台类型
 */
public class Platform {
    public interface IptvC58 {
        public static final String CLIENT_ID = "10000";
    }

    public interface OTT {

    }

    public interface IptvC60 {
        public static final String IPTV = "iptv";
        public static final String MEDIAWORKS = "mediaworks";

        public static final int SCENE_1 = 1;
        public static final int SCENE_2 = 2;
        public static final int SCENE_3 = 3;
        /**
         * Resolves to SCENE_1, so the default scene value is 1.
         */
        public static final int SCENE_DEFAULT = SCENE_1;
    }

}
