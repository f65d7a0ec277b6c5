/*
 * Builds a translate request that carries the user, the text, the channel and the target language.
 * MessageTranslateManage fills the channel and the language from a TranslateEntity's codes.
 */
package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Translates a text through the user's translation account; answers the translation.
 */
public class TranslateApi implements IRequestApi {
    private String userUid;
    private String text;
    private String channel;
    private String targetLang;

    @Override
    public String getApi() {
        return "translate";
    }

    public TranslateApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public TranslateApi setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Takes the channel's code, not its display name.
     */
    public TranslateApi setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public TranslateApi setTargetLang(String targetLang) {
        this.targetLang = targetLang;
        return this;
    }
}
