/*
 * Wraps one shared Random to give an index in [0, bound), returning 0 for a bound of 0 or less,
 * where Random.nextInt would throw.
 */
package com.huawei.videolibrary.util;

import java.util.Random;

/**
 * 随机数工具
 */
public final class RandomUtil
{
    private static final Random RANDOM = new Random();

    private RandomUtil()
    {
    }

    /**
     * 返回[0, bound)内的随机数；bound不大于0（如列表总数为0）时返回0
     */
    public static int nextInt(int bound)
    {
        if (bound <= 0)
        {
            return 0;
        }
        return RANDOM.nextInt(bound);
    }
}
