package com.galtenor.assetsonly.util;

import dalvik.system.PathClassLoader;

/**
 * Builds the class loader for the must jar in the ":lebian.bugreport" process.
 */
public class ClassLoaderFactory {

    /**
     * Returns a PathClassLoader over dexPath. optimizedDir and the two flags are unused: the
     * platform picks where optimized dex goes.
     */
    public static ClassLoader create(String dexPath, String optimizedDir, String libPath, ClassLoader parent,
                                     boolean unused1, boolean unused2) {
        // Only dexPath, libPath and parent reach the loader. PathClassLoader has no
        // optimized-directory argument.
        return new PathClassLoader(dexPath, libPath, parent);
    }
}
