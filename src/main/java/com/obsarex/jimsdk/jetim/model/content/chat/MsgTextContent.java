package com.obsarex.jimsdk.jetim.model.content.chat;

import android.util.Patterns;

import com.owen.im.internal.model.message.at.AtUser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * A text message. content is the SDK's form: each mention is the member's uid between two
 * \u000b marks; atUsers names them.
 */
public class MsgTextContent extends MsgBaseContent {
    private String content;
    private List<AtUser> atUsers;
    private String sendTranslation;
    private String receiveTranslation;

    public MsgTextContent(String content, List<AtUser> atUsers) {
        this.content = content;
        this.atUsers = atUsers;
    }

    public String getContent() {
        return content;
    }

    public List<AtUser> getAtUsers() {
        return atUsers;
    }

    /** The text as shown: each mention as "@name". */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (String part : (content == null ? "" : content).split("\u000b")) {
            int index = atUsers == null ? -1 : atUsers.indexOf(new AtUser(part));
            text.append(index >= 0 ? "@" + atUsers.get(index).getName() : part);
        }
        return text.toString();
    }

    /** The web addresses in the text, in order. */
    public List<String> getLinks() {
        List<String> links = new ArrayList<>();
        Matcher matcher = Patterns.WEB_URL.matcher(getText());
        while (matcher.find()) {
            links.add(matcher.group());
        }
        return links;
    }

    public String getSendTranslation() {
        return sendTranslation;
    }

    public String getReceiveTranslation() {
        return receiveTranslation;
    }

    @Override
    public String getDigest() {
        return getText();
    }
}
