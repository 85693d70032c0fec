package com.cyrorel.data;

/**
 * A third-party sign-in waiting for BlackDialogPage.
 */
public class BlackDialogAccount {
    /**
     * A plain holder with public fields; nothing here checks their values.
     */
    public Account account;
    public String userName;
    public String userId;
    public String token;
    public String secret;
}
