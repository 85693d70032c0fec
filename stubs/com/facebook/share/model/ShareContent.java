// Stand-in for the Facebook share SDK: content handed to the share dialog.
package com.facebook.share.model;

public abstract class ShareContent {
    /** What the share screen shows. */
    public abstract String describe();
}
