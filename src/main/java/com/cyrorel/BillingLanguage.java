package com.cyrorel;

/**
 * Language of the SDK pages; the code goes to the web pages.
 */
public enum BillingLanguage {
    /**
     * Both Chinese codes carry a region after an underscore; the others are bare language codes.
     */
    ENGLISH("en"), CHINESE_SIMPLIFIED("zh_CN"), CHINESE_TRADITIONAL("zh_TW"), RUSSIAN("ru"), ARABIC("ar"),
    FRENCH("fr"), GERMAN("de"), KOREAN("ko"), TURKIC("tr"), THAI("th"), JAPANESE("ja"), INDONESIAN("in"),
    SPANISH("es"), PORTUGUESE("pt");

    public final String code;

    BillingLanguage(String code) {
        this.code = code;
    }
}
