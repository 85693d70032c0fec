/*
 * Holds the Unity game object and method that receive native messages, and delivers JSON messages
 * to them through UnityPlayer.UnitySendMessage. Both targets are static fields that start as
 * "UNITY_GAME_OBJECT" and "OnMessage", and onInitMessage replaces them for every caller.
 * onSendUnityMessage builds a message with "method" and comma-joined "data", then passes it down
 * the onPlatformMessage overloads, which fill in the stored method and game object.
 */
package com.pelverel.message;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnityOnMessage {
    private static UnityOnMessage unityOnMessage;
    private static String TAG = UnityOnMessage.class.getSimpleName();
    private static String UNITY_GAME_OBJECT = "UNITY_GAME_OBJECT";
    private static String UNITY_METHOD_NAME = "OnMessage";

    public static UnityOnMessage getInstance() {
        if (unityOnMessage == null) {
            unityOnMessage = new UnityOnMessage();
        }
        return unityOnMessage;
    }

    public void onInitMessage(String gameObject) {
        onInitMessage(gameObject, UNITY_METHOD_NAME);
    }

    public void onInitMessage(String gameObject, String methodName) {
        this.UNITY_GAME_OBJECT = gameObject;
        this.UNITY_METHOD_NAME = methodName;
    }

    public void onPlatformMessage(String msgBody) {
        onPlatformMessage(UNITY_METHOD_NAME, msgBody);
    }

    public void onPlatformMessage(String methodName, String msgBody) {
        onPlatformMessage(UNITY_GAME_OBJECT, methodName, msgBody);
    }

    public void onPlatformMessage(String gameObjectName, String methodName, String msgBody) {
        UnityPlayer.UnitySendMessage(gameObjectName, methodName, msgBody);
    }

    public void onSendUnityMessage(String methodName, Object[] params){
        try {
            JSONObject msgBody = new JSONObject();
            msgBody.put("method", methodName);
            if (params != null && params.length > 0) {
                StringBuilder  dataInfo = new StringBuilder();
                for (Object param : params) {
                    dataInfo.append(param).append(",");
                }
                // Each field is followed by a comma, so the last character is always that trailing
                // comma and is cut off; {"u1", 7} gives "u1,7". Null or empty params send a single
                // space instead.
                msgBody.put("data", dataInfo.length() > 0 ? dataInfo.toString().substring(0,dataInfo.length() - 1) : dataInfo.toString());
            }else{
                msgBody.put("data", " ");
            }
            // Only the method is logged, the data may hold login tokens
            Log.d(TAG, " Send UnityMessage = " + methodName);
            onPlatformMessage(msgBody.toString());
        }catch (Exception e){
            Log.e(TAG,"UnityMessage Send Error:",e);
        }
    }
}
