package com.tortetro.sdk;

/**
 * Language constants.
 */
public class LanguageConsts {
    //定义语种

    /**
     * english.
     */
    public static final int LANGUAGE_ENGLISH = 100;
    /**
     * simplified chinese.
     */
    public static final int LANGUAGE_SIMPLIFIED = 101;
    /**
     * traditional chinese.
     */
    public static final int LANGUAGE_TRADITIONAL = 102;
    /**
     * russian.
     */
    public static final int LANGUAGE_RUSSIAN = 103;
    /**
     * arab.
     */
    public static final int LANGUAGE_ARAB = 104;
    /**
     * french.
     */
    public static final int LANGUAGE_FRENCH = 105;
    /**
     * german.
     */
    public static final int LANGUAGE_GERMAN = 106;
    /**
     * korea.
     */
    public static final int LANGUAGE_KOREA = 107;
    /**
     * turkish.
     */
    public static final int LANGUAGE_TURKISH = 108;
    /**
     * thailand.
     */
    public static final int LANGUAGE_THAILAND = 109;
    /**
     * japanese.
     */
    public static final int LANGUAGE_JAPANESE = 110;
    /**
     * indonesia.
     */
    public static final int LANGUAGE_INDONESIA = 111;
    /**
     * spanish.
     */
    public static final int LANGUAGE_SPANISH = 112;
    /**
     * portuguese.
     */
    public static final int LANGUAGE_PORTUGUESE = 113;
}
