package com.snail.mobilesdk.helper.selectlanguage;

/**
 * Called only when a choice is made, after it is saved.
 */
public interface SelectResultCallback {
    /** language: the code chosen, e.g. "en", "zh_CN". */
    void dealSelectLanguage(String language);
}
