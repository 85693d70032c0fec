package com.cyrorel;

import java.util.HashMap;
import java.util.Map;

/**
 * Action string → result; a callback with no action registered ignores every result.
 */
public class BillingCallback {

    private final Map<String, BillingCallbackResult> actions = new HashMap<>();

    public void addAction(String action, BillingCallbackResult result) {
        // Registering the same action again replaces the earlier result, so each action has at
        // most one result.
        actions.put(action, result);
    }

    public void onResult(int resultCode, String action, String[] args) {
        // An action with no registered result, including a null action, is silently dropped.
        BillingCallbackResult result = actions.get(action);
        if (result != null) {
            result.onResult(resultCode, action, args);
        }
    }
}
