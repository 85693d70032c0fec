/*
 * Exposes VK social features (sharing, inviting friends, fetching friend lists and downloading an
 * image) as instance methods that each forward their arguments unchanged to the shared
 * VKShareManager singleton. The share and friend calls rely on the VK helper that
 * VKShareManager.initVK creates, so initVK must have run before them.
 */
package com.tortetro.sdk;

import android.app.Activity;

/**
 * 平台SDK控制类
 */
public class PlatformManager {

    // 封装VK方法
    public void onVKShare(final Activity activity, final String title, final String content, final String imgURL,
            final String contentLink) {
        VKShareManager.getInstance().onVKShare(activity, title, content, imgURL, contentLink);
    }

	// 邀请VK好友
    public void applyVkFriends(final Activity activity, final String title, final String content) {
        VKShareManager.getInstance().applyVkFriends(activity, title, content);
    }

	// 返回VK的安装游戏的好友
    public void requestVkInstallFriendsList(Activity activity) {
        VKShareManager.getInstance().requestVkInstallFriendsList(activity);
	}

	// 返回VK好友
    public void requestVkFriendsList(Activity activity) {
        VKShareManager.getInstance().requestVkFriendsList(activity);
	}

	// 下载图片
    public void downLoadImgFile(final Activity activity, final String strImageName, final String strURL) {
        VKShareManager.getInstance().downLoadImgFile(activity, strImageName, strURL);
	}

}
