/*
 * Downloads a file from a URL into an Images folder under the storage path and reports the outcome
 * through a callback. downLoadPic picks the folder with getSdCardPath and creates it if needed. It
 * then copies the response on a new thread and calls DownLoadPicCallbackListener from that thread,
 * passing either the folder and file name or the error message.
 */
package com.tortetro.util;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Tools {

    public static  void downLoadPic(Activity activity,final String url,final String fileName,final DownLoadPicCallbackListener listener){
        try {
            // An empty url only logs and returns without any callback. A null url throws here and
            // is caught by the outer handler, also without a callback.
            if(!url.isEmpty()){
                final String savePath = getSdCardPath(activity)+"/Download/Images/";
                File file = new File(savePath);
                if(!file.exists()){
                    // The result of mkdirs is not checked. If the folder is still missing, opening
                    // the output file throws and onDownLoadFailure reports it.
                    file.mkdirs();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL tempUrl = new URL(url);
                            URLConnection conn = tempUrl.openConnection();
                            // Connecting and each read are limited to ten seconds.
                            conn.setConnectTimeout(10 * 1000);
                            conn.setReadTimeout(10 * 1000);

                            byte[] bs = new byte[1024];
                            int len;
                            // Both streams are closed when the copy ends, also when it fails.
                            try (InputStream is = conn.getInputStream();
                                 FileOutputStream os = new FileOutputStream(savePath + fileName)) {
                                while ((len = is.read(bs)) != -1) {
                                    os.write(bs, 0, len);
                                }
                            }
                            // Runs on the worker thread, so a listener that touches views has to
                            // move to the UI thread itself. savePath ends with a slash, so
                            // savePath plus fileName is the full file path.
                            listener.onDownLoadSuccess(savePath,fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // getMessage can return null, so the listener may receive a null
                            // message.
                            listener.onDownLoadFailure(e.getMessage());
                        }
                    }
                }).start();
            }else {
                Log.d("TAG","url is null");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static String getSdCardPath(Activity activity) {
        // Uses the external storage root when it is mounted and the app's private files directory
        // otherwise, so the download folder changes with the storage state. activity is used only
        // in the fallback.
        boolean exist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        String sdpath = "";
        if (exist) {
            sdpath = Environment.getExternalStorageDirectory().getPath();
        } else {
            sdpath = activity.getApplication().getFilesDir().getAbsolutePath();
        }
        return sdpath;
    }

    public interface DownLoadPicCallbackListener{
        void onDownLoadSuccess(String path, String fileName);
        void onDownLoadFailure(String msg);
    }

}
