package com.snail.mobilesdk.collect.crash;

/**
 * What the crash catcher writes into its reports.
 */
public class CatcherInfo {

    /**
     * There is one shared instance, made under the class lock so threads cannot make two.
     */
    private static CatcherInfo sInstance;
    /**
     * The fields start as "" so report lines stay empty rather than "null" until a setter passes
     * null.
     */
    String gameId = "";
    String channelName = "";
    String channelID = "";
    String gameFilePath = "";
    String roleName = "";
    String account = "";

    public static synchronized CatcherInfo getInstance() {
        if (sInstance == null) {
            sInstance = new CatcherInfo();
        }
        return sInstance;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    /** The game's file folder: crash reports go in its "crash" folder, and it is zipped for failure reports. */
    public void setGameFilePath(String gameFilePath) {
        this.gameFilePath = gameFilePath;
    }

    public String getGameFilePath() {
        return gameFilePath;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
