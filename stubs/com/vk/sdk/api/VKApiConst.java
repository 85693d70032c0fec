// Stand-in for the VK Android SDK: parameter names.
package com.vk.sdk.api;

public class VKApiConst {
    public static final String FIELDS = "fields";
}
