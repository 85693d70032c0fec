package com.gardatix.twitter;

public final class R {

    private R() {

    }

}
