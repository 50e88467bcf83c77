/*
 * Holds the fixed type number under which this build's cloud configuration is looked up.
 */
package com.ixvotec.base.util;

/**
 * 构建配置
 */
public class Configure {
    /** 云端配置中内推功能的类型 */
    private static final int CLOUD_FUNCTION_TYPE = 1;

    /**
     * 云端配置的功能类型, under which the internal push's sections (the banner's) are pulled.
     */
    public static int getCloudFunctionType() {
        return CLOUD_FUNCTION_TYPE;
    }
}
