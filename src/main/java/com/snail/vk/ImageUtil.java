/*
 * Keeps static image-handling state for the whole process. initUtil stores a context, works out a
 * download folder and builds a spinner progress dialog. The download, dialog and toast members
 * rely on that call having run. downLoadImage fetches a URL on a new thread into that folder and
 * reuses a file already saved under the same name. It then reports the path or an error to a
 * DownLoadImageListener from that thread. getBitmap and deleteBitmap read and remove such a file
 * by its path.
 */
package com.snail.vk;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtil {
	private static final String TAG = "ImageUtil";
	/**
	 * Rebuilt on every initUtil call; showDialog and dismissDialog act on the dialog from the
	 * latest call.
	 */
	private static ProgressDialog progressDialog;
	private static Context myContext;
	/**
	 * Ends in a separator, or is null when external storage is mounted but its app directory is
	 * unavailable; downLoadImage then fails with a message.
	 */
	private static String path;

	public static void initUtil(Context context, String strLoadingTitle) {
		myContext = context;
		path = getPath("/snail/images/");
		progressDialog = new ProgressDialog(myContext);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(strLoadingTitle);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	/**
	 * Returns null for an empty path or on any exception; decodeFile also yields null when the
	 * file cannot be decoded.
	 */
	public static Bitmap getBitmap(String bitmappath){
		try {
			if(!bitmappath.isEmpty()){
				return BitmapFactory.decodeFile(bitmappath);
			}
		} catch (Exception e) {
			Log.d(TAG, "getBitmap Exception " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns quietly for an empty path or a missing file; the result of delete is not checked.
	 */
	public static void deleteBitmap(String bitmappath){
		try {
			if(!bitmappath.isEmpty()){
				File file = new File(bitmappath);
				if(file.exists()){
					file.delete();
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "deleteBitmap Exception " + e.getMessage());
			e.printStackTrace();
		}
	}
	//下载图片
	public static void downLoadImage(final String imgUrl,final DownLoadImageListener downLoadImageListener ) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Both listener methods are called on this worker thread, not the UI thread.
				if (imgUrl.isEmpty()) {
					downLoadImageListener.OnDownLoadImageFailure("imgRrl is empity");
					return;
				}
				InputStream inputStream = null;
				OutputStream outputStream = null;
				String newPath = null;
				File file = null;
				try {

					String name = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length());
					if (path == null) {
						downLoadImageListener.OnDownLoadImageFailure("download path is null");
						return;
					}
					File folder = new File(path);
					if (!folder.exists()) {
						folder.mkdirs();
					}

					file = new File(path + name);
					// An existing file with this name counts as success with no network access, so
					// two URLs ending in the same name share one file.
					if (!file.exists()) {
						URLConnection conn = new URL(imgUrl).openConnection();
						// Connecting and each read are bounded at 10 seconds.
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						inputStream = conn.getInputStream();
						byte[] buffer = new byte[1024];
						outputStream = new FileOutputStream(path + name);
						int byteRead = 0;
						while ((byteRead = inputStream.read(buffer)) != -1)
							outputStream.write(buffer, 0, byteRead);
					}
					newPath=path+name;
					downLoadImageListener.OnDownLoadImageSuccess(newPath);

				} catch (Exception e) {
					e.printStackTrace();
					// A download cut short leaves no partial file to be taken as cached later.
					if (newPath == null && file != null) {
						file.delete();
					}
					downLoadImageListener.OnDownLoadImageFailure(e.getMessage());
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}).start();
		
	}
	
	public static void showDialog() {
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	public static void dismissDialog() {
		progressDialog.dismiss();
	}

	/**
	 * Both branches return a path ending in a separator, so callers can append a bare file name.
	 */
	private static String getPath(String dir) {
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File externalFilesDir = myContext.getExternalFilesDir(dir);
			if (externalFilesDir != null) {
				if (!externalFilesDir.exists()) {
					externalFilesDir.mkdirs();
				}
				// getPath() has no trailing separator, so one is added, as the internal branch
				// keeps the trailing "/" of dir.
				return externalFilesDir.getPath() + File.separator;
			} else {
				return null;
			}
		} else {
			// With a files dir of "<files>" and dir "/snail/images/", this yields
			// "<files>/snail/images/".
			String strPath = myContext.getFilesDir().getPath() + dir;
			File internalFilesDir = new File(strPath);
			if (!internalFilesDir.exists()) {
				internalFilesDir.mkdirs();
			}
			return strPath;
		}
	}

	/**
	 * Uses the context stored by initUtil, so initUtil must have been called first.
	 */
	public static void showToast(String message) {
		Toast.makeText(myContext, message, Toast.LENGTH_SHORT).show();
	}

}
