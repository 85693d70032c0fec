package com.cyrorel;

/**
 * NORMAL is the only type and is also DataCache's default.
 */
public enum BillingLoginCallbackType {
    NORMAL
}
