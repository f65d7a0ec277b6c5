/*
 * Binds one message into a bubble row that is reused for every kind of message, so each bind
 * resets every view it touches. The content text is written in steps, and later kinds overwrite
 * the earlier digest. Taps go through report to the list's action callback; long presses, checkbox
 * changes and resend taps go to their own callbacks. Own game stickers tell the chat once, through
 * the handler's id set, that their roll can end.
 */
package com.obsarex.im.chat.viewholder;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ChatListExtAdapter;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.utils.MessageFileIcons;
import com.obsarex.im.chat.view.audio.AudioPlayingView;
import com.obsarex.im.chat.view.emoji.EmojiInputFilter;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.owen.im.internal.model.message.at.AtUser;

import java.io.File;
import java.util.HashSet;
import java.util.regex.Matcher;

/**
 * A message in a bubble, own on the right and others' on the left: a text with its mentions,
 * clickable links and the quoted message, a picture (image, video thumbnail, sticker), a game
 * sticker's result, or for other kinds their digest (a voice with its bars, a file with its name,
 * size and icon); the avatar, the sender's name in a group, and for own messages the send and
 * read state.
 */
public class TextMessageHolder extends BaseMessageHolder {
    private final CheckBox checkBox;
    private final View row;
    private final View bubble;
    private final ImageView avatar;
    private final TextView nickname;
    private final TextView quote;
    private final TextView content;
    private final AudioPlayingView voice;
    private final ImageView media;
    private final TextView translate;
    private final TextView status;

    public TextMessageHolder(@NonNull View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.checkBox);
        row = itemView.findViewById(R.id.ll_row);
        avatar = itemView.findViewById(R.id.iv_avatar);
        nickname = itemView.findViewById(R.id.tv_nickname);
        quote = itemView.findViewById(R.id.tv_quote);
        content = itemView.findViewById(R.id.tv_content);
        voice = itemView.findViewById(R.id.apv_voice);
        media = itemView.findViewById(R.id.iv_media);
        translate = itemView.findViewById(R.id.tv_translate);
        status = itemView.findViewById(R.id.tv_status);
        // TextView runs its filters on each setText, so every text bound here, spans included,
        // gets its emoji drawn as 18sp pictures.
        content.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 18f)});
        // Without a movement method the ClickableSpans from getTextSpan would not receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        bubble = itemView.findViewById(R.id.ll_bubble);
        bubble.setOnClickListener(v -> report(0, false, null));
        // Long presses are ignored while the checkbox shows, that is in multi-select mode, and are
        // always consumed so no click follows them.
        View.OnLongClickListener longClick = v -> {
            if (longClickCallback != null && !checkBox.isShown()) {
                longClickCallback.onMsgLongClick(msgType, bubble, getBindingAdapterPosition(), this);
            }
            return true;
        };
        bubble.setOnLongClickListener(longClick);
        // The text takes its own touches for its links, so it is given the same long press as the
        // bubble.
        content.setOnLongClickListener(longClick);
        avatar.setOnClickListener(v -> report(4, false, null));
        avatar.setOnLongClickListener(v -> {
            if (longClickCallback != null) {
                longClickCallback.onAvatarLongClick(v, getBindingAdapterPosition());
            }
            return true;
        });
        // The click has already toggled the box; when the listener refuses, the box is set back
        // and no action 3 is reported.
        checkBox.setOnClickListener(v -> {
            boolean checked = checkBox.isChecked();
            if (selectListener != null && !selectListener.onItemSelectChanged(checked, getBindingAdapterPosition())) {
                checkBox.setChecked(!checked);
                return;
            }
            report(3, checked, null);
        });
        status.setOnClickListener(v -> {
            // Only a failed message (status 3, the state bindStatus shows as failed) is resent on
            // a tap of its status.
            if (message.getMsgStatus() == 3 && actionCallback != null) {
                actionCallback.onResendClick(message);
            }
        });
    }

    /** The level whose threshold is the highest at or under the score, with the score. */
    private static String getLevel(GroupActiveConfigurationApi.Result config, long score) {
        // Levels are read in the order the config gives them and the first whose threshold the
        // score reaches wins; with none, only the score is shown.
        for (GroupActiveConfigurationApi.Result.LevelsDTO level : config.getLevels()) {
            if (level.getIntegral() <= score) {
                return level.getLevelName() + " · " + score;
            }
        }
        return String.valueOf(score);
    }

    private void report(int action, boolean checked, String text) {
        if (actionCallback != null) {
            actionCallback.onMsgClick(getBindingAdapterPosition(), msgType, action, checked, text);
        }
    }

    @Override
    public void bind(MessageHandlerUtils.MessageHandler handler) {
        // The base bind must run first: it sets message and msgType, which the tap callbacks and
        // getTranslateText read.
        super.bind(handler);
        MessageModel model = handler.message;
        boolean self = model.isMeSend();
        ChatListExtAdapter adapter = getListAdapter();
        // Rows are reused, so the checkbox is set on every bind from the handler's mode and
        // selection.
        checkBox.setVisibility(handler.multiSelectMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(handler.selectedMessages != null && handler.selectedMessages.contains(model));
        // Mirroring the row puts the avatar and bubble of own messages on the right without a
        // second layout.
        row.setLayoutDirection(self ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        bubble.setBackgroundResource(self ? R.drawable.bg_chat_bubble_self : R.drawable.bg_chat_bubble_other);

        String avatarUrl = model.getSenderAvatar();
        // Own messages take the user's avatar and a one-to-one chat's other side takes the chat's;
        // in a group, others keep the avatar sent with the message.
        if (adapter != null && (self || !groupChat)) {
            avatarUrl = self ? adapter.myAvatar : adapter.chatAvatar;
        }
        ImageLoader.getInstance().load(MessageExtUtils.getFullUrl(avatarUrl)).placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default).circle(true).into(avatar);
        avatar.setAlpha(adapter != null && adapter.disabled && !self ? 0.4f : 1f);
        // With the group's activity ranking on, own messages show the level of their score, which
        // opens the ranking's levels.
        boolean score = self && groupChat && handler.hideTime && handler.activeConfiguration != null
                && model.getActivityScore() > 0;
        // In a group, others' rows show the sender's name; own rows show the line only for the
        // score level.
        nickname.setVisibility(groupChat && (!self || score) ? View.VISIBLE : View.GONE);
        nickname.setText(score ? getLevel(handler.activeConfiguration, model.getActivityScore()) : getSenderName(model));
        // The listener is cleared otherwise, so a reused row does not keep opening the levels.
        nickname.setOnClickListener(score ? v -> report(9, false, null) : null);

        bindQuote(model, adapter);
        // The voice, file and game parts below overwrite this text for their kinds.
        if (model.getMessageTypeBaseModel() instanceof MsgTextContent) {
            content.setText(getTextSpan((MsgTextContent) model.getMessageTypeBaseModel(), handler.urlListener));
        } else {
            content.setText(MessageExtUtils.getTextDigest(model, false));
        }
        boolean isVoice = model.getMessageTypeBaseModel() instanceof MsgVoiceContent;
        voice.setVisibility(isVoice ? View.VISIBLE : View.GONE);
        if (isVoice) {
            int seconds = ((MsgVoiceContent) model.getMessageTypeBaseModel()).getDuration();
            // The bars take their heights from the view's, so they are set once it is laid out.
            voice.post(() -> voice.setVoiceLength(seconds));
            // A voice shows its length in seconds, so 12 seconds reads 12".
            content.setText(seconds + "\"");
        }
        MsgFileContent file = model.getMessageTypeBaseModel() instanceof MsgFileContent
                ? (MsgFileContent) model.getMessageTypeBaseModel() : null;
        // Always set, so 0 clears a file icon a reused row may still carry.
        content.setCompoundDrawablesRelativeWithIntrinsicBounds(file == null ? 0 : MessageFileIcons.getIconRes(file.getName()), 0, 0, 0);
        if (file != null) {
            // Name on the first line, then the size scaled to a fitting unit with two decimals.
            content.setText(file.getName() + "\n" + ConvertUtils.byte2FitMemorySize(file.getSize(), 2));
        }
        String picture = getPicture(model);
        media.setVisibility(picture == null ? View.GONE : View.VISIBLE);
        // Pictures hide the text, except for a video (type 2), whose digest stays beside its
        // thumbnail.
        content.setVisibility(picture == null || model.getMessageType() == 2 ? View.VISIBLE : View.GONE);
        if (picture != null) {
            ImageLoader.getInstance().load(picture).error(R.drawable.error_image_icon).into(media);
        }
        if (model.getMessageTypeBaseModel() instanceof MsgGameStickersContent) {
            bindGame(handler, (MsgGameStickersContent) model.getMessageTypeBaseModel());
        }

        String translation = getTranslateText();
        // Status 1 means a translation is under way and shows the placeholder; otherwise the line
        // shows only when getTranslateText has a finished one.
        translate.setVisibility(model.getTranslateStatus() == 1 || !translation.isEmpty() ? View.VISIBLE : View.GONE);
        translate.setText(model.getTranslateStatus() == 1 ? itemView.getContext().getString(R.string.chat_translating) : translation);
        // Read state shows only with receipts on and outside forward mode.
        bindStatus(model, handler.readReceiptEnabled && !handler.forwardMode);
    }

    /** The picture of an image, a video (its thumbnail) or a sticker; null for other kinds. */
    private static String getPicture(MessageModel model) {
        MsgBaseContent base = model.getMessageTypeBaseModel();
        // Stickers are checked by content before the type numbers: type 1 is an image from its
        // media path, type 2 a video.
        if (base instanceof MsgStickersContent) {
            return MessageExtUtils.getFullUrl(((MsgStickersContent) base).getImageUrl());
        } else if (model.getMessageType() == 1) {
            return MessageExtUtils.getMediaPath(model).second;
        } else if (model.getMessageType() == 2) {
            // A video prefers its thumbnail file while it exists on the device, else the server's
            // thumbnail url.
            return base.getThumbPath() != null && new File(base.getThumbPath()).exists() ? base.getThumbPath()
                    : MessageExtUtils.getFullUrl(base.getThumbUrl());
        }
        return null;
    }

    /**
     * A game sticker's result (a die's face, or rock, paper or scissors). In a chat, an own one
     * still rolling (its state not "1") shows so; once sent, the chat hears of it once, to end the
     * roll.
     */
    private void bindGame(MessageHandlerUtils.MessageHandler handler, MsgGameStickersContent game) {
        MessageModel model = handler.message;
        // Others' stickers, settled ones (state "1") and ones without a game listener show their
        // result at once.
        if (!model.isMeSend() || "1".equals(game.getState()) || handler.gameMsgListener == null) {
            int result = Integer.parseInt(game.getResult());
            // Game type 1 adds the result to a base character; other types take the result-th of
            // three hand symbols, so result 2 takes the second.
            content.setText(game.getGameType() == 1 ? String.valueOf((char) (0x267F + result))
                    : new String[]{"\u270A", "\u270B", "\u270C"}[result - 1]);
            return;
        }
        content.setText(R.string.chat_game_rolling);
        // The handler's set remembers which rolls were reported; without one, a new set is used
        // and nothing is remembered between binds.
        HashSet<String> ids = handler.animatedIds == null ? new HashSet<>() : handler.animatedIds;
        // Only a sent message (status 2) whose clientSeq is new to the set fires, so each roll is
        // reported once: first the updated set, then the message.
        if (model.getMsgStatus() == 2 && ids.add(model.getClientSeq())) {
            handler.animationNumListener.onAnimationNumChanged(ids);
            handler.gameMsgListener.onGameMsg(model.getClientSeq(), model);
        }
    }

    /** The quoted message, when it is among the loaded ones. */
    private void bindQuote(MessageModel model, ChatListExtAdapter adapter) {
        MessageModel quoted = null;
        // The quote id is matched against each loaded message's server id in a linear scan; a
        // quote not loaded, or a row outside the chat list, hides the line.
        if (adapter != null && !TextUtils.isEmpty(model.getQuoteID())) {
            for (MessageModel item : adapter.getData()) {
                if (model.getQuoteID().equals(item.getsMsgId())) {
                    quoted = item;
                    break;
                }
            }
        }
        quote.setVisibility(quoted == null ? View.GONE : View.VISIBLE);
        if (quoted != null) {
            MessageExtUtils.setQuoteText(quote, MessageExtUtils.getTextDigest(quoted, true), getSenderName(quoted), 2);
        }
    }

    /** Own messages: sending, failed (tap to resend), and with read receipts on, read or not. */
    private void bindStatus(MessageModel model, boolean readReceipt) {
        String text = null;
        // Sending (1) and failed (3) come before receipts; others' messages and own ones without
        // receipts get no status.
        if (model.isMeSend() && model.getMsgStatus() == 1) {
            text = itemView.getContext().getString(R.string.chat_msg_sending);
        } else if (model.isMeSend() && model.getMsgStatus() == 3) {
            text = itemView.getContext().getString(R.string.chat_msg_failed);
        } else if (model.isMeSend() && readReceipt) {
            // A group shows how many members read it out of the total; a one-to-one chat shows
            // read or unread.
            text = groupChat ? itemView.getContext().getString(R.string.chat_msg_read_count, model.getSendReadCount(), model.getSendTotalCount())
                    : itemView.getContext().getString(model.isRead() ? R.string.chat_msg_read : R.string.chat_msg_unread);
        }
        status.setVisibility(text == null ? View.GONE : View.VISIBLE);
        status.setText(text);
        status.setTextColor(itemView.getContext().getColor(model.getMsgStatus() == 3 ? R.color.color_danger : R.color.color_text_secondary));
    }

    /** The text with its mentions coloured and its links tappable. */
    private CharSequence getTextSpan(MsgTextContent text, MessageExtUtils.OnUrlMsgSpanClickListener urlListener) {
        String plain = text.getText();
        SpannableString span = new SpannableString(plain);
        int color = itemView.getContext().getColor(R.color.colorPrimary);
        if (text.getAtUsers() != null) {
            // Every occurrence of each @name is coloured wherever it stands, so an @name also
            // found inside a longer one is coloured too.
            for (AtUser user : text.getAtUsers()) {
                String shown = "@" + user.getName();
                for (int at = plain.indexOf(shown); at >= 0; at = plain.indexOf(shown, at + 1)) {
                    span.setSpan(new ForegroundColorSpan(color), at, at + shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Links are found with the platform's web-url pattern; a tap hands the matched text to
        // urlListener and does nothing when it is null.
        Matcher matcher = Patterns.WEB_URL.matcher(plain);
        while (matcher.find()) {
            String url = matcher.group();
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (urlListener != null) {
                        urlListener.onUrlClick(url);
                    }
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
