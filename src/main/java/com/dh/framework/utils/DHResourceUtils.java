/*
 * Looks up resource ids by name and type in the app's own package at runtime, so code can refer to
 * resources without the generated R class. Each typed getter passes a fixed type string to one
 * shared lookup, and getString resolves the id before reading the text.
 */
package com.dh.framework.utils;

import android.content.Context;

public class DHResourceUtils {
    private static final String ID_TYPE = "id";
    private static final String LAYOUT_TYPE = "layout";
    private static final String STYLE_TYPE = "style";
    private static final String DRAWABLE_TYPE = "drawable";
    private static final String STRING_TYPE = "string";

    public static int getId(String id, Context activity) {
        return findResourceId(id, ID_TYPE, activity);
    }

    public static int getLayout(String layout, Context activity) {
        return findResourceId(layout, LAYOUT_TYPE, activity);
    }

    public static int getStyle(String styleName, Context activity) {
        return findResourceId(styleName, STYLE_TYPE, activity);
    }

    public static int getDrawable(String image, Context activity) {
        return findResourceId(image, DRAWABLE_TYPE, activity);
    }

    public static int getStringId(String str, Context activity) {
        return findResourceId(str, STRING_TYPE, activity);
    }

    /**
     * If the name is not found, the id is 0, and Resources.getString throws
     * Resources.NotFoundException for that id.
     */
    public static String getString(String str, Context activity) {
        return activity.getResources().getString(getStringId(str, activity));
    }

    /**
     * Repeats getIdentifier up to three times while it returns 0, then returns 0 if the resource
     * was still not found. A found id ends the loop at once.
     */
    private static int findResourceId(String name, String resType, Context activity) {
        int resId = 0;
        int count = 0;
        do {
            resId = activity.getResources().getIdentifier(name, resType, activity.getPackageName());
            count++;
        } while (resId == 0 && count < 3);

        return resId;

    }
}
