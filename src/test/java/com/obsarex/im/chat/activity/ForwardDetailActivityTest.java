/*
 * Builds a merged-forward message as JSON and posts it into a group chat as another user. It then
 * checks that the detail page lists the inner messages and that tapping them previews an image,
 * plays audio or opens a nested merge, with nesting stopping at the layer limit. bean and merge
 * put together the payload, and a second test checks that a page with no message closes at once.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelectorTransparentActivity;
import com.obsarex.base.audio.VoicePlayer;
import com.obsarex.im.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import cn.obsarex.im.Session;

@RunWith(RobolectricTestRunner.class)
public class ForwardDetailActivityTest {

    /**
     * The content goes in as a JSON string rather than a nested object, so each entry of a merge's
     * msgBeans carries its content serialized.
     */
    private static JsonObject bean(String clientSeq, int type, JsonObject content) {
        JsonObject bean = new JsonObject();
        bean.addProperty("clientSeq", clientSeq);
        bean.addProperty("messageType", type);
        bean.addProperty("senderId", "u1003");
        bean.addProperty("senderNickName", "Carol");
        bean.addProperty("content", content.toString());
        return bean;
    }

    private static JsonObject merge(String title, JsonObject... beans) {
        JsonObject merge = new JsonObject();
        merge.addProperty("title", title);
        JsonArray list = new JsonArray();
        for (JsonObject bean : beans) {
            list.add(bean);
        }
        merge.add("msgBeans", list);
        return merge;
    }

    /**
     * Uses the child index, which matches the adapter position only while every row from the top
     * is on screen; the pages here hold at most three rows.
     */
    private static View bubble(ForwardDetailActivity page, int position) {
        return page.mBinding.rv.getChildAt(position).findViewById(R.id.ll_bubble);
    }

    @Test
    public void aMergedForwardOpensWithItsMessagesWhichPreviewPlayAndOpenNestedOnesUpToTheLimit() throws Exception {
        Session.signIn("u1001");
        File voice = ChatMediaTest.file("voice.m4a", false);
        // Robolectric's media player shadow needs media info registered for a data source before
        // that source can be prepared; 2000 ms is paired here with the duration 2 put in the
        // content.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        JsonObject image = new JsonObject();
        image.addProperty("url", "file/download/s4011");
        image.addProperty("path", "/sdcard/DCIM/cat.png");
        JsonObject audio = new JsonObject();
        audio.addProperty("path", voice.getPath());
        audio.addProperty("duration", 2);
        JsonObject text = new JsonObject();
        text.addProperty("content", "inner hello");
        // The outer merge holds an image, an audio clip and an inner merge with one text message,
        // in that order, so they become rows 0, 1 and 2 of the page.
        JsonObject send = bean("merge1", 18, merge("Chat history", bean("f1", 1, image), bean("f2", 4, audio),
                bean("f3", 18, merge("Inner history", bean("f31", 0, text)))));
        send.addProperty("chatId", "g2001");
        // Sending as u1002 makes the merge arrive in g2001 as an incoming message for the
        // signed-in u1001.
        Session.callAs("u1002", "im/send", send.toString());

        GroupChatActivity chat = ChatMediaTest.openChat();
        Session.waitFor(() -> ChatMediaTest.row(chat, 18) != null);
        assertEquals("Chat history", ((TextView) ChatMediaTest.row(chat, 18).findViewById(R.id.tv_content)).getText().toString());
        ChatMediaTest.row(chat, 18).findViewById(R.id.ll_bubble).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        ForwardDetailActivity page = Session.open(ForwardDetailActivity.class, opened);
        Session.waitFor(() -> page.mBinding.rv.getChildCount() == 3 && ChatMediaTest.showsPicture(page.mBinding.rv.getChildAt(0)));
        assertEquals("Chat history", page.getTitle().toString());

        ChatMediaTest.unblockPictureSelector();
        bubble(page, 0).performClick();
        assertEquals(PictureSelectorTransparentActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        bubble(page, 1).performClick();
        Session.waitFor(() -> VoicePlayer.getInstance().isPlaying());

        assertEquals("Inner history", ((TextView) page.mBinding.rv.getChildAt(2).findViewById(R.id.tv_content)).getText().toString());
        bubble(page, 2).performClick();
        Intent nested = shadowOf(page).getNextStartedActivity();
        // Each nested open carries its depth in the layers extra, and the page opened from the
        // chat leads to depth 2 here.
        assertEquals(2, nested.getIntExtra("layers", 0));
        ForwardDetailActivity inner = Session.open(ForwardDetailActivity.class, nested);
        Session.waitFor(() -> inner.mBinding.rv.getChildCount() == 1);
        assertEquals("Inner history", inner.getTitle().toString());

        // Past the limit (3 layers) a page opens no deeper one.
        ForwardDetailActivity deepest = Session.open(ForwardDetailActivity.class, new Intent(opened).putExtra("layers", 4));
        Session.waitFor(() -> deepest.mBinding.rv.getChildCount() == 3);
        bubble(deepest, 2).performClick();
        assertNull(shadowOf(deepest).getNextStartedActivity());
    }

    @Test
    public void withoutAMessageThePageToastsTheErrorAndCloses() throws Exception {
        Session.signIn("u1001");
        // With no matching message the page is already finishing by the time open returns, and the
        // toast holds the no-such-message string.
        ForwardDetailActivity page = Session.open(ForwardDetailActivity.class,
                new Intent().putExtra("chatId", "g2001").putExtra("msgFp", ""));
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.chat_file_detail_error_no_such_msg), Session.toast());
    }
}
