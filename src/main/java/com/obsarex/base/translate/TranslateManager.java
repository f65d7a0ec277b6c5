/*
 * Keeps each setting as a JSON string in the "translate_config" SharedPreferences file. The key is
 * built from the direction, the user id and the chat id, for example send_u1_c9. Reads turn the
 * JSON back into an entity with the shared Gson and return null when nothing is stored. Writes
 * replace the whole entry. MessageTranslateManage caches receive settings, so a change made here
 * reaches it only after its reloadConfig.
 */
package com.obsarex.base.translate;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.obsarex.base.utils.GsonUtils;
import com.obsarex.base.utils.LiveDataBus;

/**
 * The translation settings of each chat of each user, send and receive, stored on the device.
 */
public final class TranslateManager {
    private static final TranslateManager INSTANCE = new TranslateManager();

    public static TranslateManager getInstance() {
        return INSTANCE;
    }

    /**
     * The preferences are fetched from the application context on each call, so no setup step is
     * needed first.
     */
    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("translate_config", Context.MODE_PRIVATE);
    }

    private TranslateEntity read(String key) {
        String json = sp().getString(key, null);
        return json == null ? null : GsonUtils.getGson().fromJson(json, TranslateEntity.class);
    }

    private void write(String key, TranslateEntity entity) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after a write sees the new value.
        sp().edit().putString(key, GsonUtils.getGson().toJson(entity)).apply();
    }

    public TranslateEntity getSendConfig(String userUid, String chatId) {
        return read("send_" + userUid + "_" + chatId);
    }

    public TranslateEntity getReceiveConfig(String userUid, String chatId) {
        return read("receive_" + userUid + "_" + chatId);
    }

    /** A saved send setting is on. */
    public void saveSendConfig(String userUid, String chatId, TranslateEntity entity) {
        // The flag is set on the caller's own object, so that object changes too.
        entity.setOpenTranslate(true);
        write("send_" + userUid + "_" + chatId, entity);
    }

    /** A saved receive setting is on. */
    public void saveReceiveConfig(String userUid, String chatId, TranslateEntity entity) {
        entity.setOpenTranslate(true);
        write("receive_" + userUid + "_" + chatId, entity);
    }

    public TranslateEntity setSendOpen(String userUid, String chatId, boolean open) {
        return setOpen("send_" + userUid + "_" + chatId, open);
    }

    public TranslateEntity setReceiveOpen(String userUid, String chatId, boolean open) {
        return setOpen("receive_" + userUid + "_" + chatId, open);
    }

    /**
     * A toggle works only on a stored setting. With nothing saved, nothing is written and null is
     * returned, so a setting must be saved first.
     */
    private TranslateEntity setOpen(String key, boolean open) {
        TranslateEntity entity = read(key);
        if (entity != null) {
            entity.setOpenTranslate(open);
            write(key, entity);
        }
        return entity;
    }

    /** Tells the open chat screen that its send setting changed. */
    public void notifyConfigChanged(String userUid, String chatId) {
        // Only the chat id is posted, on the "updateChatSendTranslateConfig" key.
        LiveDataBus.getInstance().with("updateChatSendTranslateConfig").postValue(chatId);
    }
}
