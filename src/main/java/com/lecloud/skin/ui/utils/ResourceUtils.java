package com.lecloud.skin.ui.utils;

import android.content.Context;

/**
 * The skin's resources by name, in the app's package.
 */
public class ResourceUtils {
    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the app's package.
     */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
