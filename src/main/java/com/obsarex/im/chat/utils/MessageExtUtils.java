package com.obsarex.im.chat.utils;

import android.text.TextUtils;
import android.util.Pair;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.obsarex.base.utils.SpManager;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgCardContent;

import java.io.File;

/**
 * Helpers for showing messages: media places, digests, quotes and names that must fit.
 */
public final class MessageExtUtils {
    private MessageExtUtils() {
    }

    /** Where a message's media is: (true, the file) when it is on this device, else (false, its full url). */
    public static Pair<Boolean, String> getMediaPath(MessageModel model) {
        MsgBaseContent content = model.getMessageTypeBaseModel();
        if (content != null && !TextUtils.isEmpty(content.getPath()) && new File(content.getPath()).exists()) {
            return Pair.create(true, content.getPath());
        }
        return Pair.create(false, getFullUrl(content == null ? null : content.getUrl()));
    }

    /** A server path as an address on the server; a full address as it is. */
    public static String getFullUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url == null ? "" : url;
        }
        return SpManager.getInstance().getServerUrl() + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * A message's text for quotes and rows: a text with its mentions as "@name", else the content's
     * digest, else what kind of message it is; oneLine puts line breaks as spaces.
     */
    public static String getTextDigest(MessageModel model, boolean oneLine) {
        MsgBaseContent content = model.getMessageTypeBaseModel();
        String digest = content == null ? "" : content.getDigest();
        if (TextUtils.isEmpty(digest)) {
            int type = model.getMessageType();
            digest = StringUtils.getString(type == 1 ? R.string.chat_digest_image : type == 2 ? R.string.chat_digest_video
                    : type == 4 ? R.string.chat_digest_voice : R.string.chat_digest_other);
        }
        return oneLine ? digest.replace('\n', ' ') : digest;
    }

    /** Shows a quote: "name: text", or ":text" without a name, in at most maxLines lines. */
    public static void setQuoteText(TextView view, String text, String name, int maxLines) {
        view.setMaxLines(maxLines);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText((TextUtils.isEmpty(name) ? ":" : name + ": ") + text);
    }

    /** Shows name and suffix, shortening the name so that the suffix stays in view on one line (or maxLines). */
    public static void fitNameWithSuffix(TextView view, String name, String suffix, int maxLines) {
        float room = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) * Math.max(1, maxLines)
                - view.getPaint().measureText(suffix);
        CharSequence fitted = room > 0 ? TextUtils.ellipsize(name, view.getPaint(), room, TextUtils.TruncateAt.END) : name;
        view.setText(fitted + suffix);
    }

    /**
     * The user a message is from: (name, or null without withName; uid); with withName, a card's
     * user.
     */
    public static Pair<String, String> getUserPair(MessageModel model, boolean withName) {
        if (withName && model.getMessageTypeBaseModel() instanceof MsgCardContent) {
            MsgCardContent card = (MsgCardContent) model.getMessageTypeBaseModel();
            return Pair.create(card.getNickname(), card.getUserUid());
        }
        return Pair.create(withName ? model.getSenderNickName() : null, model.getSenderId());
    }

    public interface OnUrlMsgSpanClickListener {
        void onUrlClick(String url);
    }
}
