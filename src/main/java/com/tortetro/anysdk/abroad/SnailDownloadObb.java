package com.tortetro.anysdk.abroad;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.snail.mobilesdk.core.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 海外版obb：把obb目录中的主扩展文件解压到应用的files目录
 */
public class SnailDownloadObb {

	private static final String TAG = "SnailDownloadObb";

	public static void downLoadObb(Activity activity) {
		String packageName = activity.getPackageName();
		File obb;
		try {
			int versionCode = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			// The main expansion file name: versionCode 12 gives "main.12.<package>.obb" in
			// getObbDir().
			obb = new File(activity.getObbDir(), "main." + versionCode + "." + packageName + ".obb");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "downLoadObb: no package info", e);
			return;
		}
		// No file means nothing is unpacked; only a warning is logged.
		if (!obb.isFile()) {
			Log.w(TAG, "downLoadObb: " + obb + " is not there, Google Play download is not available");
			return;
		}
		try {
			// A failure is logged, not thrown, and files already written stay.
			unzip(obb, activity.getFilesDir());
			Log.d(TAG, "downLoadObb: unpacked " + obb + " into " + activity.getFilesDir());
		} catch (IOException e) {
			Log.e(TAG, "downLoadObb: unpack failed", e);
		}
	}

	private static void unzip(File zip, File dir) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				File target = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Entries may come without their directory entries, so the parents are made for
				// each file. An existing file of the same name is overwritten.
				target.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(target)) {
					FileUtil.copy(in, out);
				}
			}
		}
	}
}
