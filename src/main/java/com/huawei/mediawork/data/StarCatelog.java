/*
 * Holds a single name, fixed by the constructor; there is no setter.
 */
package com.huawei.mediawork.data;

/**
 * 明星分类
 */
public class StarCatelog {

    private String name;

    public StarCatelog(String name) {
        this.name = name;
    }
}
