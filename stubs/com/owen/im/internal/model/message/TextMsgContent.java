// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.model.message;

import com.google.gson.Gson;
import com.owen.im.internal.model.message.at.AtUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The content of a text message and of a draft: the text with each mention "@name" replaced by
 * the uid between two \u000b marks, and the mentioned members.
 */
public class TextMsgContent {
    private String content;
    private List<AtUser> atUsers = new ArrayList<>();

    /**
     * From typed text and its mentions: one map per mention, with "start" (Integer, where its
     * "@" stands), "uid" and "name" (as shown after the "@").
     */
    public static TextMsgContent obtain(String text, List<HashMap<String, Object>> atList) {
        TextMsgContent result = new TextMsgContent();
        StringBuilder content = new StringBuilder(text);
        if (atList != null) {
            // From the last mention back, so that the earlier positions stay right.
            for (int i = atList.size() - 1; i >= 0; i--) {
                HashMap<String, Object> at = atList.get(i);
                String uid = String.valueOf(at.get("uid"));
                String name = String.valueOf(at.get("name"));
                int start = (Integer) at.get("start");
                content.replace(start, start + name.length() + 1, "\u000b" + uid + "\u000b");
                result.atUsers.add(0, new AtUser(uid, name));
            }
        }
        result.content = content.toString();
        return result;
    }

    /** From the JSON that a draft or a message stores. */
    public static TextMsgContent from(String json) {
        return new Gson().fromJson(json, TextMsgContent.class);
    }

    public String getContent() {
        return content;
    }

    public List<AtUser> getAtUsers() {
        return atUsers;
    }
}
