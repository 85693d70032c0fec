/*
 * Five callbacks, each taking a single string argument and returning nothing.
 */
package com.tortetro.anysdk.closevideo;

public interface U3DInterface {
	
	void onGetJSTorteTroUiId(String param);
	
	void closeCGVideo(String param);
	
	void onGetJSTorteTroWebTime(String param);
	/**
	 * 热更接口
	 */
	void onSoHotFix(String soInfoString);
	void onQrCodeCallback(String param);
}
