/*
 * Resolves resource ids by name at runtime through Resources.getIdentifier, so no generated R
 * constants are needed; an unknown name yields 0.
 */
package com.galrodex.thirdPlatform.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package.
 */
public class ResourceUtils {
    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
