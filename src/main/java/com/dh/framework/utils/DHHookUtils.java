package com.dh.framework.utils;

import android.util.Log;

/**
 * 反射工具
 */
public class DHHookUtils {

    /**
     * Creates the named class through its no-argument constructor; null when it can't be made.
     */
    public static Object getClassInstance(String className) {
        try {
            // Needs an accessible no-argument constructor; a missing class, no such constructor or
            // one that throws all give null.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.d("DHUnion", "no instance of " + className + ": " + e);
            return null;
        }
    }
}
