/*
 * Packs three integer axis readings into reusable 20-byte packets, one static array per sensor
 * kind. Each reading is written as a 4-byte big-endian two's-complement integer in bytes 8 to 19.
 * getSensorData chooses the packet by type, negates or reorders some axes, and returns the shared
 * array itself. Each call therefore overwrites the bytes a caller may still hold from an earlier
 * call of that type.
 */
package com.huawei.remote.liveroom.impl.util;

public class SensorAssistant {
    private static byte[] accSensroData = new byte[20];
    private static byte[] orgSensroData = new byte[20];
    private static byte[] gyroSensroData = new byte[20];
    public static int TYPE_ACCELEROMETER = 0;
    public static int TYPE_ORIENTATION = 1;

    static {
        // 初始化各传感器数据包的固定字段
        accSensroData[3] = 122;
        // Bytes 11, 15 and 19 are overwritten by the first getSensorData call of the matching
        // type. Bytes 3 and 7 are either left alone or reset to the same value by later calls.
        accSensroData[11] = 100;
        accSensroData[15] = 100;
        accSensroData[19] = 100;

        orgSensroData[3] = 122;
        orgSensroData[7] = 1;
        orgSensroData[11] = 100;
        orgSensroData[15] = 100;
        orgSensroData[19] = 100;

        gyroSensroData[3] = 122;
        gyroSensroData[7] = 2;
        gyroSensroData[11] = 100;
        gyroSensroData[15] = 100;
        gyroSensroData[19] = 100;
    }

    /**
     * Dispatches on sign; both paths yield the big-endian bytes of the 32-bit two's-complement
     * form.
     */
    private static byte[] convertFromIntToByte4(int value) {
        if (value >= 0) {
            return convertFromPastiveIntToByte4(value);
        } else {
            return convertFromNegativeIntToByte4(value);
        }
    }

    /**
     * -value - 1 equals ~value, and 255 minus each of its bytes restores value, with no borrow
     * since no byte exceeds 255. For -300: 299 gives {0,0,1,43}, leaving FF FF FE D4.
     * Integer.MIN_VALUE also works, because negation overflows back to it and subtracting one
     * gives MAX_VALUE.
     */
    private static byte[] convertFromNegativeIntToByte4(int value) {
        byte[] result = {(byte) 255, (byte) 255, (byte) 255, (byte) 255};
        byte[] tmp = convertFromPastiveIntToByte4(value * -1 - 1);
        result[0] -= tmp[0];
        result[1] -= tmp[1];
        result[2] -= tmp[2];
        result[3] -= tmp[3];
        return result;
    }

    /**
     * Takes base-256 digits from the low end, subtracting each digit before dividing; 300 gives
     * {0,0,1,44}. Valid only for value >= 0, since % on a negative int returns a negative
     * remainder.
     */
    private static byte[] convertFromPastiveIntToByte4(int value) {
        byte[] result = new byte[4];
        int[] tmp = new int[4];
        tmp[3] = value % 256;
        tmp[2] = ((value - tmp[3]) / 256) % 256;
        tmp[1] = (((((value - tmp[3]) / 256) - tmp[2]) / 256) % 256);
        tmp[0] = ((((((value - tmp[3]) / 256) - tmp[2]) / 256) - tmp[1]) / 256) % 256;

        result[0] = (byte) tmp[0];
        result[1] = (byte) tmp[1];
        result[2] = (byte) tmp[2];
        result[3] = (byte) tmp[3];
        return result;
    }

    /**
     * Types 0 and 1 match TYPE_ACCELEROMETER and TYPE_ORIENTATION, and type 4 fills the gyro
     * packet. Any other type returns the orientation packet exactly as it was last written.
     */
    public static byte[] getSensorData(int xVal, int yVal, int zVal, int type) {
        if (type == 0) {
            accSensroData[7] = 0;
            byte[] arrX = convertFromIntToByte4(-1 * xVal);
            accSensroData[8] = arrX[0];
            accSensroData[9] = arrX[1];
            accSensroData[10] = arrX[2];
            accSensroData[11] = arrX[3];

            byte[] arrZ = convertFromIntToByte4(-1 * zVal);
            accSensroData[12] = arrZ[0];
            accSensroData[13] = arrZ[1];
            accSensroData[14] = arrZ[2];
            accSensroData[15] = arrZ[3];

            byte[] arrY = convertFromIntToByte4(yVal);   //交换了Y和Z;
            accSensroData[16] = arrY[0];//这里其实是z
            accSensroData[17] = arrY[1];//这里其实是z
            accSensroData[18] = arrY[2];//这里其实是z
            accSensroData[19] = arrY[3];//这里其实是z

            return accSensroData;
        } else if (type == 1) {
            orgSensroData[7] = 1;
            byte[] arrX = convertFromIntToByte4(xVal);
            orgSensroData[8] = arrX[0];
            orgSensroData[9] = arrX[1];
            orgSensroData[10] = arrX[2];
            orgSensroData[11] = arrX[3];

            byte[] arrY = convertFromIntToByte4(yVal);
            orgSensroData[12] = arrY[0];
            orgSensroData[13] = arrY[1];
            orgSensroData[14] = arrY[2];
            orgSensroData[15] = arrY[3];

            byte[] arrZ = convertFromIntToByte4(-1 * zVal);
            orgSensroData[16] = arrZ[0];
            orgSensroData[17] = arrZ[1];
            orgSensroData[18] = arrZ[2];
            orgSensroData[19] = arrZ[3];

            return orgSensroData;
        } else if (type == 4) {
            orgSensroData[7] = 1;
            byte[] arrX = convertFromIntToByte4(xVal);
            gyroSensroData[8] = arrX[0];
            gyroSensroData[9] = arrX[1];
            gyroSensroData[10] = arrX[2];
            gyroSensroData[11] = arrX[3];

            byte[] arrY = convertFromIntToByte4(yVal);
            gyroSensroData[12] = arrY[0];
            gyroSensroData[13] = arrY[1];
            gyroSensroData[14] = arrY[2];
            gyroSensroData[15] = arrY[3];

            byte[] arrZ = convertFromIntToByte4(zVal);
            gyroSensroData[16] = arrZ[0];
            gyroSensroData[17] = arrZ[1];
            gyroSensroData[18] = arrZ[2];
            gyroSensroData[19] = arrZ[3];

            return gyroSensroData;
        }
        return orgSensroData;
    }
}
