// Stand-in for the VK Android SDK: how an uploaded image is encoded.
package com.vk.sdk.api.photo;

public class VKImageParameters {
    public String imageType;

    public static VKImageParameters pngImage() {
        VKImageParameters parameters = new VKImageParameters();
        parameters.imageType = "png";
        return parameters;
    }
}
