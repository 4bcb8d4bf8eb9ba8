package com.galtenor.assetsonly;

/**
 * Entry point of the hot-update SDK; holds the must jar's class loader.
 */
public class LebianSdk {

    /**
     * Set by SdkJarManager.load once the must jar is loaded; null until then.
     */
    public static ClassLoader MUST_CL;
}
