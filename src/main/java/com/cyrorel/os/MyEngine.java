package com.cyrorel.os;

import android.content.Context;

/**
 * SDK engine: holds the application context once any SDK entry point has seen a context.
 */
public class MyEngine {

    private static final MyEngine engine = new MyEngine();
    private Context context;

    public static MyEngine getEngine() {
        return engine;
    }

    public void init(Context context) {
        // The application context is kept so the static engine holds no activity; each call
        // replaces it.
        this.context = context.getApplicationContext();
    }

    /**
     * null until init is first called.
     */
    public Context getContext() {
        return context;
    }
}
