/*
 * Places the chat input bar under a message list in a vertical layout and records its callbacks in
 * fields: each sent text with its mention list, and how many times a member pick was requested.
 * The tests then drive the bar through its input and buttons. They cover sending and empty input,
 * typing @, inserting a mention and restoring a draft, tapping an emoji in the panel, and
 * reloading sticker packages from the backend with the default set turned off. JUnit creates a new
 * instance for each test, so the lists and the counter start empty.
 */
package com.obsarex.im.chat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.im.chat.adapter.ChatListExtAdapter;
import com.obsarex.im.chat.bean.StickersBean;
import com.obsarex.im.chat.view.emoji.EmojiInputFilter;
import com.owen.im.internal.model.message.TextMsgContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.obsarex.im.Session;

@RunWith(RobolectricTestRunner.class)
public class ChatBottomBarTest {
    private final List<String> sent = new ArrayList<>();
    private final List<ArrayList<HashMap<String, Object>>> sentMentions = new ArrayList<>();
    /**
     * Counts inputMentionUid calls. The mention test expects exactly one, from typing @, and none
     * from inserting the name, restoring the draft or sending.
     */
    private int mentionsAsked;
    private ChatBottomBar bar;
    private EditText input;

    @Before
    public void setUp() throws Exception {
        // The bar is built with u1001 signed in; the sticker test later adds a package for this
        // same user.
        Session.signIn("u1001");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ChatListExtAdapter(new ArrayList<>(), "g2001", true));
        // Zero height with weight 1 makes the list fill the space above the bar.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        bar = new ChatBottomBar(activity, null);
        root.addView(bar);
        activity.setContentView(root);
        bar.setMsgRecycler(list).setContentView(list);
        bar.setCallback(new ChatBottomBar.ChatBottomBarCallback() {
            @Override
            public void onStickerSelected(StickersBean bean) {
            }

            @Override
            public void sendMessage(String content, ArrayList<HashMap<String, Object>> postTo) {
                sent.add(content);
                sentMentions.add(postTo);
            }

            @Override
            public void clearMsgQuote() {
            }

            @Override
            public void sendAudio(String audioPath) {
            }

            @Override
            public void inputMentionUid() {
                mentionsAsked++;
            }

            @Override
            public void onEmojiSearchRequested() {
            }
        });
        input = bar.getInput();
        // Runs the main-thread work queued by attaching, so every test starts from a settled bar.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendsTheTypedTextAndNothingWhenEmpty() {
        // With empty input, the send click delivers nothing.
        bar.mSendButton.performClick();
        assertTrue(sent.isEmpty());

        input.setText("hello");
        bar.mSendButton.performClick();
        assertEquals(List.of("hello"), sent);
        assertEquals("", input.getText().toString());
    }

    @Test
    public void anAtAsksForAMemberWhoseMentionIsSentAndKeptInTheDraft() {
        input.append("hi ");
        // The @ is appended as its own edit; the earlier "hi " does not count as a mention
        // request.
        input.append("@");
        assertEquals(1, mentionsAsked);

        // The trailing @ is replaced with "@Bob " including a space. The mention's start is 3, the
        // index of @ in "hi @Bob ".
        bar.removeCharThenMention("u1002", "Bob", false);
        assertEquals("hi @Bob ", input.getText().toString());
        ArrayList<HashMap<String, Object>> mentions = bar.getAtInfo();
        assertEquals("u1002", mentions.get(0).get("uid"));
        assertEquals(3, mentions.get(0).get("start"));

        // The draft carries the text plus "there" and the current mention info. After clearInput,
        // setMessageContent restores both, so the send reports u1002 while the counter stays at 1.
        TextMsgContent draft = TextMsgContent.obtain(input.getText() + "there", bar.getAtInfo());
        bar.clearInput();
        bar.setMessageContent(draft);
        assertEquals("hi @Bob there", input.getText().toString());
        bar.mSendButton.performClick();
        assertEquals("u1002", sentMentions.get(0).get(0).get("uid"));
        assertEquals(1, mentionsAsked);
    }

    @Test
    public void anEmojiTappedInThePanelGoesIntoTheInput() {
        bar.mEmojiButton.performClick();
        // Idling lets the ViewPager2 create its first page before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The ViewPager2's first child is its internal RecyclerView, and that list's first child
        // is the first page's emoji grid.
        RecyclerView pages = (RecyclerView) bar.mViewPager2.getChildAt(0);
        RecyclerView emojis = (RecyclerView) pages.getChildAt(0);
        // Tapping item 1 inserts emojiTexts[1] into the input as text, drawn by exactly one
        // ImageSpan.
        emojis.getChildAt(1).performClick();

        assertEquals(EmojiInputFilter.emojiTexts[1], input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
    }

    @Test
    public void withoutTheDefaultEmojisThePanelKeepsToTheBasicSetWhenItReloads() throws Exception {
        // Package p4002 is added on the backend before the panel opens, so the reload triggered by
        // the emoji button includes it.
        Session.callAs("u1001", "stickers/package/add", "{\"packageId\":\"p4002\"}");
        bar.useDefaultEmoji = false;
        bar.mEmojiButton.performClick();
        // After the reload, the basic "emoji" package must still be first and no "game" package
        // may appear.
        Session.waitFor(() -> bar.emojiPackages.stream().anyMatch(p -> "p4002".equals(p.id)));
        assertEquals("emoji", bar.emojiPackages.get(0).id);
        assertTrue(bar.emojiPackages.stream().noneMatch(p -> "game".equals(p.id)));
    }
}
