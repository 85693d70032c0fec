package com.cyrorel;

/**
 * Billing back-end flavour.
 */
public enum BillingVersion {
    /**
     * DataCache uses GOOGLE until setVersion is called.
     */
    GOOGLE, GOOGLE_JAPAN
}
