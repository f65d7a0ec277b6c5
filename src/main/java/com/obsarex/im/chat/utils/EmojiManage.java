/*
 * Keeps the packages the emoji panel shows. Built-in pages come from static builders. Collected
 * stickers live in memory and in shared preferences under a per-user key. Added packages are
 * filled from the server by refreshBigEmojiPackages. init must run before addCollected, which uses
 * prefs unchecked. Listeners are called on a copy of the list, so one may unregister while it is
 * being told.
 */
package com.obsarex.im.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.obsarex.base.utils.GsonUtils;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.StickersPackageListApi;
import com.obsarex.im.chat.bean.BigEmojiPackage;
import com.obsarex.im.chat.bean.EmojiBean;
import com.obsarex.im.chat.bean.EmojiPackage;
import com.obsarex.im.chat.bean.StickersBean;
import com.obsarex.im.chat.bean.StickersPackageBean;
import com.obsarex.im.chat.view.emoji.EmojiInputFilter;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The emoji panel's packages: the app's emojis, the signed-in user's collected stickers, kept
 * on this device per user, and the user's added packages, from the server. Listeners hear when the
 * packages or a package's content change.
 */
public final class EmojiManage {
    private static final EmojiManage INSTANCE = new EmojiManage();
    private final List<OnEmojiModifyListener> listeners = new ArrayList<>();
    /**
     * Newest first. The collected page from getBigEmojiPackages holds this same list, so later
     * additions show in it without rebuilding.
     */
    private final List<StickersBean> collected = new ArrayList<>();
    private final List<BigEmojiPackage> added = new ArrayList<>();
    private SharedPreferences prefs;
    private String userUid;

    public static EmojiManage getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String userUid) {
        this.userUid = userUid;
        // All users share one preferences file; the uid in each key keeps one user's collected
        // stickers apart from another's.
        prefs = context.getApplicationContext().getSharedPreferences("emoji_manage", Context.MODE_PRIVATE);
        loadCollected();
    }

    private void loadCollected() {
        // When nothing is saved yet, the default "[]" parses to an empty list.
        List<StickersBean> stored = GsonUtils.getGson().fromJson(prefs.getString("collected_" + userUid, "[]"),
                new TypeToken<List<StickersBean>>() { }.getType());
        collected.clear();
        collected.addAll(stored);
    }

    /** A new list holding the emoji page. */
    public static List<EmojiPackage> getBasicEmojiPackages() {
        EmojiPackage emojis = new EmojiPackage();
        emojis.id = "emoji";
        emojis.icon = R.drawable.e_01_smile;
        emojis.emojis = new ArrayList<>();
        // Emoji i gets type 1 and index i, so its place in emojiResIds identifies it; the trailing
        // delete key uses type 2 and index -1.
        for (int i = 0; i < EmojiInputFilter.emojiResIds.length; i++) {
            emojis.emojis.add(new EmojiBean(EmojiInputFilter.emojiResIds[i], 1, i));
        }
        emojis.emojis.add(new EmojiBean(R.drawable.ic_emoji_delete, 2, -1));
        List<EmojiPackage> packages = new ArrayList<>();
        packages.add(emojis);
        return packages;
    }

    /** A new list of the packages that come before the sticker packages: the emoji page and the games. */
    public static List<EmojiPackage> getDefaultEmojiPackages() {
        List<EmojiPackage> packages = getBasicEmojiPackages();
        BigEmojiPackage games = new BigEmojiPackage();
        games.id = "game";
        games.icon = R.drawable.ic_game_dice;
        // Arrays.asList gives a fixed-size list, so the games page's stickers cannot be added to
        // or removed.
        games.stickers = Arrays.asList(new StickersBean("-10001", 1), new StickersBean("-10002", 2));
        packages.add(games);
        return packages;
    }

    /** The sticker packages: the collected stickers, when there are any, then the added packages. */
    public List<BigEmojiPackage> getBigEmojiPackages() {
        List<BigEmojiPackage> packages = new ArrayList<>();
        // With nothing collected there is no collected page, and the first sticker page is the
        // first added package.
        if (!collected.isEmpty()) {
            BigEmojiPackage collect = new BigEmojiPackage();
            collect.id = "collected";
            collect.icon = R.drawable.ic_emoji_collect;
            collect.stickers = collected;
            packages.add(collect);
        }
        packages.addAll(added);
        return packages;
    }

    /** Reads the sticker packages again, the added ones from the server; tells the result to the callback. */
    public void refreshBigEmojiPackages(Utils.Consumer<Boolean> callback) {
        // Before init there is no user to read for, so the callback hears false and no request is
        // made.
        if (prefs == null) {
            callback.accept(false);
            return;
        }
        loadCollected();
        HttpEngine.post(new StickersPackageListApi().setKind(1), new SimpleHttpCallback<HttpData<List<StickersPackageBean>>>(null) {
            @Override
            public void onSucceed(HttpData<List<StickersPackageBean>> result) {
                // added is cleared only on success, then rebuilt in the server's order, before the
                // callback hears true. A failure keeps the previous packages.
                added.clear();
                for (StickersPackageBean bean : result.getData()) {
                    BigEmojiPackage page = new BigEmojiPackage();
                    page.id = bean.getPackageId();
                    page.iconUrl = bean.getIconUrl();
                    page.stickers = bean.getStickers();
                    added.add(page);
                }
                callback.accept(true);
            }

            @Override
            public void onFail(Exception e) {
                callback.accept(false);
            }
        });
    }

    /** Tells the listeners that the user's packages changed. */
    public void notifyPackagesChanged() {
        for (OnEmojiModifyListener listener : new ArrayList<>(listeners)) {
            listener.onPackagesChanged();
        }
    }

    /** Puts a sticker first among the collected ones, once. */
    public void addCollected(StickersBean bean) {
        // Checked before adding: going from none to one makes the collected page appear, which is
        // a package change. Otherwise only that page's content changed.
        boolean first = collected.isEmpty();
        // Dropping any sticker with the same emoji id first means collecting again moves it to the
        // front instead of duplicating it. For example, [A, B] plus B becomes [B, A].
        collected.removeIf(s -> Objects.equals(s.getEmojiId(), bean.getEmojiId()));
        collected.add(0, bean);
        prefs.edit().putString("collected_" + userUid, GsonUtils.getGson().toJson(collected)).apply();
        for (OnEmojiModifyListener listener : new ArrayList<>(listeners)) {
            if (first) {
                listener.onPackagesChanged();
            } else {
                listener.onPackageContentChanged();
            }
        }
    }

    public void addOnEmojiModifyListener(OnEmojiModifyListener listener) {
        listeners.add(listener);
    }

    public void removeOnEmojiModifyListener(OnEmojiModifyListener listener) {
        listeners.remove(listener);
    }

    public interface OnEmojiModifyListener {
        void onPackagesChanged();

        void onPackageContentChanged();
    }
}
