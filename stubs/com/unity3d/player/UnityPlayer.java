// Stand-in for the Unity engine's player view: the engine itself is not rebuilt here.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Delivers a message to a game object: here it is printed and logged under tag Unity. */
    public static void UnitySendMessage(String obj, String method, String msg) {
        // This stub only prints and logs; Unity delivers the message to the named object.
        String line = "UnitySendMessage " + obj + "." + method + " " + msg;
        System.out.println(line);
        Log.i("Unity", line);
    }
}
