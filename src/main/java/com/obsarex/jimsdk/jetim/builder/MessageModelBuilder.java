/*
 * Builds outgoing MessageModel objects for the signed-in user. Each public method wraps its input
 * in the matching content class and hands a type code to build, which marks the message as the
 * user's own, stamps sender id and nickname from the stored LoginModel and sets the current time.
 * Chat id and client sequence stay unset here.
 */
package com.obsarex.jimsdk.jetim.builder;

import com.obsarex.base.utils.SpManager;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.tool.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the signed-in user's new messages, one per type; the chat screen then fills in the
 * chat and the client sequence.
 */
public final class MessageModelBuilder {
    private static final MessageModelBuilder INSTANCE = new MessageModelBuilder();

    public static MessageModelBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * Needs a LoginModel stored in SpManager, whose uid and nickname become the sender. The type
     * codes passed in are 0 text, 1 image, 2 video, 4 voice, 5 file, 12 sticker and 21 game
     * sticker.
     */
    private MessageModel build(int type, MsgBaseContent content) {
        LoginModel login = SpManager.getInstance().getLoginModel();
        MessageModel model = new MessageModel();
        model.isMeSend = true;
        model.setSenderId(login.getUserUID());
        model.setSenderNickName(login.getNickname());
        model.setMessageType(type);
        model.setMessageTypeBaseModel(content);
        model.setMsgTime(TimeUtils.currentTimeMillis());
        return model;
    }

    /**
     * Image and video share the plain MsgBaseContent with local paths only; a null thumbnail
     * leaves thumbPath null, and both urls stay unset.
     */
    private static MsgBaseContent local(File file, File thumb) {
        MsgBaseContent content = new MsgBaseContent();
        content.setPath(file.getPath());
        content.setThumbPath(thumb == null ? null : thumb.getPath());
        return content;
    }

    /** atList: the mentions as ChatBottomBar reports them (see TextMsgContent.obtain). */
    public MessageModel buildText(String text, ArrayList<HashMap<String, Object>> atList) {
        TextMsgContent content = TextMsgContent.obtain(text, atList);
        return build(0, new MsgTextContent(content.getContent(), content.getAtUsers()));
    }

    public MessageModel buildImage(File image, File thumb) {
        return build(1, local(image, thumb));
    }

    public MessageModel buildVideo(File video, File thumb) {
        return build(2, local(video, thumb));
    }

    /** A voice recorded as a WAV file: its length in whole seconds from the header's byte rate. */
    public MessageModel buildVoice(String path) {
        MsgVoiceContent content = new MsgVoiceContent();
        content.setPath(path);
        // The canonical WAV header stores the little-endian byte rate at offset 28 and ends at
        // byte 44, so reverseBytes undoes readInt's big-endian read.
        try (RandomAccessFile wav = new RandomAccessFile(path, "r")) {
            wav.seek(28);
            // Example: a 96,044-byte file at 32,000 bytes per second gives (96044 - 44) / 32000 =
            // 3.0, so 3 seconds; a result of 1.5 would round to 2.
            content.setDuration((int) Math.round((wav.length() - 44) / (double) Integer.reverseBytes(wav.readInt())));
        } catch (IOException e) {
            // unreadable: the length stays 0
        }
        return build(4, content);
    }

    public MessageModel buildFile(String name, String path) {
        MsgFileContent content = new MsgFileContent();
        content.setName(name);
        content.setPath(path);
        // File.length gives 0 for a missing file, so the size then reads 0.
        content.setSize(new File(path).length());
        return build(5, content);
    }

    public MessageModel buildStickers(String emojiId, String name, String imageUrl, String category, int width,
                                      int height, String packageId, String extra) {
        return build(12, new MsgStickersContent(emojiId, name, imageUrl, category, width, height, packageId, extra));
    }

    public MessageModel buildGameStickers(int gameType, String result, String state) {
        return build(21, new MsgGameStickersContent(gameType, result, state));
    }
}
