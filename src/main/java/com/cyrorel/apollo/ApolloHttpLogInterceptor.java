package com.cyrorel.apollo;

/**
 * Log levels of the Apollo HTTP client.
 */
public class ApolloHttpLogInterceptor {

    /**
     * BASIC is the only level that can be chosen.
     */
    public enum Level {
        BASIC
    }
}
