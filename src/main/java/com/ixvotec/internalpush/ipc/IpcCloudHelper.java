/*
 * Singleton that returns the address the cloud configuration was pulled from, read from
 * CommonConfig on each call, with a suffix appended.
 */
package com.ixvotec.internalpush.ipc;

import com.ijinshan.cloudconfig.common.CommonConfig;

/**
 * 云端配置助手: what the internal push asks of the cloud-config client.
 */
public class IpcCloudHelper {
    private static final IpcCloudHelper sInstance = new IpcCloudHelper();

    public static IpcCloudHelper getInstance() {
        return sInstance;
    }

    /**
     * 内推云端配置的地址: where the config was pulled from, followed by params (may be empty).
     */
    public String innpush_getUrl(String params) {
        // Plain concatenation: params must bring its own separator, e.g. "?a=1".
        return CommonConfig.getInstanse().getConfigUrl() + params;
    }
}
