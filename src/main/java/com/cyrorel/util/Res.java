package com.cyrorel.util;

import com.cyrorel.utils.ResUtil;

/**
 * String resources by name; a missing name gives "".
 */
public class Res {

    public static String getString(String name) {
        try {
            return ResUtil.getString(name);
        } catch (Exception e) {
            LogInfo.d("@CyroRel.Res", "no string " + name);
            return "";
        }
    }
}
