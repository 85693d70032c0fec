/*
 * Mutable holder of host strings plus an Apollo HTTP log level that defaults to BASIC; every
 * string starts null.
 */
package com.cyrorel.data;

import com.cyrorel.apollo.ApolloHttpLogInterceptor;

public class HostParams {

    public String hostAbroad;
    public String hostAbroadWeb;
    public String hostCashierAbroadWeb;
    public String hostAbroadLog;
    public String hostAbroadApollo;
    public ApolloHttpLogInterceptor.Level hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BASIC;
    public String hostHome;
    public String hostRole;
}
