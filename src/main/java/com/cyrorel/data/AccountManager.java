package com.cyrorel.data;

/**
 * Holder of the current account.
 */
public class AccountManager {

    /**
     * Static, so it lasts for the process; null means no account is signed in.
     */
    private static Account currentAccount;

    public static Account getCurrentAccount() {
        return currentAccount;
    }

    public static void setCurrentAccount(Account account) {
        currentAccount = account;
    }

    public static void clearCurrentAccount() {
        currentAccount = null;
    }
}
