package com.cyrorel.os;

/**
 * Implemented by the activity that hosts the SDK pages.
 */
public interface IPageManager {

    /** Opens a page of that class on top of the stack. */
    void forward(Class<?> page);

    /** Closes the top page; the host closes when none is left. */
    void back();

    /** Drops every page under the top one, so back no longer returns to them. */
    void clearAllPageStack();
}
