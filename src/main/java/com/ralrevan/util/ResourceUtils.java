/*
 * Resolves a drawable resource id from its name at run time; getIdentifier yields 0 when nothing
 * matches.
 */
package com.ralrevan.util;

import android.content.Context;

public class ResourceUtils {
    public static int getResourceIdForDrawable(Context con,String className, String resourceName) {
        return con.getResources().getIdentifier(resourceName, "drawable",className);
    }
}
