/*
 * Exposes static entry points that forward to the mobile SDK's collection, crash, device,
 * permission, language and upgrade helpers, and sends results back through SnailMobileSDKForUnity
 * callbacks. Work that reports events or needs the UI thread is posted to a handler on the main
 * looper and wrapped in try/catch, so a failing call only logs. Getters run on the calling thread
 * and turn most exceptions into a fallback such as null, -1, 0, false or an empty string.
 * initMobile should run first: it captures the shared mainActivity that posted tasks read when
 * they run, and it resets the GoogleBreakpad flag. Posts to the one handler run in the order they
 * are posted, so an init call posted from a thread runs before the events that thread posts after
 * it. pullPastPadString blocks its caller while it waits up to five seconds for a main-thread
 * clipboard read.
 */
package com.tortetro.mobilesdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.collect.action.ActionLog;
import com.snail.mobilesdk.collect.ads.AdsLog;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.collect.crash.CrashLog;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.mobilesdk.helper.DeviceInfo;
import com.snail.mobilesdk.helper.SnailUtil;
import com.snail.mobilesdk.helper.VolumeUtil;
import com.snail.mobilesdk.helper.selectlanguage.SelectResultCallback;
import com.snail.mobilesdk.upgrade.CheckUpdateListener;
import com.snail.mobilesdk.upgrade.VersionUtil;
import com.pelverel.googlebreakpad.GoogleBreakpad;
import com.pelverel.message.SnailMobileSDKForUnity;
import com.pelverel.message.UnityOnMessage;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class MobileSDKUtil {

    /**
     * Log tag shared by every LogUtil call in this class, so all bridge logging can be filtered
     * under one name.
     */
    public static final String TAG = "PlatformCenter";
    /**
     * Created once at class load and bound to the main looper, so every Runnable posted through it
     * runs on the main thread in post order, whichever thread called the wrapper. The wrappers log
     * their "after" line as soon as the post is queued, which is usually before the posted work
     * has run.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Activity handed to SDK calls that need one. It starts null and is set by initMobile or
     * setActivity. Posted tasks read it when they run, not when they are posted, so a later
     * setActivity also changes the activity that already-queued tasks use. Calls made before
     * either setter pass null on.
     */
    public static Activity mainActivity = null;
    /**
     * Last clipboard text read on the main thread by pullPastPadString; volatile so the polling
     * thread sees the write. It keeps its value between calls, so after a timeout the caller gets
     * the previous read, or null if no read has succeeded yet.
     */
    private static volatile String clipboardContent;
    /**
     * Set to true by the main-thread read once clipboardContent holds the new text; volatile
     * because the waiting thread polls it without a lock.
     */
    private static volatile boolean isGetClipboardContent;


    /**
     * Unity初始化
     *
     * @param isDebug 是否处于调试状态
     */
    public static void initMobile(boolean isDebug) {
        // Passes a null receiver, so the name check in the two-argument form skips onInitMessage
        // and no receiver is registered here. The debug level, the activity capture and the
        // GoogleBreakpad reset still happen.
        initMobile(null, isDebug);
    }
    /**
     * Unity初始化
     *
     * @param gameObject 信息接受者
     * @param isDebug 是否处于调试状态
     */
    public static void initMobile(String gameObject, boolean isDebug) {
        // Only a non-null, non-empty name reaches onInitMessage; null or "" skip the call.
        if (gameObject != null && !gameObject.equals("")) {
            UnityOnMessage.getInstance().onInitMessage(gameObject);
        }
        // Debug logging is only ever switched on here: passing false makes no call, so it does not
        // undo a level set by an earlier call.
        if (isDebug) {
            SnailUtil.setDebugLogLevel();
        }
        // Captured on the calling thread at init time from the Unity player; setActivity can
        // replace it later.
        mainActivity = UnityPlayer.currentActivity;
        //禁用GoogleBreakpad
        GoogleBreakpad.enable = false;
        LogUtil.d(TAG, "=========================== Unity init enable===========================" + GoogleBreakpad.enable);
    }

    /**
     * 是否启用GoogleBreakpad
     */
    public static void isOpenGoogleBreakpad(boolean enable) {
        // Writes the static flag directly. initMobile always sets it back to false, so call this
        // after initMobile for the setting to stay in effect.
        GoogleBreakpad.enable = enable;
    }

    public static void setUploadTraceLogCallback(int level) {
        LogUtil.d(TAG, "=========================== is empit function ===========================");
    }

    /**
     * Replaces the shared activity for later posts and for ones already queued; there is no null
     * check, so passing null clears it.
     */
    public static void setActivity(Activity activity) {
        mainActivity = activity;
    }

    /**
     * Registers the message receiver alone, without the debug, activity and GoogleBreakpad steps
     * of initMobile; null or empty names are ignored.
     */
    public static void setGamObject(String gameObject) {
        if (gameObject != null && !gameObject.isEmpty()) {
            UnityOnMessage.getInstance().onInitMessage(gameObject);
        }
    }


    /**
     * Starts the version check on the main thread with the shared activity and forwards the result
     * string unchanged to onCheckNewVersion. If starting the check throws, the exception is only
     * logged and this class sends nothing to the receiver.
     */
    public static void checkNewVersion(final String url) {
        LogUtil.d(TAG, "=========================== before checkNewVersion ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    VersionUtil.checkNewVersion(mainActivity, url, new CheckUpdateListener() {
                        @Override
                        public void onCheckFinished(String result) {
                            SnailMobileSDKForUnity.getInstance().onCheckNewVersion(result);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "checkNewVersion error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after checkNewVersion ===========================");
    }

    /**
     * Same check as checkNewVersion, but through the VersionUtil overload that takes no listener,
     * so this class forwards no result to the receiver.
     */
    public static void checkNewVersionNoCallback(final String url) {
        LogUtil.d(TAG, "=========================== before checkNewVersionNoCallback ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    VersionUtil.checkNewVersion(mainActivity, url);
                } catch (Exception e) {
                    LogUtil.e(TAG, "checkNewVersion error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after checkNewVersionNoCallback ===========================");
    }


    /**
     * The three ads wrappers hand their arguments unchanged to AdsLog on the main thread. Since
     * they share one handler, a start posted before a stop from the same thread is also delivered
     * first.
     */
    public static void adsOnStart(final String url, final String siteID, final int mediaType) {
        LogUtil.d(TAG, "=========================== before onStart ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdsLog.onStart(url, siteID, mediaType);
                } catch (Exception e) {
                    LogUtil.e(TAG, "adsOnStart error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after onStart ===========================");
    }

    public static void adsOnStop(final String url, final String siteID, final int mediaType) {
        LogUtil.d(TAG, "=========================== before onStop ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdsLog.onStop(url, siteID, mediaType);
                } catch (Exception e) {
                    LogUtil.e(TAG, "adsOnStop error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after onStop ===========================");
    }

    /**
     * Same pattern as adsOnStart, with the event ID passed through as given.
     */
    public static void adsEvent(final String url, final String siteID, final String eventID, final int mediaType) {
        LogUtil.d(TAG, "=========================== before event ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdsLog.event(url, siteID, eventID, mediaType);
                } catch (Exception e) {
                    LogUtil.e(TAG, "adsEvent error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after event ===========================");
    }

    /**
     * Each action wrapper from here on posts one ActionLog call with its arguments unchanged, and
     * failures are logged per call without stopping later posts. Because the handler runs posts in
     * order, posting actionInit before the login, role and lifecycle wrappers from one thread
     * means ActionLog.init runs first.
     */
    public static void actionInit(final int gameID, final String pushID) {
        LogUtil.d(TAG, "=========================== before actionInit ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.init(gameID, pushID);
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionInit error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionInit ===========================");
    }

    /**
     * The parameters are final because the anonymous Runnable reads them after this method has
     * returned.
     */
    public static void actionLogin(final String username, final String userID, final int zoneID, final String zoneInfo, final boolean isReg, final int type) {
        LogUtil.d(TAG, "=========================== before actionLogin ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.login(username, userID, zoneID, zoneInfo, isReg, type);
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionLogin error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionLogin ===========================");
    }

    public static void actionCreateRole(final String userID, final int zoneID, final boolean isOn) {
        LogUtil.d(TAG, "=========================== before actionCreateRole ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.createRole(userID, zoneID, isOn);
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionCreateRole error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionCreateRole ===========================");
    }

    /**
     * actionOnStop and actionOnStart are separate posts, so ActionLog sees them in the order the
     * caller makes them from one thread.
     */
    public static void actionOnStop() {
        LogUtil.d(TAG, "=========================== before actionOnStop ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.onStop();
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionOnStop error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionOnStop ===========================");
    }

    public static void actionOnStart() {
        LogUtil.d(TAG, "=========================== before actionOnStart ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.onStart();
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionOnStart error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionOnStart ===========================");
    }

    public static void actionActivate() {
        LogUtil.d(TAG, "=========================== before actionActivate ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.activate();
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionActivate error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionActivate ===========================");
    }

    /**
     * The completion flag and the time value go to ActionLog as given; no unit conversion is done
     * here.
     */
    public static void actionLoadResource(final boolean isComplete, final int timeConsumed) {
        LogUtil.d(TAG, "=========================== before actionLoadResource ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.loadResource(isComplete, timeConsumed);
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionLoadResource error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionLoadResource ===========================");
    }

    public static void actionLaunch() {
        LogUtil.d(TAG, "=========================== before actionLaunch ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.launch();
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionLaunch error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionLaunch ===========================");
    }

    public static void actionExit(final int exitType) {
        LogUtil.d(TAG, "=========================== before actionExit ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.exit(exitType);
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionExit error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionExit ===========================");
    }

    public static void enterGame() {
        LogUtil.d(TAG, "=========================== before enterGame ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.enterGame();
                } catch (Exception e) {
                    LogUtil.e(TAG, "enterGame error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after enterGame ===========================");
    }

    public static void sendDeviceFrame(final int frame) {
        LogUtil.d(TAG, "=========================== before sendDeviceFrame ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.sendDeviceFrame(frame);
                } catch (Exception e) {
                    LogUtil.e(TAG, "sendDeviceFrame error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after sendDeviceFrame ===========================");
    }


    /**
     * 监听内存回收事件，并转发给Unity
     */
    public static void unityTrimMemoryListener() {
        // Registration happens on the main thread. Every trim level the SDK later reports is
        // forwarded to onUnityTrimMemoryListener as the raw int, with no filtering here.
        LogUtil.d(TAG, "=========================== before unityTrimMemoryListener ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileSDK.setCallListener(new MobileSDK.OnMemoryCallbacks() {
                        @Override
                        public void componentCallbacks(int level) {
                            SnailMobileSDKForUnity.getInstance().onUnityTrimMemoryListener(level);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "unityTrimMemoryListener error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after unityTrimMemoryListener ===========================");
    }

    /**
     * Fills the CatcherInfo instance with the game and channel fields and then starts the catcher
     * with the shared activity, all inside one posted task, so other main-thread work cannot run
     * between the setters and the init. supportCellNumber goes to initExceptionCatcher rather than
     * onto CatcherInfo.
     */
    public static void crashInitExceptionCatcher(final String gameId, final String channelName, final String channelID, final boolean supportCellNumber, final String gameFilePath) {
        LogUtil.d(TAG, "=========================== before crashInitExceptionCatcher ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // crashSetRoleName and crashSetAccount also write through
                    // CatcherInfo.getInstance(), after this task when they are posted later from
                    // the same thread.
                    CatcherInfo catcherInfo = CatcherInfo.getInstance();
                    catcherInfo.setGameId(gameId);
                    catcherInfo.setChannelName(channelName);
                    catcherInfo.setChannelID(channelID);
                    catcherInfo.setGameFilePath(gameFilePath);
                    CrashLog.initExceptionCatcher(mainActivity, catcherInfo, supportCellNumber);
                } catch (Exception e) {
                    LogUtil.e(TAG, "crashInitExceptionCatcher error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after crashInitExceptionCatcher ===========================");
    }

    /**
     * Same steps as crashInitExceptionCatcher, but run directly on the calling thread, so the
     * catcher is set up before this method returns instead of whenever the main looper reaches the
     * post. mainActivity is read at once, so it must already be set.
     */
    public static void crashInitExceptionCatcherNew(final String gameId, final String channelName, final String channelID, final boolean supportCellNumber, final String gameFilePath) {
        LogUtil.d(TAG, "=========================== before crashInitExceptionCatcherNew ===========================");
        try {
            CatcherInfo catcherInfo = CatcherInfo.getInstance();
            catcherInfo.setGameId(gameId);
            catcherInfo.setChannelName(channelName);
            catcherInfo.setChannelID(channelID);
            catcherInfo.setGameFilePath(gameFilePath);
            CrashLog.initExceptionCatcher(mainActivity, catcherInfo, supportCellNumber);
        } catch (Exception e) {
            LogUtil.e(TAG, "crashInitExceptionCatcherNew error ", e);
        }

        LogUtil.d(TAG, "=========================== after crashInitExceptionCatcherNew ===========================");
    }


    /**
     * Posted, so the role name is written after any crashInitExceptionCatcher task posted earlier
     * from the same thread has run; crashInitExceptionCatcherNew runs inline and has therefore
     * already finished.
     */
    public static void crashSetRoleName(final String roleName) {
        LogUtil.d(TAG, "=========================== before crashSetRoleName ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CatcherInfo catcherInfo = CatcherInfo.getInstance();
                    catcherInfo.setRoleName(roleName);
                } catch (Exception e) {
                    LogUtil.e(TAG, "crashSetRoleName error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after crashSetRoleName ===========================");
    }

    public static void crashSetAccount(final String account) {
        LogUtil.d(TAG, "=========================== before crashSetAccount ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CatcherInfo catcherInfo = CatcherInfo.getInstance();
                    catcherInfo.setAccount(account);
                } catch (Exception e) {
                    LogUtil.e(TAG, "crashSetAccount error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after crashSetAccount ===========================");
    }

    /**
     * The scene ID goes to GameScene, not to CatcherInfo; like the other crash setters, it is
     * applied on the main thread.
     */
    public static void crashSetSceneId(final String sceneID) {
        LogUtil.d(TAG, "=========================== before crashSetSceneId ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    GameScene.setSceneId(sceneID);
                } catch (Exception e) {
                    LogUtil.e(TAG, "crashSetSceneId error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after crashSetSceneId ===========================");
    }

    /**
     * 测试java层崩溃
     */
    public static void crashTestJava() {
        // The RuntimeException is thrown inside the posted Runnable with no try block, so it
        // escapes to the main thread's uncaught exception handling, where a catcher set up by
        // crashInitExceptionCatcher can see it. This method itself returns normally before the
        // throw happens.
        LogUtil.d(TAG, "=========================== before crashTestJava ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                throw (new RuntimeException("测试 java 崩溃上传"));
            }
        });
        LogUtil.d(TAG, "=========================== after crashTestJava ===========================");
    }

    /**
     * 测试native层崩溃
     */
    public static void crashTestNative() {
        // Also posted and unguarded, so the native test crash happens on the main thread after
        // this method returns, and any Java exception from testCrash escapes just as in
        // crashTestJava.
        LogUtil.d(TAG, "=========================== before crashTestNative ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                GoogleBreakpad.testCrash();
            }
        });
        LogUtil.d(TAG, "=========================== after crashTestNative ===========================");
    }


    /**
     * 发送更新信息到服务器，每个生命周期只发送一次
     */
    public static void sendUpdateInfo(final String jsonData) {
        // Runs on the calling thread. The life cycle ID is saved under update_info_life_id only in
        // onSuccess. A failed send therefore keeps the old value, and a later call in the same
        // life cycle tries again; after one success, every further call in that life cycle stops
        // at the comparison. The comparison ignores case.
        LogUtil.d(TAG, "=========================== before sendUpdateInfo ===========================");
        try {
            String lifeId = ShareUtil.read("update_info_life_id", "");
            if (lifeId.equalsIgnoreCase(CommonUtil.getLifeCycleId())) {
                LogUtil.d(TAG, "uploaded this sendUpdateInfo before. ignore this time.");
                return;
            }

            // Both callbacks forward the server string to onSendUpdateInfo on whatever thread
            // CrashLog calls them on; unlike uploadLogFile, they are not re-posted to the main
            // handler.
            CrashLog.sendUpdateInfo(jsonData, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.d(TAG, "====================SendUpdateInfoOnSuccess result is "
                            + s);
                    SnailMobileSDKForUnity.getInstance().onSendUpdateInfo(true, s);
                    // Saved after the receiver is notified, so if onSendUpdateInfo throws, the ID
                    // is never written and the next call sends again.
                    ShareUtil.save("update_info_life_id", CommonUtil.getLifeCycleId());
                }

                @Override
                public void onFailure(String s, Throwable throwable) {
                    LogUtil.d(TAG, "====================SendUpdateInfoOnFailure error is " + s);
                    SnailMobileSDKForUnity.getInstance().onSendUpdateInfo(false, s);
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "sendUpdateInfo error ", e);
        }
        LogUtil.d(TAG, "=========================== after sendUpdateInfo ===========================");
    }

    /**
     * 发送服务器接口
     */
    public static void sendkartunToServer(final String url, final String json) {
        // Nothing is posted here: the request starts on the calling thread, and the receiver gets
        // true with the result, or false with the error text. The Throwable is not passed on.
        LogUtil.d(TAG, "=========================== before sendkartunToServer ===========================");
        try {
            CrashLog.sendkartunToServer(url, json, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.d(TAG, "====================SendkartunToServerOnSuccess result is "
                            + s);
                    SnailMobileSDKForUnity.getInstance().onSendkartunToServer(true, s);
                }

                @Override
                public void onFailure(String s, Throwable throwable) {
                    LogUtil.d(TAG, "====================SendkartunToServerOnFailure error is " + s);
                    SnailMobileSDKForUnity.getInstance().onSendkartunToServer(false, s);
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "sendkartunToServer error ", e);
        }
        LogUtil.d(TAG, "=========================== after sendkartunToServer ===========================");
    }

    /**
     * Both outcomes are re-posted to the main handler before they reach the receiver, so
     * onUploadLogFile always runs on the main thread, whatever thread CrashLog calls back on. type
     * is not sent to CrashLog; it is only echoed back in the callback so the caller can tell which
     * upload finished.
     */
    public static void uploadLogFile(final String url, final String logPath, final String token, final int type) {
        LogUtil.d(TAG, "=========================== before uploadLogFile ===========================");
        try {
            CrashLog.uploadLogFile(url, logPath, token, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(final String s) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "====================uploadLogFile onSuccess result is "
                                    + s + " type is " + type);
                            SnailMobileSDKForUnity.getInstance().onUploadLogFile(true, s, type);
                        }
                    });
                }

                @Override
                public void onFailure(final String s, Throwable throwable) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "====================uploadLogFile onFailure errorMsg is " + s + " type is " + type);
                            SnailMobileSDKForUnity.getInstance().onUploadLogFile(false, s, type);
                        }
                    });
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "uploadLogFile error ", e);
        }
        LogUtil.d(TAG, "=========================== after uploadLogFile ===========================");
    }

    /**
     * Uses the same main-thread re-posting as uploadLogFile. zipSize goes to CrashLog, while type
     * again travels only to the callback.
     */
    public static void uploadLogFileByZip(final String url, final String logPath, final String token, final int zipSize, final int type) {
        LogUtil.d(TAG, "=========================== before uploadLogFileByZip ===========================");
        try {
            CrashLog.uploadLogFileByZip(url, logPath, token, zipSize, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(final String s) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "====================uploadLogFileByZip onSuccess result is "
                                    + s + " type is " + type);
                            SnailMobileSDKForUnity.getInstance().onUploadLogFileByZip(true, s, type);
                        }
                    });
                }

                @Override
                public void onFailure(final String s, Throwable throwable) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "====================uploadLogFileByZip onFailure errorMsg is " + s + " type is " + type);
                            SnailMobileSDKForUnity.getInstance().onUploadLogFileByZip(false, s, type);
                        }
                    });
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "uploadLogFileByZip error ", e);
        }
        LogUtil.d(TAG, "=========================== after uploadLogFileByZip ===========================");
    }


    /**
     * Unlike uploadLogFileByZip, the callbacks call onSyncUploadLogFileByZip directly with no
     * handler post, so they run on the thread CrashLog uses. If CrashLog calls back before it
     * returns, the receiver hears first and the "after" line is logged later.
     */
    public static void syncUploadLogFileByZip(final String url, final String logPath, final String token, final int zipSize, final int type) {
        LogUtil.d(TAG, "=========================== before syncUploadLogFileByZip ===========================");
        try {
            CrashLog.syncUploadLogFileByZip(url, logPath, token, zipSize, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.d(TAG, "====================syncUploadLogFileByZip onSuccess result is "
                            + s + " type is " + type);
                    SnailMobileSDKForUnity.getInstance().onSyncUploadLogFileByZip(true, s, type);
                }

                @Override
                public void onFailure(String s, Throwable throwable) {
                    LogUtil.d(TAG, "====================syncUploadLogFileByZip onFailure errorMsg is " + s + " type is " + type);
                    SnailMobileSDKForUnity.getInstance().onSyncUploadLogFileByZip(false, s, type);
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "syncUploadLogFileByZip error ", e);
        }
        LogUtil.d(TAG, "=========================== after syncUploadLogFileByZip ===========================");
    }

    public static void setNotification(String type, String gameId) {
        LogUtil.d(TAG, "=========================== before setNotification ===========================");
        LogUtil.d(TAG, "=========================== after setNotification ===========================");
    }

    public static void notifyAt(int hour, int minute) {
        LogUtil.d(TAG, "=========================== before notifyAt ===========================");
        LogUtil.d(TAG, "=========================== after notifyAt ===========================");
    }

    public static void notifyEverydayAt(int hour, int minute) {
        LogUtil.d(TAG, "=========================== before notifyEverydayAt ===========================");
        LogUtil.d(TAG, "=========================== after notifyEverydayAt ===========================");

    }

    public static void notifyWeeklyAt(int dayOfWeek, int hour, int minute) {
        LogUtil.d(TAG, "=========================== before notifyWeeklyAt ===========================");
        LogUtil.d(TAG, "=========================== after notifyWeeklyAt ===========================");
    }

    public static void notifyAfterMinutes(int minutes) {
        LogUtil.d(TAG, "=========================== before notifyAfterMinutes ===========================");
        LogUtil.d(TAG, "=========================== after notifyAfterMinutes ===========================");
    }

    public static void cancelAllNotifications() {
        LogUtil.d(TAG, "=========================== before cancelAllNotifications ===========================");
        LogUtil.d(TAG, "=========================== after cancelAllNotifications ===========================");
    }

    public static void startPushService(String appId, String baseURL, String gameId) {
        LogUtil.d(TAG, "=========================== before startPushService ===========================");
        LogUtil.d(TAG, "=========================== after startPushService ===========================");
    }

    public static void stopPushService() {
        LogUtil.d(TAG, "=========================== before stopPushService ===========================");
        LogUtil.d(TAG, "=========================== after stopPushService ===========================");
    }


    /**
     * This getter and most of the ones that follow use one pattern: call one AppInfo or DeviceInfo
     * method on the calling thread and, if it throws, log it and return a fallback (null for the
     * string getters), so the caller never sees the exception.
     */
    public static String getAppPackage() {
        String ret;
        try {
            LogUtil.d(TAG, "=========================== getAppPackage ===========================");
            ret = AppInfo.getAppPackage();
        } catch (Exception e) {
            ret = null;
            LogUtil.e(TAG, "getAppPackage error ", e);
        }
        return ret;
    }

    public static String getAppVersion() {
        String ret;
        try {
            LogUtil.d(TAG, "=========================== getAppVersion ===========================");
            ret = AppInfo.getAppVersion();
        } catch (Exception e) {
            ret = null;
            LogUtil.e(TAG, "getAppVersion error ", e);
        }
        return ret;
    }

    public static String getLifeCycleId() {
        String ret = null;
        try {
            LogUtil.d(TAG, "=========================== getLifeCycleId ===========================");
            ret = AppInfo.getLifeCycleId();
        } catch (Exception e) {
            ret = null;
            LogUtil.e(TAG, "getLifeCycleId error ", e);
        }
        return ret;
    }

    public static String getMD5FingerPrint() {
        String ret = null;
        try {
            LogUtil.d(TAG, "=========================== getMD5FingerPrint ===========================");
            ret = AppInfo.getMD5FingerPrint();
        } catch (Exception e) {
            ret = null;
            LogUtil.e(TAG, "getMD5FingerPrint error ", e);
        }
        return ret;
    }

    public static String getSHA1FingerPrint() {
        String ret = null;
        try {
            LogUtil.d(TAG, "=========================== getSHA1FingerPrint ===========================");
            ret = AppInfo.getSHA1FingerPrint();
        } catch (Exception e) {
            ret = null;
            LogUtil.e(TAG, "getSHA1FingerPrint error ", e);
        }
        return ret;
    }

    public static String getIPAddress() {
        String ret = null;
        try {
            LogUtil.d(TAG, "=========================== getIPAddress ===========================");
            ret = DeviceInfo.getIPAddress();
        } catch (Exception e) {
            ret = null;
            LogUtil.e(TAG, "getIPAddress error ", e);
        }
        return ret;
    }

    public static String getSerial() {
        String ret = null;
        try {
            LogUtil.d(TAG, "=========================== getSerial ===========================");
            ret = DeviceInfo.getSerial();
        } catch (Exception e) {
            ret = null;
            LogUtil.e(TAG, "getSerial error ", e);
        }
        return ret;
    }

    public static String getDeviceID() {
        String ret = null;
        try {
            LogUtil.d(TAG, "=========================== getDeviceID ===========================");
            ret = DeviceInfo.getDeviceID();
        } catch (Exception e) {
            ret = null;
            LogUtil.e(TAG, "getDeviceID error ", e);
        }
        return ret;
    }

    public static String getProviderName() {
        String ret = null;
        try {
            LogUtil.d(TAG, "=========================== getProviderName ===========================");
            ret = DeviceInfo.getProviderName();
        } catch (Exception e) {
            ret = null;
            LogUtil.e(TAG, "getProviderName error ", e);
        }
        return ret;
    }

    /**
     * Divides by 1024 twice in long integer arithmetic, so fractions are dropped before the int
     * cast: 3,221,225,472 gives 3072 and 1,048,575 gives 0. The initial -1 is kept when DeviceInfo
     * throws.
     */
    public static int getAvailableMemorySize() {
        int ret = -1;
        try {
            LogUtil.d(TAG, "=========================== getAvailableMemorySize ===========================");
            long size = DeviceInfo.getAvailableMemorySize();
            LogUtil.d(TAG, "===========getAvailableMemorySize  " + size);
            ret = (int) (size / 1024 / 1024);
        } catch (Exception e) {
            LogUtil.e(TAG, "getAvailableMemorySize error ", e);
        }
        return ret;
    }

    /**
     * Same conversion and -1 fallback as getAvailableMemorySize; here the marker log line is
     * inside the catch block, so it is written only on failure.
     */
    public static int getTotalMemorySize() {
        int ret = -1;
        try {
            long size = DeviceInfo.getTotalMemorySize();
            LogUtil.d(TAG, "===========TotalMemorySize  " + size);
            ret = (int) (size / 1024 / 1024);
        } catch (Exception e) {
            LogUtil.e(TAG, "getTotalMemorySize error ", e);
            LogUtil.d(TAG, "=========================== getTotalMemorySize ===========================");
        }
        return ret;
    }

    /**
     * -1 is returned when DeviceInfo throws; any value DeviceInfo returns, including -1, is passed
     * through unchanged.
     */
    public static float getBatteryTemp() {
        float ret = -1;
        try {
            LogUtil.d(TAG, "=========================== getBatteryTemp ===========================");
            ret = DeviceInfo.getBatteryTemp();
        } catch (Exception e) {
            LogUtil.e(TAG, "getBatteryTemp error ", e);
        }
        return ret;
    }

    public static int getBatteryLevel() {
        int ret = -1;
        try {
            LogUtil.d(TAG, "=========================== getBatteryLevel ===========================");
            ret = DeviceInfo.getBatteryLevel();
        } catch (Exception e) {
            LogUtil.e(TAG, "getBatteryLevel error ", e);
        }
        return ret;
    }

    /**
     * Same divide-by-1,048,576 conversion as the memory getters, with -1 assigned in the catch
     * instead of up front. For example, 524,288 gives 0, so anything under one unit reads as zero.
     */
    public static int getRestSDCardSpace() {
        int ret;
        try {
            LogUtil.d(TAG, "=========================== getRestSDCardSpace ===========================");
            long size = DeviceInfo.getRestSDCardSpace();
            LogUtil.d(TAG, "===========getRestSDCardSpace  " + size);
            ret = (int) (size / 1024 / 1024);
        } catch (Exception e) {
            ret = -1;
            LogUtil.e(TAG, "getRestSDCardSpace error ", e);
        }
        return ret;
    }

    public static int getTotalSDCardSpace() {
        int ret;
        try {
            LogUtil.d(TAG, "=========================== getTotalSDCardSpace ===========================");
            long size = DeviceInfo.getTotalSDCardSpace();
            LogUtil.d(TAG, "===========getTotalSDCardSpace  " + size);
            ret = (int) (size / 1024 / 1024);
        } catch (Exception e) {
            ret = -1;
            LogUtil.e(TAG, "getTotalSDCardSpace error ", e);
        }
        return ret;
    }

    /**
     * -1 is the fallback for both screen dimensions; whatever DeviceInfo returns otherwise is
     * passed through.
     */
    public static int getScreenWidth() {
        int ret = -1;
        try {
            LogUtil.d(TAG, "=========================== getScreenWidth ===========================");
            ret = DeviceInfo.getScreenWidth();
        } catch (Exception e) {
            LogUtil.e(TAG, "getScreenWidth error ", e);
        }
        return ret;
    }

    public static int getScreenHeight() {
        int ret = -1;
        try {
            LogUtil.d(TAG, "=========================== getScreenHeight ===========================");
            ret = DeviceInfo.getScreenHeight();
        } catch (Exception e) {
            LogUtil.e(TAG, "getScreenHeight error ", e);
        }
        return ret;
    }

    /**
     * Copies the list into a new array element by element. It returns null, not an empty array,
     * when the list is null or empty or when any step throws.
     */
    public static String[] getAllApps() {
        List<String> list;
        String[] ret = null;
        try {
            list = DeviceInfo.getAllApps();
            if (list != null && list.size() > 0) {
                ret = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    ret[i] = list.get(i);
                }
            }
            LogUtil.d(TAG, "=========================== getAllApps ===========================" + list.size());
        } catch (Exception e) {
            LogUtil.e(TAG, "getAllApps error ", e);
        }
        return ret;
    }

    /**
     * false is also the fallback for the boolean getters here, so a failed check reads the same as
     * a negative answer.
     */
    public static boolean isRoot() {
        boolean ret = false;
        try {
            LogUtil.d(TAG, "=========================== isRoot ===========================");
            ret = DeviceInfo.isRoot();
        } catch (Exception e) {
            LogUtil.e(TAG, "isRoot error ", e);
        }
        return ret;
    }

    public static String getNetworkType() {
        String ret = null;
        try {
            LogUtil.d(TAG, "=========================== getNetworkType ===========================");
            ret = DeviceInfo.getNetworkType();
        } catch (Exception e) {
            LogUtil.e(TAG, "getNetworkType error ", e);
        }
        return ret;
    }

    /**
     * Starts a new thread on every call and sends the result to onGetNetworkTypeAsync from that
     * thread, not the main one. The try block covers only creating and starting the thread; the
     * lookup and the callback run outside it.
     */
    public static void getNetworkTypeAsync() {
        try {
            LogUtil.d(TAG, "=========================== getNetworkTypeSync ===========================");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = DeviceInfo.getNetworkType();
                    SnailMobileSDKForUnity.getInstance().onGetNetworkTypeAsync(result);
                }
            }).start();
        } catch (Exception e) {
            LogUtil.e(TAG, "getNetworkType error ", e);
        }
    }

    public static String getOSName() {
        String ret = null;
        try {
            LogUtil.d(TAG, "=========================== getOSName ===========================");
            ret = DeviceInfo.getOSName();
        } catch (Exception e) {
            LogUtil.e(TAG, "getOSName error ", e);
        }
        return ret;
    }

    public static String getOSVersion() {
        String ret = null;
        try {
            LogUtil.d(TAG, "=========================== getOSVersion ===========================");
            ret = DeviceInfo.getOSVersion();
        } catch (Exception e) {
            LogUtil.e(TAG, "getOSVersion error ", e);
        }
        return ret;
    }

    public static String getDeviceName() {
        String ret = null;
        try {
            LogUtil.d(TAG, "=========================== getDeviceName ===========================");
            ret = DeviceInfo.getDeviceName();
        } catch (Exception e) {
            LogUtil.e(TAG, "getDeviceName error ", e);
        }
        return ret;
    }

    public static boolean isMountedSDCard() {
        boolean ret = false;
        try {
            LogUtil.d(TAG, "=========================== isMountedSDCard ===========================");
            ret = DeviceInfo.isMountedSDCard();
        } catch (Exception e) {
            LogUtil.e(TAG, "isMountedSDCard error ", e);
        }
        return ret;
    }

    public static boolean isNetworkAvailable() {
        boolean ret = false;
        try {
            LogUtil.d(TAG, "=========================== isNetworkAvailable ===========================");
            ret = DeviceInfo.isNetworkAvailable();
        } catch (Exception e) {
            LogUtil.e(TAG, "isNetworkAvailable error ", e);
        }
        return ret;
    }

    /**
     * Uses the one-argument DeviceInfo.isInstalled overload; isInstalledSecond uses the
     * two-argument one, which also takes a class name.
     */
    public static boolean isInstalledFirst(String packageName) {
        boolean ret = false;
        try {
            LogUtil.d(TAG, "=========================== IsInstalledFirst ===========================");
            ret = DeviceInfo.isInstalled(packageName);
        } catch (Exception e) {
            LogUtil.e(TAG, "isInstalledFirst error ", e);
        }
        return ret;
    }

    public static boolean isInstalledSecond(String packageName, String className) {
        boolean ret = false;
        try {
            LogUtil.d(TAG, "=========================== IsInstalledSecond ===========================");
            ret = DeviceInfo.isInstalled(packageName, className);
        } catch (Exception e) {
            LogUtil.e(TAG, "isInstalledSecond error ", e);
        }
        return ret;
    }

    public static boolean isObox() {
        boolean ret = false;
        try {
            LogUtil.d(TAG, "=========================== isObox ===========================");
            ret = DeviceInfo.isObox();
        } catch (Exception e) {
            LogUtil.e(TAG, "isObox error ", e);
        }
        return ret;
    }

    public static boolean isMuchPhone() {
        boolean ret = false;
        try {
            LogUtil.d(TAG, "=========================== isMuchPhone ===========================");
            ret = DeviceInfo.isMuchPhone();
        } catch (Exception e) {
            LogUtil.e(TAG, "IsMuchPhone error ", e);
        }
        return ret;
    }

    /**
     * Opened on the main thread with the shared activity as it is when the post runs.
     */
    public static void openBrowser(final String url) {
        LogUtil.d(TAG, "=========================== before openBrowser ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.openBrowser(mainActivity, url);
                } catch (Exception e) {
                    LogUtil.e(TAG, "openBrowser error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after openBrowser ===========================");
    }

    /**
     * -1 on failure; otherwise whatever AppInfo.getResId returns is passed through.
     */
    public static int getResourceId(String resName, String resType) {
        int ret = -1;
        try {
            LogUtil.d(TAG, "=========================== getResourceId ===========================");
            ret = AppInfo.getResId(resName, resType);
        } catch (Exception e) {
            LogUtil.e(TAG, "getResourceId error ", e);
        }
        return ret;
    }

    /**
     * The flag sent to onClearBackgroundProcessFinish is always true, and killCount and freeSize
     * are forwarded as reported. If clearBackgroundProcess throws, only the log records it.
     */
    public static void clearBackgroundProcess() {
        LogUtil.d(TAG, "=========================== before clearBackgroundProcess ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.clearBackgroundProcess(new SnailUtil.ClearProcessCallbackListener() {
                        @Override
                        public void onFinish(int killCount, int freeSize) {
                            LogUtil.d(TAG, "====================ClearBackgroundProcessFinish resultCode is "
                                    + killCount + " freeSize is " + freeSize);
                            SnailMobileSDKForUnity.getInstance().onClearBackgroundProcessFinish(true, killCount, freeSize);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "clearBackgroundProcess error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after clearBackgroundProcess ===========================");
    }


    /**
     * Checks first: an already granted permission is answered at once with the requested name and
     * no prompt. Otherwise the request goes through SnailUtil with the shared activity, and the
     * listener's permission name, not the requested one, is forwarded. Both paths run inside the
     * posted task, so any answer comes after this method returns. Errors are logged with their
     * message only.
     */
    public static void requestPermission(final String permissionName) {
        LogUtil.d(TAG, "======================================   before requestPermission  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (SnailUtil.checkPermissionGranted(permissionName)) {
                        SnailMobileSDKForUnity.getInstance().onRequestPermission(true, permissionName);
                    } else {
                        SnailUtil.requestPermission(mainActivity, permissionName, new PermissionListener() {
                            @Override
                            public void onGranted(String permission) {
                                SnailMobileSDKForUnity.getInstance().onRequestPermission(true, permission);
                            }

                            @Override
                            public void onDenied(String permission) {
                                SnailMobileSDKForUnity.getInstance().onRequestPermission(false, permission);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "requestPermission Exception " + e.getMessage());
                }
            }
        });
        LogUtil.d(TAG, "======================================   after requestPermission  =========================================");
    }

    /**
     * Same flow as requestPermission, but through SnailUtil.requestPermissionNew, and it reports
     * to onRequestPermissionNew so the receiver can tell the two paths apart.
     */
    public static void requestPermissionNew(final String permissionName) {
        LogUtil.d(TAG, "======================================   before requestPermissionNew  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (SnailUtil.checkPermissionGranted(permissionName)) {
                        SnailMobileSDKForUnity.getInstance().onRequestPermissionNew(true, permissionName);
                    } else {
                        SnailUtil.requestPermissionNew(mainActivity, permissionName, new PermissionListener() {
                            @Override
                            public void onGranted(String permission) {
                                SnailMobileSDKForUnity.getInstance().onRequestPermissionNew(true, permission);
                            }

                            @Override
                            public void onDenied(String permission) {
                                SnailMobileSDKForUnity.getInstance().onRequestPermissionNew(false, permission);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "RequestPermissionNew Exception " + e.getMessage());
                }
            }
        });
        LogUtil.d(TAG, "======================================   after requestPermissionNew  =========================================");
    }

    /**
     * Runs on the calling thread with no try block, so an exception from the check reaches the
     * caller instead of becoming false.
     */
    public static boolean checkaHasPermission(String permissionName) {
        return SnailUtil.checkPermissionGranted(permissionName);
    }

    /**
     * Both arrays are passed through as given, and the watcher starts on the main thread with the
     * shared activity.
     */
    public static void startIllegalAppWatcher(final String[] illegalInstallApps, final String[] illegalUsingApps) {
        LogUtil.d(TAG, "======================================   before startIllegalAppWatcher  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.startIllegalAppWatcher(mainActivity, illegalInstallApps,
                            illegalUsingApps);
                } catch (Exception e) {
                    LogUtil.e(TAG, "startIllegalAppWatcher Exception " + e.getMessage());
                }
            }
        });
        LogUtil.d(TAG, "======================================   after startIllegalAppWatcher  =========================================");
    }

    /**
     * Posted on the same handler as the start call, so a stop posted after a start from the same
     * thread runs after it.
     */
    public static void stopIllegalAppWatcher() {
        LogUtil.d(TAG, "======================================   before stopIllegalAppWatcher  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.stopIllegalAppWatcher();
                } catch (Exception e) {
                    LogUtil.e(TAG, "stopIllegalAppWatcher Exception " + e.getMessage());
                }
            }
        });
        LogUtil.d(TAG, "======================================   after stopIllegalAppWatcher  =========================================");
    }

    public static boolean isUpgradeInstall() {
        boolean ret = false;
        try {
            LogUtil.d(TAG, "=========================== isUpgradeInstall ===========================");
            ret = AppInfo.isUpgradeInstall();
        } catch (Exception e) {
            LogUtil.e(TAG, "isUpgradeInstall error ", e);
        }
        return ret;
    }

    /**
     * 展示选择语言的对话框。
     *
     */
    public static void showSelectLanguageDialog() {
        // The chosen language is forwarded to onDealSelectLanguage with the flag always true; the
        // dialog itself is shown on the main thread with the shared activity.
        LogUtil.d(TAG, "======================================   before showSelectLanguageDialog  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.showSelectLanguageDialog(mainActivity, new SelectResultCallback() {
                        @Override
                        public void dealSelectLanguage(final String language) {
                            SnailMobileSDKForUnity.getInstance().onDealSelectLanguage(
                                    true, language);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "showSelectLanguageDialog Exception " + e.getMessage());
                }
            }
        });
        LogUtil.d(TAG, "======================================   after showSelectLanguageDialog  =========================================");
    }

    /**
     * 展示选择语言的对话框。
     *
     */
    public static void showSelectLanguageDialogAtLaunch() {
        // Same dialog flow through SnailUtil's launch-time variant, answered through
        // onDealSelectLanguageAtLaunch so the receiver can tell it apart from the ordinary dialog.
        LogUtil.d(TAG, "======================================   before showSelectLanguageDialogAtLaunch  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.showSelectLanguageDialogAtLaunch(mainActivity, new SelectResultCallback() {
                        @Override
                        public void dealSelectLanguage(final String language) {
                            SnailMobileSDKForUnity.getInstance().onDealSelectLanguageAtLaunch(
                                    true, language);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "showSelectLanguageDialogAtLaunch Exception " + e.getMessage());
                }
            }
        });
        LogUtil.d(TAG, "======================================   after showSelectLanguageDialogAtLaunch  =========================================");
    }

    /**
     * Falls back to an empty string rather than null when SnailUtil throws.
     */
    public static String getSelectedLanguage() {
        String ret = "";
        try {
            LogUtil.d(TAG, "=========================== getSelectedLanguage ===========================");
            ret = SnailUtil.getSelectedLanguage();
        } catch (Exception e) {
            LogUtil.e(TAG, "getSelectedLanguage error ", e);
        }
        return ret;
    }

    /**
     * Stores the language through SnailUtil on the calling thread; a failure is only logged.
     */
    public static String setSelectedLanguage(String language) {
        String ret = "";
        try {
            LogUtil.d(TAG, "=========================== setSelectedLanguage ===========================");
            SnailUtil.setSelectedLanguage(language);
        } catch (Exception e) {
            LogUtil.e(TAG, "getSelectedLanguage error ", e);
        }
        return ret;
    }

    /**
     * The "after" log line is inside the try, so it appears only when checkNewPatch returns
     * without throwing.
     */
    public static void checkNewPatch(String patchUrl) {
        try {
            LogUtil.d(TAG, "===========================   before checkNewPatch ===========================");
            SnailUtil.checkNewPatch(patchUrl);
            LogUtil.d(TAG, "===========================   after checkNewPatch ===========================");
        } catch (Exception e) {
            LogUtil.e(TAG, "checkNewPatch error ", e);
        }
    }

    /**
     * Falls back to 1, not -1, when DeviceInfo throws, so a failed lookup still yields a positive
     * core count.
     */
    public static int getCpuCores() {
        int ret = 1;
        try {
            LogUtil.d(TAG, "=========================== getCpuCores ===========================");
            ret = DeviceInfo.getCpuCores();
        } catch (Exception e) {
            LogUtil.e(TAG, "getCpuCores error ", e);
        }
        return ret;
    }

    /**
     * 安装应用
     */
    public static void installApp(String apkFile) {
        // Runs on the calling thread, not through the handler, using mainActivity as it is at call
        // time.
        try {
            LogUtil.d(TAG, "=========================== installApp ===========================");
            SnailUtil.installApp(mainActivity, apkFile);
        } catch (Exception e) {
            LogUtil.e(TAG, "installApp error ", e);
        }
    }

    /**
     * 初始化数据采集
     */
    public static void dataCollectInit(final String url, final boolean isOversea) {
        // Posted like the action wrappers, so DataCollect.init runs on the main thread after
        // anything posted earlier from the same thread.
        LogUtil.d(TAG, "=========================== before dataCollectInit ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DataCollect.init(url, isOversea);
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionInit error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after dataCollectInit ===========================");
    }

    /**
     * 获取Mac地址
     */
    public static String getMacAddress() {
        // Falls back to an empty string when DeviceInfo throws.
        String ret = "";
        try {
            LogUtil.d(TAG, "=========================== getMacAddress ===========================");
            ret = DeviceInfo.getMacAddress();
        } catch (Exception e) {
            LogUtil.e(TAG, "getMacAddress error ", e);
        }
        return ret;
    }

    /**
     * 拷贝内容到剪切板
     */
    public static void putPastPadString(final String cont) {
        // Fire-and-forget: the write happens later on the main thread and nothing reports back. A
        // pullPastPadString called afterwards from the same thread posts its read after this
        // write, so it sees the new text.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.putPastPadString(cont);
                    LogUtil.d(TAG, "=========================== putPastPadString ===========================");
                } catch (Exception e) {
                    LogUtil.e(TAG, "putPastPadString error ", e);
                }
            }
        });
    }

    /**
     * 获取剪切板的内容
     */
    public static String pullPastPadString() {
        // Cleared first, so a read left over from an earlier call that timed out is not taken
        // for this one.
        isGetClipboardContent = false;
        // The read is posted to the main thread, and this method then blocks its caller while
        // polling the flag, so it must be called off the main thread. If it is called on the main
        // thread, the posted read cannot run while the loop sleeps, and the call waits the full
        // five seconds and returns the previous clipboardContent.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d(TAG, "=========================== pullPastPadString ===========================");
                    // clipboardContent is written before the flag, so with both fields volatile, a
                    // poller that sees true also sees the new text.
                    clipboardContent = SnailUtil.pullPastPadString();
                    // If pullPastPadString throws, the flag stays false and the caller waits out
                    // the timeout, then gets whatever an earlier read left.
                    isGetClipboardContent = true;
                } catch (Exception e) {
                    LogUtil.e(TAG, "pullPastPadString error ", e);
                }
            }
        });
        // Wall-clock start for the 5000 ms limit; with 10 ms sleeps that is roughly 500 polls
        // before giving up.
        long startTime = System.currentTimeMillis();
        while (!isGetClipboardContent) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is only printed and polling continues, so the five-second limit or
                // the flag is still what ends the wait.
                e.printStackTrace();
            }
            // break while if isGetClipboardContent is false more than 5s
            if (System.currentTimeMillis() - startTime > 5000) {
                break;
            }
        }
        // The flag is cleared on both the success path and the timeout path; a read that ends
        // after a timeout sets it again, which the next call clears before it waits.
        isGetClipboardContent = false;

        // Returns null if no read has ever succeeded, since the field is not assigned anywhere
        // else.
        return clipboardContent;
    }

    // cpu型号
    public static String getCpuModel() {
        // Takes the first line of CommonUtil.getCpu and returns the text after its first colon,
        // spaces kept: a first line "Processor : X" gives " X", and "a:b:c" gives "b". No colon, a
        // null string or any other failure returns "".
        String cpuName = "";
        try {
            LogUtil.d(TAG, "=========================== getCpuModel ===========================");
            String cpu = CommonUtil.getCpu();
            LogUtil.d(TAG, "cpu message " + cpu);
            cpuName = cpu.split("\n")[0].split(":")[1];
        } catch (Exception e) {
            LogUtil.e(TAG, "getCpuModel error ", e);
            return "";
        }

        return cpuName;
    }

    // cpu架构
    public static String getCpuFramework() {
        // Returns "" from the catch when DeviceInfo throws; otherwise the value is passed through
        // unchanged.
        String framework = "";
        try {
            LogUtil.d(TAG, "=========================== getCpuFramework ===========================");
            framework = DeviceInfo.getCpuFramework();
        } catch (Exception e) {
            LogUtil.e(TAG, "getCpuFramework error ", e);
            return "";
        }
        return framework;
    }

    /**
     * The volume getters return 0 on failure, which is also a real volume level, so a 0 alone does
     * not show that the call failed.
     */
    public static int getVoiceCallVolume() {
        int value = 0;
        try {
            LogUtil.d(TAG, "=========================== getVoiceCallVolume ===========================");
            value = VolumeUtil.getVoiceCallVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getVoiceCallVolume error ", e);
            return 0;
        }

        return value;
    }

    /**
     * The current level divided by this maximum gives a fraction: 5 of 15 is one third. A failed
     * read returns 0 here, so check the maximum before dividing by it.
     */
    public static int getVoiceCallMaxVolume() {
        int maxValue = 0;
        try {
            LogUtil.d(TAG, "=========================== getVoiceCallMaxVolume ===========================");
            maxValue = VolumeUtil.getVoiceCallMaxVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getVoiceCallMaxVolume error ", e);
            return 0;
        }

        return maxValue;
    }


    public static int getSystemVolume() {
        int value = 0;
        try {
            LogUtil.d(TAG, "=========================== getSystemVolume ===========================");
            value = VolumeUtil.getSystemVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getSystemVolume error ", e);
            return 0;
        }

        return value;
    }

    public static int getSystemMaxVolume() {
        int maxValue = 0;
        try {
            LogUtil.d(TAG, "=========================== getSystemMaxVolume ===========================");
            maxValue = VolumeUtil.getSystemMaxVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getSystemMaxVolume error ", e);
            return 0;
        }

        return maxValue;
    }

    public static int getRingVolume() {
        int value = 0;
        try {
            LogUtil.d(TAG, "=========================== getRingVolume ===========================");
            value = VolumeUtil.getRingVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getRingVolume error ", e);
            return 0;
        }

        return value;
    }

    public static int getRingMaxVolume() {
        int maxValue = 0;
        try {
            LogUtil.d(TAG, "=========================== getRingMaxVolume ===========================");
            maxValue = VolumeUtil.getRingMaxVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getRingMaxVolume error ", e);
            return 0;
        }
        return maxValue;
    }

    public static int getMusicVolume() {
        int value = 0;
        try {
            LogUtil.d(TAG, "=========================== getMusicVolume ===========================");
            value = VolumeUtil.getMusicVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getMusicVolume error ", e);
            return 0;
        }
        return value;
    }

    public static int getMusicMaxVolume() {
        int maxValue = 0;
        try {
            LogUtil.d(TAG, "=========================== getMusicMaxVolume ===========================");
            maxValue = VolumeUtil.getMusicMaxVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getMusicMaxVolume error ", e);
            return 0;
        }

        return maxValue;
    }

    public static int getAlarmVolume() {
        int value = 0;
        try {
            LogUtil.d(TAG, "=========================== getAlarmVolume ===========================");
            value = VolumeUtil.getAlarmVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAlarmVolume error ", e);
            return 0;
        }

        return value;
    }

    public static int getAlarmMaxVolume() {
        int maxValue = 0;
        try {
            LogUtil.d(TAG, "=========================== getAlarmMaxVolume ===========================");
            maxValue = VolumeUtil.getAlarmMaxVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAlarmMaxVolume error ", e);
            return 0;
        }

        return maxValue;
    }

    /**
     * Uses the same 0 fallback as the volume getters; any mode value VolumeUtil returns is passed
     * through unchanged.
     */
    public static int getAudioMode() {
        int value = 0;
        try {
            LogUtil.d(TAG, "=========================== getAudioMode ===========================");
            value = VolumeUtil.getAudioMode();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAudioMode error ", e);
            return 0;
        }

        return value;
    }

    /**
     * 初始化渠道SDK
     */
    public static void initChannelSDK() {
        // ActionLog.initChannelSDK runs on the main thread in post order with the other ActionLog
        // wrappers.
        LogUtil.d(TAG, "=========================== before initChannelSDK ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.initChannelSDK();
                } catch (Exception e) {
                    LogUtil.e(TAG, "initChannelSDK error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after initChannelSDK ===========================");
    }

    public static void engineStart() {
        LogUtil.d(TAG, "=========================== before engineStart ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.engineStart();
                } catch (Exception e) {
                    LogUtil.e(TAG, "engineStart error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after engineStart ===========================");
    }

    public static void updateResSuccess() {
        LogUtil.d(TAG, "=========================== before updateResSuccess ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.updateResSuccess();
                } catch (Exception e) {
                    LogUtil.e(TAG, "updateResSuccess error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after updateResSuccess ===========================");
    }

    /**
     * 获取设备屏幕尺寸
     */
    public static double getScreenSizeOfDevice() {
        // Has no try block, unlike most getters here: an exception from DeviceInfo reaches the
        // caller, and the double is returned without conversion.
        LogUtil.d(TAG, "=========================== getScreenSizeOfDevice ===========================");
        return DeviceInfo.getScreenSizeOfDevice();
    }

    /**
     * 通知手机更新图库
     */
    public static void scanMediaFile(final String photoPath) {
        // Posted to the main thread; the path is passed as given and nothing reports back to the
        // receiver.
        LogUtil.d(TAG, "=========================== before scanMediaFile ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.scanMediaFile(photoPath);
                } catch (Exception e) {
                    LogUtil.e(TAG, "scanMediaFile error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after scanMediaFile ===========================");
    }
}
