// Stand-in for the VK Android SDK: the permission names a sign-in asks for.
package com.vk.sdk;

public class VKScope {
    public static final String FRIENDS = "friends";
    public static final String WALL = "wall";
    public static final String PHOTOS = "photos";
    public static final String MESSAGES = "messages";
    public static final String DOCS = "docs";
    public static final String GROUPS = "groups";
}
