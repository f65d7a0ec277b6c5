package com.obsarex.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat's input: tells each typed character to its listener (the bar reacts to "@") and finds
 * the mentions it was given ("@name " for a uid) in its text.
 */
public class ChatInputEditText extends AppCompatEditText {
    private final Map<String, String> mentionMap = new HashMap<>();
    private OnMentionInputListener mentionInputListener;

    public ChatInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds mentions: each text as shown ("@name ") to the member's uid. */
    public void setMentionMap(Map<String, String> mentions) {
        mentionMap.putAll(mentions);
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        mentionInputListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        if (mentionInputListener != null && before == 0 && count == 1) {
            mentionInputListener.onMentionInput(text.subSequence(start, start + 1).toString());
        }
    }

    /**
     * The mentions still in the text: one map for each, with "start" (where its "@" stands),
     * "uid" and "name".
     */
    public ArrayList<HashMap<String, Object>> getMentionList() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        String text = String.valueOf(getText());
        for (Map.Entry<String, String> mention : mentionMap.entrySet()) {
            String shown = mention.getKey();
            for (int at = text.indexOf(shown); at >= 0; at = text.indexOf(shown, at + shown.length())) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("start", at);
                item.put("uid", mention.getValue());
                item.put("name", shown.substring(1).trim());
                list.add(item);
            }
        }
        return list;
    }

    public interface OnMentionInputListener {
        void onMentionInput(String input);
    }
}
