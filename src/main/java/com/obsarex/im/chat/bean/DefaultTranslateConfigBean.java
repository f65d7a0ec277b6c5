/*
 * Holds the user's default translation for received messages: the channel and the target language,
 * each as a value plus a name to show.
 */
package com.obsarex.im.chat.bean;

/**
 * The user's default receive translation, stored as JSON under "TranslateDefaultConfig_" + uid.
 */
public class DefaultTranslateConfigBean {
    /**
     * There are getters only; the fields are filled from the stored JSON, not by this class.
     */
    private String receiveChannel;
    private String receiveChannelName;
    private String receiveTargetLang;
    private String receiveTargetLangName;

    public String getReceiveChannel() {
        return receiveChannel;
    }

    public String getReceiveChannelName() {
        return receiveChannelName;
    }

    public String getReceiveTargetLang() {
        return receiveTargetLang;
    }

    public String getReceiveTargetLangName() {
        return receiveTargetLangName;
    }
}
