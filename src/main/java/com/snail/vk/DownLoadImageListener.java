/*
 * Receives the outcome of an image download: the saved file path, or a failure message.
 */
package com.snail.vk;

public interface DownLoadImageListener {
	public void OnDownLoadImageSuccess(String path);
	public void OnDownLoadImageFailure(String msg);
}
