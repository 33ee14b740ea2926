/*
 * Singleton SdkHelper subclass; a nested holder class creates its single instance when getInstance
 * first runs.
 */
package com.dalmetro.sdk;

import com.lh.sdk.SdkHelper;

public class VggSdkHelper extends SdkHelper {
    private static final class SingletonHolder {
        private static final VggSdkHelper INSTANCE = new VggSdkHelper();
    }

    public static VggSdkHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private VggSdkHelper() {
        super();
    }
}
