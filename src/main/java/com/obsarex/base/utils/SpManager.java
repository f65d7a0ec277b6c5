/*
 * Reads and writes the app's settings in one SharedPreferences file. Objects are stored as Gson
 * JSON under fixed keys, and per-chat long values sit under keys with the chat id appended.
 * Storing the boot info also copies its configuration switches into static fields. Every
 * configuration getter falls back to a default ConfigInfo when no boot info is stored.
 */
package com.obsarex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.base.http.api.UserInfoApi;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.obsarex.jimsdk.model.BootInfo;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupEntity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The app's stored settings: the server address, the sign-in, and what the server told at start.
 */
public final class SpManager {
    /** Switches of the boot configuration, set when it is stored. */
    public static boolean translateEnabled;
    public static boolean groupMsgTopEnabled;
    public static boolean singleMsgTopEnabled;
    public static boolean hasGroupChatPermission;
    public static boolean hasSingleChatPermission;
    /**
     * Holds no state of its own. Every call reopens the preferences through sp().
     */
    private static final SpManager INSTANCE = new SpManager();
    private static final String SERVER_URL = "serverUrl";
    private static final String LOGIN_MODEL = "loginModel";
    private static final String USER_INFO = "userInfo";
    private static final String BOOT_INFO = "bootInfo";
    private static final String GROUP_ACTIVE_CONFIGURATION = "groupActiveConfiguration";

    public static SpManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("sp_manager", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key was never written or was written with null.
     */
    private <T> T read(String key, Class<T> type) {
        String json = sp().getString(key, null);
        return json == null ? null : GsonUtils.getGson().fromJson(json, type);
    }

    /**
     * Saving null puts a null string, which SharedPreferences treats as removing the key, so read
     * then returns null. apply() updates memory at once and writes to disk later.
     */
    private void write(String key, Object value) {
        sp().edit().putString(key, value == null ? null : GsonUtils.getGson().toJson(value)).apply();
    }

    /** The server's address, ending in "/". */
    public String getServerUrl() {
        // Returns "" until a server address is saved.
        return sp().getString(SERVER_URL, "");
    }

    public void setServerUrl(String url) {
        sp().edit().putString(SERVER_URL, url.endsWith("/") ? url : url + "/").apply();
    }

    /** The servers that network detection checks: the stored list, else the server address. */
    public ArrayList<String> getServerList() {
        // With no stored list, a one-element list holding the current server address is returned,
        // or "" when none is set.
        String json = sp().getString("serverList", null);
        if (json == null) {
            return new ArrayList<>(Collections.singletonList(getServerUrl()));
        }
        return GsonUtils.getGson().fromJson(json, new TypeToken<ArrayList<String>>() { }.getType());
    }

    public LoginModel getLoginModel() {
        return read(LOGIN_MODEL, LoginModel.class);
    }

    public void saveLoginModel(LoginModel loginModel) {
        write(LOGIN_MODEL, loginModel);
    }

    public UserInfoApi.UserInfo getUserInfo() {
        return read(USER_INFO, UserInfoApi.UserInfo.class);
    }

    public void saveUserInfo(UserInfoApi.UserInfo userInfo) {
        write(USER_INFO, userInfo);
    }

    public BootInfo getBootInfo() {
        return read(BOOT_INFO, BootInfo.class);
    }

    public void saveBootInfo(BootInfo bootInfo) {
        write(BOOT_INFO, bootInfo);
        // Runs after the write, so the static switches reflect the boot info just saved.
        applySwitches();
    }

    /** Sets the static switches from the stored boot configuration. */
    public void applySwitches() {
        // Without stored boot info, the switches take ConfigInfo's default values.
        BootInfo.ConfigInfo config = config();
        translateEnabled = config.translateEnabled;
        groupMsgTopEnabled = config.groupMsgTopEnabled;
        singleMsgTopEnabled = config.singleMsgTopEnabled;
        hasGroupChatPermission = config.groupChatPermission;
        hasSingleChatPermission = config.singleChatPermission;
    }

    private BootInfo.ConfigInfo config() {
        BootInfo bootInfo = getBootInfo();
        // A new ConfigInfo is returned when either the boot info or its config part is missing, so
        // callers never receive null.
        return bootInfo == null || bootInfo.getConfigInfo() == null ? new BootInfo.ConfigInfo() : bootInfo.getConfigInfo();
    }

    /** The largest image, in MB, sent as an image rather than a file. */
    public String getMaxImageSize() {
        // MessageMediaUtil parses this value and uses 200 MB whenever it does not parse as a
        // number.
        return config().maxImageSize;
    }

    /** "true" or "false". */
    public String getReadReceiptSwitch() {
        // Turns the boolean into text, so the result is always "true" or "false".
        return String.valueOf(config().readReceiptSwitch);
    }

    public boolean isShowChatSchedule() {
        return config().showChatSchedule;
    }

    public boolean isFileMenuEnabled() {
        return config().fileMenuEnabled;
    }

    public boolean isImageMenuEnabled() {
        return config().imageMenuEnabled;
    }

    public boolean isAlwaysShowMemberCount() {
        return config().alwaysShowMemberCount;
    }

    public boolean isIgnorePrivateChat() {
        return config().ignorePrivateChat;
    }

    public boolean isAdmin() {
        // Each call parses the stored user info again. With no user info stored, the user is not
        // an admin.
        return getUserInfo() != null && getUserInfo().isAdmin();
    }

    public boolean isSuperAdmin() {
        return getUserInfo() != null && getUserInfo().isSuperAdmin();
    }

    /** Whether the group's send interval has passed since the user's last message there. */
    public boolean canSendNow(String chatId) {
        // The send interval is in seconds, and 0 applies when the group is not known locally.
        GroupEntity group = OIM.getInstance().getGroupManager().getGroup(chatId);
        long interval = group == null ? 0 : group.getSendInterval();
        // With interval 5 and a last send at 10,000 ms, a check at 14,000 ms gives 4,000 < 5,000,
        // so false. A chat never sent to reads 0 and passes.
        return System.currentTimeMillis() - sp().getLong("lastSendTime_" + chatId, 0) >= interval * 1000;
    }

    public void saveLastSendTime(String chatId, long time) {
        // The caller supplies the time, which canSendNow compares against the current time in
        // milliseconds.
        sp().edit().putLong("lastSendTime_" + chatId, time).apply();
    }

    /** The time before which the chat's messages were deleted by its schedule (0 none). */
    public long getCanMsgTime(String chatId) {
        return sp().getLong("canMsgTime_" + chatId, 0);
    }

    public void setCanMsgTime(String chatId, long time) {
        sp().edit().putLong("canMsgTime_" + chatId, time).apply();
    }

    public GroupActiveConfigurationApi.Result getGroupActiveConfiguration() {
        return read(GROUP_ACTIVE_CONFIGURATION, GroupActiveConfigurationApi.Result.class);
    }

    public void saveGroupActiveConfiguration(GroupActiveConfigurationApi.Result configuration) {
        write(GROUP_ACTIVE_CONFIGURATION, configuration);
    }
}
