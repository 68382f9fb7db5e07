package com.pelmerio.util;

import android.content.Context;

public class StringUtils {

    /**
     * Returns the string resource with the given entry name.
     */
    public static String getStringByResID(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
