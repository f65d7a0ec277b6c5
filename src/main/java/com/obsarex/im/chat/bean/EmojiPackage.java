package com.obsarex.im.chat.bean;

import java.util.List;

/**
 * A page of the emoji panel and its tab.
 */
public class EmojiPackage {
    public String id;
    public boolean isSelect;
    /** The tab's picture. */
    public int icon;
    /** The tab's picture from the server, instead. */
    public String iconUrl;
    public List<EmojiBean> emojis;
}
