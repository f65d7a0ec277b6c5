/*
 * Builds the long-press menu for one message at a time, in a single shared instance. setup clears
 * old items and adds the base ones by message type. The optional setters then append withdraw and
 * translation items after Delete, so they belong after setup. The popup reads getItems when it is
 * created, and clear resets the items, message and popup.
 */
package com.obsarex.im.chat.utils;

import com.lxj.xpopup.core.BasePopupView;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.pop.MessageMenuPopUp;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The long-press menu of the message it was set up for: its items (actions with their labels) by
 * message type, and the popup that shows them.
 */
public final class MessageMenu {
    /**
     * Each item's action code is what the popup reports to its listener when the item is tapped.
     */
    public static final int COPY = 289;
    public static final int FORWARD = 290;
    public static final int DELETE = 291;
    public static final int WITHDRAW = 292;
    public static final int QUOTE = 293;
    public static final int COLLECT = 294;
    public static final int MULTI_SELECT = 295;
    public static final int LINKS = 296;
    public static final int TRANSLATE = 297;
    public static final int HIDE_TRANSLATION = 304;
    public static final int COPY_TRANSLATION = 305;
    public static final int COLLECT_STICKER = 306;
    public static final int STICKER_PACKAGE = 307;
    public static final int EARPIECE = 308;
    private static final MessageMenu INSTANCE = new MessageMenu();
    private final List<int[]> items = new ArrayList<>();
    private MessageModel message;
    private MessageMenuPopUp popup;

    public static MessageMenu getInstance() {
        return INSTANCE;
    }

    /**
     * Types 0, 10 and 500 get the same items: copy, forward and collect.
     */
    private static boolean isText(int msgType) {
        return msgType == 0 || msgType == 10 || msgType == 500;
    }

    /** The items for the message: the links item only where links are enabled and it has some. */
    public MessageMenu setup(int msgType, MessageModel model, boolean linkEnabled) {
        // Clearing first keeps the previous message's items out of this menu, since the instance
        // is shared.
        items.clear();
        message = model;
        if (isText(msgType)) {
            add(COPY, R.string.chat_message_menu_copy);
        }
        if (msgType == 4) {
            add(EARPIECE, R.string.chat_message_menu_earpiece);
        }
        if (msgType == 12) {
            add(COLLECT_STICKER, R.string.chat_message_menu_collect_sticker);
            add(STICKER_PACKAGE, R.string.chat_message_menu_sticker_package);
        }
        // For example, type 4 gets earpiece, quote, collect, multi-select and delete, but no
        // forward.
        if (isText(msgType) || msgType == 1 || msgType == 2 || msgType == 5 || msgType == 12 || msgType == 18) {
            add(FORWARD, R.string.chat_message_menu_forward);
        }
        if (msgType != 18) {
            add(QUOTE, R.string.chat_message_menu_quote);
        }
        if (isText(msgType) || msgType == 1 || msgType == 2 || msgType == 4 || msgType == 5) {
            add(COLLECT, R.string.chat_message_menu_collect);
        }
        // Checked on the content's class rather than on msgType; the item appears only when the
        // text has at least one link.
        if (linkEnabled && model.getMessageTypeBaseModel() instanceof MsgTextContent
                && !((MsgTextContent) model.getMessageTypeBaseModel()).getLinks().isEmpty()) {
            add(LINKS, R.string.chat_message_menu_links);
        }
        // Multi-select and delete are added for every type, last in the base list.
        add(MULTI_SELECT, R.string.chat_message_menu_multi_select);
        add(DELETE, R.string.chat_message_menu_delete);
        return this;
    }

    public MessageMenu setRecallEnabled(int msgType, boolean enabled) {
        if (enabled) {
            add(WITHDRAW, R.string.chat_message_menu_withdraw);
        }
        return this;
    }

    /** While a translation shows, it can be hidden and copied. */
    public MessageMenu setShowingTranslation(boolean showing) {
        if (showing) {
            add(HIDE_TRANSLATION, R.string.chat_message_menu_hide_translation);
            add(COPY_TRANSLATION, R.string.chat_message_menu_copy_translation);
        }
        return this;
    }

    /** A text message without a translation on show can be translated (or shown again). */
    public void setTranslation(boolean has, boolean shown) {
        // Reads the message stored by setup, so setup must run first. The item is added only while
        // no translation is shown.
        if (!shown && message.getMessageTypeBaseModel() instanceof MsgTextContent) {
            add(TRANSLATE, R.string.chat_message_menu_translate);
        }
    }

    private void add(int action, int label) {
        items.add(new int[]{action, label});
    }

    /** Each item as {action, label string}. */
    public List<int[]> getItems() {
        // The live list, not a copy; the popup reads it in onCreate, so items added before then
        // show in the menu.
        return items;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public void setPopup(MessageMenuPopUp popup) {
        this.popup = popup;
    }

    public BasePopupView getPopup() {
        return popup;
    }

    public MessageModel getMessage() {
        return message;
    }

    /**
     * Resets the shared state, so the next menu does not see the previous message, items or popup.
     */
    public void clear() {
        items.clear();
        message = null;
        popup = null;
    }
}
