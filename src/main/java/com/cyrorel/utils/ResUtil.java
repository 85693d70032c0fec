package com.cyrorel.utils;

import android.content.Context;
import android.content.res.Resources;

import com.cyrorel.os.MyEngine;

/**
 * String resources of the host app by name; a missing name throws Resources.NotFoundException.
 */
public class ResUtil {

    public static String getString(String name) {
        Context context = MyEngine.getEngine().getContext();
        // The lookup uses the host app's package. getIdentifier returns 0 for an unknown name.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException("string " + name);
        }
        return context.getString(id);
    }
}
