package com.cyrorel;

/**
 * Result of one action: code 1 is success; args depend on the action.
 */
public interface BillingCallbackResult {
    /**
     * The action is passed back, so one result object can be registered for several actions.
     */
    void onResult(int resultCode, String action, String[] args);
}
