package com.snail.mobilesdk.collect.action;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.LogPoster;

import java.io.File;

import org.json.JSONObject;

/**
 * 手游的事件上报。
 */

public class ActionLog {

    /**
     * Event reporting through two channels: the legacy form post to sUrl, and the JSON posts to
     * collectionAddress.
     */
    public static final String TAG = "ActionLog";
    /**
     * 采集接口的路径前缀。
     */
    private static final String DIRECTORY_APPEND = "/api/comm/";
    private static final String PARAMS = "params";
    private static final int TYPE_ANDROID = 19;
    private static final String LINE_SEPARATOR = "|";

    public static String sUrl = "http://collect.example/actionimp.json";
    private static long actTime;

    /**
     * 事件：切入游戏。
     */
    public static final int ACTION_ON_START = 10;
    /**
     * 事件：切出游戏。
     */
    public static final int ACTION_ON_STOP = 20;
    public static final int ACTION_LOGIN = 2;
    public static final int ACTION_CREATE_ROLE = 3;
    public static final int ACTION_ACTIVATE = 30;
    public static final int ACTION_LOAD_RESOURCE = 31;
    public static final int ACTION_LAUNCH = 32;
    public static final int ACTION_EXIT = 33;
    public static final int ACTION_INIT_CHANNEL_SDK = 41;
    public static final int ACTION_ENGINE_START = 42;
    public static final int ACTION_UPDATE_RES_SUCCESS = 43;
    public static final int ACTION_ENTER_GAME = 44;
    /**
     * 上报的基本信息
     */
    private static int sGameId;
    private static int sServerId;
    private static String sServerIp = "";
    private static String sAccount = "";
    private static String sRoleName = "";
    private static String sResolution = "";
    private static String sChannelId = "";
    /**
     * 采集地址
     */
    private static String collectionAddress = "";

    public static void init(int gameId, String channelId) {
        sGameId = gameId;
        sChannelId = channelId;
        // Stored as "width*height", for example "1080*1920", and reused in every report.
        sResolution = CommonUtil.getScreenWidth() + "*" + CommonUtil.getScreenHeight();
        // Copied once at init. Later changes to DataCollect.baseAddress are not seen until init
        // runs again.
        collectionAddress = DataCollect.baseAddress;
    }

    /**
     * 应用切出到后台。
     */
    public static void onStop() {
        // Whole seconds since the last onStart(). For example, 90500 ms becomes 90. If onStart()
        // never ran, actTime is 0 and the span is measured from the epoch.
        int putTime = (int) ((System.currentTimeMillis() - actTime) / 1000);
        LogUtil.d(TAG, "putTime is " + putTime);
        sendActionLog(ACTION_ON_STOP, 0, 0, true, putTime);
        // Cleared so that a stop without a new start does not reuse the old start time.
        actTime = 0L;
    }

    /**
     * 应用切入到前台。
     */
    public static void onStart() {
        actTime = System.currentTimeMillis();
        sendActionLog(ACTION_ON_START, 1, 0, false, 0);
    }

    /**
     * 手游的数据采集,事件上报。
     */
    public static void event(int actionId, String serverId, String serverIp, String userAccount, String roleName,
                             int actTime, int actResult, String extra) {
        // This path is fixed under "/v2/api/client/action" and does not use DIRECTORY_APPEND. An
        // empty collectionAddress is not checked here.
        final String url = collectionAddress + "/v2/api/client/action";
        final String json = getEventJson(actionId, serverId, serverIp, userAccount, roleName, actTime, actResult, extra);

        LogUtil.d(TAG, "event url is " + url);
        LogPoster.getInstance().postLog("event url is:" + url
                + ",\nevent json is " + json);
        HttpUtil.postActionData(url, PARAMS, json, null, null, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d(TAG, "sendActionToServer onSuccess " + response);
                LogPoster.getInstance().postLog("sendActionToServer onSuccess " + response);
            }

            @Override
            public void onFailure(String error, Throwable e) {
                LogUtil.e(TAG, "sendActionToServer onFailure " + error, e);
                LogPoster.getInstance().postLog("sendActionToServer onFailure:" + error);
            }
        });
    }

    /**
     * 激活：软件安装后第一次运行软件 激活1次.
     */
    public static void activate() {

        // Only the first launch after install reports an activation. Later calls do nothing.
        boolean isFirstLaunch = CommonUtil.isFirstLaunch();
        if (isFirstLaunch) {
            // The legacy log goes out before the address check, so it is still sent when
            // collectionAddress is empty.
            sendActionLog(ACTION_ACTIVATE, 0, 0, false, 0);
            if (TextUtils.isEmpty(collectionAddress)) {
                Log.d(TAG, "actionAddress is empty!");
                return;
            }
            String url = collectionAddress + DIRECTORY_APPEND + "activate";
            sendActionToServer(url, 0, 0, 0);
        }

    }

    /**
     * 游戏启动
     */
    public static void launch() {
        // Clears the session identity before logging, so the launch record does not carry the
        // previous account, role or server.
        sServerId = 0;
        sServerIp = "";
        sAccount = "";
        sRoleName = "";

        sendActionLog(ACTION_LAUNCH, 0, 0, false, 0);
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }
        String launchUrl = collectionAddress + DIRECTORY_APPEND + "appStart";
        sendActionToServer(launchUrl, 0, 0, 0);
    }

    /**
     * 初始化渠道SDK完成
     */
    public static void initChannelSDK() {
        sendActionLog(ACTION_INIT_CHANNEL_SDK, 1, 0, false, 0);
    }

    /**
     * 游戏引擎启动完成
     */
    public static void engineStart() {
        sendActionLog(ACTION_ENGINE_START, 1, 0, false, 0);
    }

    /**
     * 热更新完成
     */
    public static void updateResSuccess() {
        sendActionLog(ACTION_UPDATE_RES_SUCCESS, 1, 0, false, 0);
    }

    /**
     * 加载资源。
     */
    public static void loadResource(boolean loadSuc, int actTime) {
        sendActionLog(ACTION_LOAD_RESOURCE, loadSuc ? 1 : 0, 0, false, 0);

        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }

        File file = null;
        if (!loadSuc) {
            // Only a failed load attaches zipped logs. On success, or if zipping fails, file stays
            // null and nothing is attached.
            file = zipFile();
        }

        String url = collectionAddress + DIRECTORY_APPEND + "loadSrc";
        // The 3 is the getActionJson switch key that adds actTime and actResult. It is not
        // ACTION_LOAD_RESOURCE.
        sendActionToServerWithFile(url, file, 3, actTime, loadSuc ? 1 : 0);
    }

    /**
     * 加载资源。
     */
    @Deprecated
    public static void loadResource(boolean loadSuc) {
        loadResource(loadSuc, 0);
    }

    /**
     * 用户登录。
     */
    public static void login(String account, String roleName, int loginServerId, String loginServerIp,
                             boolean loginSuc, int actTime) {
        // The identity is stored before sending, so this record and every later one carry the new
        // account, role and server.
        sAccount = account;
        sRoleName = roleName;
        sServerId = loginServerId;
        sServerIp = loginServerIp;

        // Unlike the other events, login puts its duration into the legacy act_time field.
        sendActionLog(ACTION_LOGIN, loginSuc ? 1 : 0, actTime, false, 0);

        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }

        File file = null;
        if (!loginSuc) {
            file = zipFile();
        }

        String url = collectionAddress + DIRECTORY_APPEND + "login";
        // Switch key 4 adds serverId, serverIp, actTime and actResult to the JSON.
        sendActionToServerWithFile(url, file, 4, actTime, loginSuc ? 1 : 0);
    }

    /**
     * 创建角色。
     */
    public static void createRole(String roleName, int actTime, boolean success) {
        sRoleName = roleName;
        // The legacy record always carries result 0. The success flag reaches only the JSON
        // record.
        sendActionLog(ACTION_CREATE_ROLE, 0, 0, false, 0);

        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }

        String url = collectionAddress + DIRECTORY_APPEND + "createRole";
        sendActionToServer(url, 5, actTime, success ? 1 : 0);
    }

    /**
     * 创建角色。
     */
    @Deprecated
    public static void createRole(String roleName) {
        createRole(roleName, 0, true);
    }

    public static void enterGame() {
        sendActionLog(ACTION_ENTER_GAME, 1, 0, false, 0);

        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }

        String url = collectionAddress + DIRECTORY_APPEND + "intoGame";
        // Switch key 7 adds only serverId and serverIp. exit() uses the same key, so the two are
        // told apart by URL path.
        sendActionToServer(url, 7, 0, 0);
    }

    /**
     * 发送时长动作。
     */
    public static void exit(int putTime) {
        // The legacy record carries putTime through the extend data, tagged with the current
        // scene.
        sendActionLog(ACTION_EXIT, 0, 0, true, putTime);

        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "actionAddress is empty!");
            return;
        }

        String url = collectionAddress + DIRECTORY_APPEND + "logoutGame";
        sendActionToServer(url, 7, 0, 0);
    }

    /**
     * 发送事件动作
     *
     * @param actionId
     *            事件ID
     * @param actionResult
     *            事件结果
     * @param actionTime
     *            事件完成时间
     * @param isPutTime
     *            是否发送应用活动时长
     * @param putTime
     *            活动时长单位（秒）
     */
    private static void sendActionLog(final int actionId, final int actionResult, int actionTime, boolean isPutTime,
            int putTime) {
        // With no legacy URL, nothing is built or sent for this channel. The JSON channel is gated
        // separately by collectionAddress.
        if (TextUtils.isEmpty(sUrl)) {
            Log.d(TAG, "sendActionLog url is empty");
            return;
        }
        String ip = CommonUtil.getIPAddress();
        String macAddress = CommonUtil.getMacAddress();

        // The form body is key=value pairs joined by "&", with the account and role name
        // URL-encoded. The last field, extend_data, has no trailing "&".
        StringBuilder builder = new StringBuilder();
        /** 游戏ID */
        builder.append("game_id=").append(sGameId).append("&");
        /** 区ID */
        builder.append("server_id=").append(sServerId).append("&");
        /** 事件ID */
        builder.append("act_id=").append(actionId).append("&");
        /** 完成标志 */
        builder.append("act_result=").append(actionResult).append("&");
        /** 完成时间 */
        builder.append("act_time=").append(actionTime).append("&");
        /** 游戏账号 */
        builder.append("acount=").append(Uri.encode(sAccount)).append("&");
        /** 游戏角色 */
        builder.append("role_name=").append(Uri.encode(sRoleName)).append("&");
        /** 终端 IP */
        builder.append("c_ip=").append(ip).append("&");
        /** 终端操作系统 */
        builder.append("c_type=").append(TYPE_ANDROID).append("&");
        /** 服务器IP */
        builder.append("server_ip=").append(sServerIp).append("&");
        /** 终端 MAC */
        builder.append("mac_addr=").append(macAddress).append("&");
        /** 启动ID */
        builder.append("start_id=").append(CommonUtil.getLifeCycleId()).append("&");
        /** 扩展数据 */
        builder.append("extend_data=").append(getExtendData(isPutTime, putTime));
        // The full body, including IP, MAC and account, is written to the verbose log and the log
        // poster.
        LogUtil.v(TAG, builder.toString());
        LogPoster.getInstance().postLog("正在发送数据：" + builder.toString());

        // send http post request
        HttpUtil.post(sUrl, builder.toString(), new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d(TAG, "send action " + actionId + " result is " + response);
                LogPoster.getInstance().postLog("事件" + actionId + "发送成功！");
            }

            @Override
            public void onFailure(String error, Throwable e) {
                LogUtil.e(TAG, "send action log failed: " + error, e);
                LogPoster.getInstance().postLog("事件" + actionId + "发送失败！错误信息:" + error);
            }
        });
    }

    /**
     * 取扩展信息 业务层面:时长，
     *
     * @param isPutTime
     *            是否需要上传活动时长，true:需要上传。
     * @param putTime
     *            活动时长。
     */
    private static String getExtendData(boolean isPutTime, int putTime) {
        // extend_data is a positional list separated by "|" that starts with a separator. The
        // empty appends keep field positions fixed, so they must stay even when blank.
        StringBuilder builder = new StringBuilder();
        /** 设备特征码 */
        builder.append(LINE_SEPARATOR).append(Build.CPU_ABI).append(LINE_SEPARATOR);
        /** 电池信息 */
        builder.append("").append(LINE_SEPARATOR);
        /** 渲染器信息 */
        builder.append(Build.DISPLAY).append(LINE_SEPARATOR);
        /** 声音信息 */
        builder.append("").append(LINE_SEPARATOR);
        builder.append("").append(LINE_SEPARATOR);
        /** 设备类型 */
        builder.append(CommonUtil.getDeviceName()).append(LINE_SEPARATOR);
        /** 操作系统版本 */
        builder.append("Android ").append(android.os.Build.VERSION.RELEASE).append(LINE_SEPARATOR);
        /** 进程权限 */
        builder.append(CommonUtil.isRoot()).append(LINE_SEPARATOR);
        /** 设备ID */
        builder.append(CommonUtil.getDeviceID()).append(LINE_SEPARATOR);
        /** 运行商信息 */
        builder.append(CommonUtil.getProviderName()).append(LINE_SEPARATOR);
        /** 联网类型 */
        builder.append(CommonUtil.getNetworkType()).append(LINE_SEPARATOR);
        /** 分辨率 */
        builder.append(sResolution).append(LINE_SEPARATOR);
        /** 版本 */
        builder.append(CommonUtil.getAppVersion()).append(LINE_SEPARATOR);
        /** 渠道 */
        builder.append(sChannelId).append(LINE_SEPARATOR);
        // Only stop and exit append "sceneId:seconds". For example, scene 5 with putTime 90 gives
        // "5:90|".
        if (isPutTime) {// 判断是否需要发送活动时长信息
            /** 活动时长 */
            builder.append(GameScene.getSceneId()).append(":").append(putTime).append(LINE_SEPARATOR);
        }
        return builder.toString();
    }

    /**
     * 发送事件。新的采集地址需要发送json。
     */
    private static void sendActionToServer(String url, final int actionId, final int actTime, final int actResult) {

        final String json = getActionJson(actionId, actTime, actResult);
        LogUtil.d(TAG, "sendActionToServer json is " + json);
        LogPoster.getInstance().postLog("url is:" + url
                + ",\nsendActionToServer json is " + json);
        HttpUtil.postActionData(url, PARAMS, json, null, null, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d(TAG, "sendActionToServer onSuccess " + response);
                LogPoster.getInstance().postLog("sendActionToServer onSuccess " + response);
            }

            @Override
            public void onFailure(String error, Throwable e) {
                LogUtil.e(TAG, "sendActionToServer onFailure " + error, e);
                LogPoster.getInstance().postLog("sendActionToServer onFailure:" + error);
            }
        });
    }

    /**
     * 发送事件。带文件，新的采集地址需要发送json。
     */
    private static void sendActionToServerWithFile(String url, File zipFile, int actionId, int actTime, int actResult) {

        final String json = getActionJson(actionId, actTime, actResult);
        LogUtil.d(TAG, "sendActionToServerWithFile json is " + json);
        LogPoster.getInstance().postLog("sendActionToServerWithFile url is " + url
                + ",\n json is " + json);
        HttpUtil.postActionData(url, PARAMS, json, zipFile, null, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d(TAG, "sendActionToServerWithFile onSuccess " + response);
                LogPoster.getInstance().postLog("sendActionToServerWithFile onSuccess " + response);
            }

            @Override
            public void onFailure(String error, Throwable e) {
                LogUtil.e(TAG, "sendActionToServerWithFile onFailure " + error, e);
                LogPoster.getInstance().postLog("sendActionToServerWithFile onFailure:" + error);
            }
        });
    }

    /**
     * 设备帧率采样。
     *
     * @param frame 帧率。
     */
    public static void sendDeviceFrame(int frame) {
        //采集地址是否为空
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG, "sendDeviceFrame actionAddress is empty!");
            return;
        }
        // This catches only errors raised while building and starting the request. Network results
        // arrive through the callback.
        try {
            final String json = getFrameJson(frame);
            final String url = collectionAddress + DIRECTORY_APPEND + "frame";
            LogPoster.getInstance().postLog("method sendDeviceFrame address is:" + url);
            HttpUtil.postActionData(url, PARAMS, json, null, null, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.d(TAG, "sendDeviceFrame onSuccess " + response);
                    LogPoster.getInstance().postLog("sendDeviceFrame onSuccess " + response);
                }

                @Override
                public void onFailure(String error, Throwable e) {
                    LogUtil.e(TAG, "sendDeviceFrame onFailure " + error, e);
                    LogPoster.getInstance().postLog("sendDeviceFrame onFailure " + error);
                }

            });

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * 获取帧。
     *
     * @param frame 所测到的帧。
     * @return json字符串。
     */
    private static String getFrameJson(int frame) {
        JSONObject jsonObject = new JSONObject();
        try {
            /** 设备类型 */
            jsonObject.put("ctype", TYPE_ANDROID);
            /** 游戏 ID */
            jsonObject.put("gameId", sGameId);
            /** CPU型号 */
            jsonObject.put("arch", CommonUtil.getCpuFramework());
            /** 内存占用 */
            jsonObject.put("costRam", String.valueOf(CommonUtil.getCostMemorySize() / 1024));
            /** 设备剩余内存 */
            jsonObject.put("restRam",
                    String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));
            /** 设备型号 */
            jsonObject.put("device", CommonUtil.getDeviceName());
            /** 设备 ID */
            jsonObject.put("adId", CommonUtil.getAdId());
            /**  操作系统版本  */
            jsonObject.put("osver", CommonUtil.getOSVersion());
            /**  网络状态  */
            jsonObject.put("networkState", CommonUtil.getNetworkType());
            /**  由厂商分配  */
            jsonObject.put("channelId", sChannelId);
            /** 启动周期Id */
            jsonObject.put("lifespan", CommonUtil.getLifeCycleId());
            /** 帧率*/
            jsonObject.put("frame", frame);
        } catch (Exception e) {
            Log.e(TAG, "method getFrameJson " + e.getMessage(), e);
        }
        return jsonObject.toString();
    }

    /**
     * 获取事件动作数据。
     */
    private static String getActionJson(int actionId, int actionTime, int actionResult) {
        JSONObject jsonObject = new JSONObject();
        // If any put throws, the fields added so far are still returned as the JSON body.
        try {
            //通用部分
            /** 游戏 ID */
            jsonObject.put("gameId", sGameId);
            /** 设备类型 */
            jsonObject.put("ctype", TYPE_ANDROID);
            /** CPU型号 */
            jsonObject.put("arch", CommonUtil.getCpuFramework());
            /** 设备剩余内存 */
            jsonObject.put("fmemory",
                    String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));
            /** 设备型号 */
            jsonObject.put("device", CommonUtil.getDeviceName());
            /** 设备ID */
            jsonObject.put("adId", CommonUtil.getAdId());
            /**  操作系统版本  */
            jsonObject.put("osver", CommonUtil.getOSVersion());
            /**  进程权限  */
            jsonObject.put("isRoot", CommonUtil.isRoot() ? 1 : 0);
            /** 设备唯一ID */
            jsonObject.put("guid", CommonUtil.getDeviceID());
            /**  网络状态  */
            jsonObject.put("networkState", CommonUtil.getNetworkType());
            /** 分辨率 */
            jsonObject.put("dpi", sResolution);
            /** 游戏版本 */
            jsonObject.put("version", CommonUtil.getAppVersion());
            /** 渠道ID */
            jsonObject.put("channelId", sChannelId);
            /** 设备Session ID */
            jsonObject.put("lifespan", CommonUtil.getLifeCycleId());

            //各个事件的差异部分
            switch (actionId) {
                case 3: //加载资源
                    /** 耗时 */
                    jsonObject.put("actTime", actionTime);
                    /** 事件结果。1 成功，0 失败 */
                    jsonObject.put("actResult", actionResult);
                    break;
                case 4: //用户登录
                case 5: //创建角色
                    /** 区 ID */
                    jsonObject.put("serverId", sServerId);
                    /** 服务器IP */
                    jsonObject.put("serverIp", sServerIp);
                    /** 耗时 */
                    jsonObject.put("actTime", actionTime);
                    /** 事件结果。1 成功，0 失败 */
                    jsonObject.put("actResult", actionResult);
                    break;
                case 6:
                case 7: //进入游戏、退出游戏
                    /** 区ID */
                    jsonObject.put("serverId", sServerId);
                    /** 服务器IP */
                    jsonObject.put("serverIp", sServerIp);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return jsonObject.toString();
    }

    /**
     * 事件通用采集接口。
     */
    private static String getEventJson(int actionId, String serverId, String serverIp, String userAccount,
                                       String roleName, int actTime, int actResult, String extra) {
        // serverId and serverIp come from the arguments here, not from the stored session fields.
        JSONObject jsonObject = new JSONObject();
        try {
            /** 事件ID */
            jsonObject.put("actionType", actionId);
            /** 游戏 ID */
            jsonObject.put("gameId", sGameId);
            /** 设备类型 */
            jsonObject.put("platform", TYPE_ANDROID);
            /** 渠道ID */
            jsonObject.put("channelId", sChannelId);
            /** 游戏版本 */
            jsonObject.put("gameVersion", CommonUtil.getAppVersion());
            /** sdk versionCode */
            jsonObject.put("sdkVersion", "2.1.31");
            /** 设备Session ID */
            jsonObject.put("lifespan", CommonUtil.getLifeCycleId());
            /** 设备型号 */
            jsonObject.put("device", CommonUtil.getDeviceName());
            /** 操作系统版本 */
            jsonObject.put("osver", CommonUtil.getOSVersion());
            /** 设备唯一ID */
            jsonObject.put("guid", CommonUtil.getDeviceID());
            /** 设备ID */
            jsonObject.put("adId", CommonUtil.getAdId());
            /** 区ID. */
            jsonObject.put("serverId", serverId);
            /** 服务器IP. */
            jsonObject.put("serverIp", serverIp);
            /** CPU型号 */
            jsonObject.put("arch", CommonUtil.getCpuFramework());
            /** 设备剩余内存 */
            jsonObject.put("fmemory",
                    String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));
            /**  进程权限  */
            jsonObject.put("root", CommonUtil.isRoot() ? 1 : 0);
            /**  网络状态  */
            jsonObject.put("networkState", CommonUtil.getNetworkType());
            /** 分辨率 */
            jsonObject.put("dpi", sResolution);
            /** 用户账号. */
            jsonObject.put("userAccount", userAccount);
            /** 角色名. */
            jsonObject.put("roleName", roleName);
            /** 耗时 */
            jsonObject.put("actTime", actTime);
            /** 事件结果 */
            jsonObject.put("actResult", actResult);
            /** 扩展字段. */
            jsonObject.put("extra", extra);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return jsonObject.toString();
    }

    private static File zipFile() {
        File file = null;
        String outputFile = "";
        String dirPath = CatcherInfo.getInstance().getGameFilePath();
        if (!TextUtils.isEmpty(dirPath)) {
            try {
                // Zips the game file directory, passing 500 through unchanged. An empty dir path,
                // an empty result or an exception all yield null.
                outputFile = FileUtil.zipFile(dirPath, 500);
                if (!TextUtils.isEmpty(outputFile)) {
                    file = new File(outputFile);
                }
            } catch (Exception e) {
                Log.e(TAG, "method zipFile " + e.getMessage(), e);
            }
        }
        return file;
    }

    /**
     * Sends only when both an account and a role are set. The return value tells whether an event
     * was sent.
     */
    public static boolean sgpEvent(int actionId){
        boolean result = false;
        // Empty checks are needed because launch() resets these fields to "".
        if(sAccount != null && !"".equals(sAccount) && sRoleName != null && !"".equals(sRoleName)){
            ActionLog.event(actionId,
                    "" + sServerId,
                    sServerIp,
                    sAccount,
                    sRoleName,
                    // Whole seconds since the last onStart(), as onStop() counts them.
                    (int) ((System.currentTimeMillis() - actTime) / 1000),
                    0, "");
            result = true;
        }
        return result;
    }


}
