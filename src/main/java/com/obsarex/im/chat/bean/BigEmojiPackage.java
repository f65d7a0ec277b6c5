package com.obsarex.im.chat.bean;

import java.util.List;

/**
 * A page of stickers, e.g. the user's collected stickers.
 */
public class BigEmojiPackage extends EmojiPackage {
    public List<StickersBean> stickers;
}
