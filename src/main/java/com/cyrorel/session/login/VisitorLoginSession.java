package com.cyrorel.session.login;

import com.cyrorel.net.http.HttpSession;

/**
 * Signs the device in as a visitor; code 1 answers the device's visitor account (aid, name).
 */
public class VisitorLoginSession extends HttpSession {

    /**
     * The server decides from deviceId which visitor account to answer with.
     */
    public VisitorLoginSession(String deviceId) {
        super("/billing/visitor/login");
        put("deviceId", deviceId);
    }
}
