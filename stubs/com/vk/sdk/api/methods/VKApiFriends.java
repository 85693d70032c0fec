// Stand-in for the VK Android SDK: friends.* requests.
package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public class VKApiFriends {
    public VKRequest get(VKParameters params) {
        return new VKRequest("friends.get", params);
    }

    public VKRequest getAppUsers(VKParameters params) {
        return new VKRequest("friends.getAppUsers", params);
    }
}
