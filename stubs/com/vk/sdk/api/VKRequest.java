// Stand-in for the VK Android SDK: an API request. It is answered on the main thread from the
// signed-in user and the data given at sign-in, VK-shaped ({"response": …}); with no network the
// attempt fails, with no signed-in user or a broken rule the answer is a VKError.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VKRequest {

    private static final Map<Long, VKRequest> sRegistered = new HashMap<>();
    private static long sLastRegistered;
    /** Groups joined, as "userId:groupId". */
    private static final Set<String> sMembers = new HashSet<>();
    private static int sLastAppRequest;
    private static int sLastPost;

    public final String methodName;
    public final VKParameters parameters;
    public boolean secure = true;
    public boolean useSystemLanguage = true;
    private long mRegisteredId;

    public VKRequest(String method, VKParameters parameters) {
        this.methodName = method;
        this.parameters = parameters == null ? new VKParameters() : parameters;
    }

    public static synchronized VKRequest getRegisteredRequest(long id) {
        return sRegistered.get(id);
    }

    public long registerObject() {
        synchronized (VKRequest.class) {
            mRegisteredId = ++sLastRegistered;
            sRegistered.put(mRegisteredId, this);
        }
        return mRegisteredId;
    }

    public void unregisterObject() {
        synchronized (VKRequest.class) {
            sRegistered.remove(mRegisteredId);
        }
    }

    public void executeWithListener(final VKRequestListener listener) {
        // No HTTP call is made: this stub answers on the main thread from the sign-in data, knows
        // only the methods in answer(), and keeps groups and post ids in memory.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!VKSdk.isOnline()) {
                // With no network this stub calls attemptFailed(1, 1) once and never onError. The
                // VK SDK ends a failed request with onError.
                listener.attemptFailed(this, 1, 1);
                return;
            }
            VKAccessToken token = VKAccessToken.currentToken();
            try {
                if (token == null) {
                    throw new VKError(VKError.VK_API_ERROR, "User authorization failed: no access_token passed");
                }
                VKResponse response = new VKResponse();
                response.request = this;
                response.json = new JSONObject().put("response", answer(token));
                listener.onComplete(response);
            } catch (VKError error) {
                listener.onError(error);
            } catch (JSONException e) {
                listener.onError(new VKError(VKError.VK_API_ERROR, e.getMessage()));
            }
        });
    }

    private Object answer(VKAccessToken token) throws VKError, JSONException {
        String user = token.userId;
        switch (methodName) {
            case "users.get":
                return new JSONArray().put(new JSONObject().put("id", id(user))
                        .put("first_name", token.info("first_name")).put("last_name", token.info("last_name")));
            case "friends.get":
                JSONArray friends = ids(token.info("friends"));
                return new JSONObject().put("count", friends.length()).put("items", friends);
            case "friends.getAppUsers":
                return ids(token.info("app_friends"));
            case "apps.sendRequest":
                String to = param("user_id");
                if (!list(token.info("friends")).contains(to)) {
                    throw new VKError(VKError.VK_API_ERROR, "Access denied: user " + to + " is not a friend");
                }
                return ++sLastAppRequest;
            case "groups.join":
                sMembers.add(user + ":" + group());
                return 1;
            case "groups.leave":
                if (!sMembers.remove(user + ":" + group())) {
                    throw new VKError(VKError.VK_API_ERROR, "Access denied: not a member of group " + group());
                }
                return 1;
            case "wall.post":
                return new JSONObject().put("post_id", ++sLastPost);
            default:
                throw new VKError(VKError.VK_API_ERROR, "Unknown method passed: " + methodName);
        }
    }

    private String param(String name) {
        Object value = parameters.get(name);
        return value == null ? "" : String.valueOf(value);
    }

    private String group() throws VKError {
        if (TextUtils.isEmpty(param("group_id"))) {
            throw new VKError(VKError.VK_API_ERROR, "One of the parameters specified was missing or invalid: group_id");
        }
        return param("group_id");
    }

    private static List<String> list(String commaList) {
        return TextUtils.isEmpty(commaList) ? Arrays.<String>asList() : Arrays.asList(commaList.split("\\s*,\\s*"));
    }

    private static JSONArray ids(String commaList) {
        JSONArray array = new JSONArray();
        for (String id : list(commaList)) {
            array.put(id(id));
        }
        return array;
    }

    private static Object id(String id) {
        return TextUtils.isDigitsOnly(id) && !id.isEmpty() ? (Object) Long.parseLong(id) : id;
    }

    public enum VKProgressType {
        Download, Upload
    }

    /** Told how a request ended, on the main thread. */
    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }

        public void onProgress(VKProgressType progressType, long bytesLoaded, long bytesTotal) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }
    }
}
