/*
 * Constants for CloseCGVideo's toasts: gravity flags pairing a vertical edge with a horizontal
 * one, or the center, plus the platform's short and long toast lengths.
 */
package com.tortetro.anysdk.closevideo;

import android.view.Gravity;
import android.widget.Toast;

public class ToastLocation { 

	public static int LEFT_TOP = Gravity.TOP | Gravity.LEFT;  //左上角
	public static int RIGHT_TOP = Gravity.TOP | Gravity.RIGHT;  //右上角
	public static int LEFT_BOTTOM = Gravity.BOTTOM | Gravity.LEFT;  //左下角
	public static int RIGHT_BOTTOM = Gravity.BOTTOM | Gravity.RIGHT;  //右下角
	public static int CENTER = Gravity.CENTER;  //中间位置	

	public static int TOAST_SHORT_DURATION = Toast.LENGTH_SHORT;
	public static int TOAST_LONG_DURATION = Toast.LENGTH_LONG;
}
