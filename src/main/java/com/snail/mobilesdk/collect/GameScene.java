package com.snail.mobilesdk.collect;

/**
 * The scene the player is in, as the game last set it.
 */
public class GameScene {

    /**
     * Until the game sets a scene, reports carry an empty scene. A null that is passed in is kept
     * as null.
     */
    private static String sSceneId = "";

    public static void setSceneId(String sceneId) {
        sSceneId = sceneId;
    }

    public static String getSceneId() {
        return sSceneId;
    }
}
