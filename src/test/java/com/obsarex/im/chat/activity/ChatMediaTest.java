/*
 * Tests sending media into group chat g2001 through the real chat screen. Helpers write files into
 * the app cache, open the picker from the bottom menu, and pass the files to the picker's
 * registered result callback as the gallery would. The tests then poll two things: the messages
 * the backend has stored, read from Session.backend.state, and the rows the message list has
 * bound. Each test signs in before it opens the chat. Every picker or preview opening is preceded
 * by unblockPictureSelector, or the selector would drop it as a double click.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.view.ChatBottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.obsarex.im.Session;

@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    /** The group chat g2001 of the signed-in user. */
    static GroupChatActivity openChat() {
        return Session.openChat(GroupChatActivity.class, "g2001", "Product Team");
    }

    /** The server's messages of a type in the group, as stored. */
    static List<JsonObject> stored(int type) {
        // Keeps only entries that carry a messageType field, so messages without one are skipped
        // instead of failing getAsInt; stored order is kept, so get(0) is the earliest match.
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Session.backend.state.getAsJsonArray("imMessages")) {
            if (e.getAsJsonObject().has("messageType") && e.getAsJsonObject().get("messageType").getAsInt() == type) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static JsonObject content(JsonObject message) {
        // The stored content field is itself a JSON string, so it is parsed a second time into an
        // object; this throws if the string is not a JSON object.
        return new JsonParser().parse(message.get("content").getAsString()).getAsJsonObject();
    }

    /** The row of the list's message of a type (the last such). */
    static View row(BaseChatActivity chat, int type) {
        // Idling first lets queued main-thread work settle the adapter before its count is read;
        // scanning from the end makes the newest row of that type win.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = chat.chatListAdapter.getItemCount() - 1; i >= 0; i--) {
            if (chat.chatListAdapter.getMessage(i).getMessageType() == type) {
                // The row is scrolled into view and the looper idled again because
                // findViewHolderForAdapterPosition returns null for a position that is not laid
                // out; it can still be null, so callers poll.
                chat.mBinding.rvMsgData.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder holder = chat.mBinding.rvMsgData.findViewHolderForAdapterPosition(i);
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }

    static boolean showsPicture(View row) {
        // A null row counts as no picture, which lets this sit inside polled conditions; the row
        // must hold an ImageView with id iv_media or the cast fails.
        return row != null && ((ImageView) row.findViewById(R.id.iv_media)).getDrawable() != null;
    }

    static File file(String name, boolean picture) throws Exception {
        // A file with the same name in the cache directory is overwritten. With picture true it is
        // a real 20 by 10 PNG that decodes to a bitmap; otherwise it holds 2048 zero bytes, used
        // as a video whose frame the test registers separately.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (picture) {
                Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[2048]);
            }
        }
        return file;
    }

    /** PictureSelector ignores an opening within 600 ms of its last one (by the test's clock). */
    static void unblockPictureSelector() {
        // Zeroing the recorded time and then moving the clock a full second forward makes the gap
        // since the last opening at least 1000 ms, even when the test clock starts near zero.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** Opens the picker from the bottom menu and answers it with the files as the gallery would. */
    static void pick(GroupChatActivity chat, String mimeType, File... files) {
        unblockPictureSelector();
        // Menu id 1000 is the entry that opens the picker here; waiting for a started activity
        // confirms it opened and consumes that intent.
        chat.onBottomMenuClick(1000);
        Session.waitFor(() -> shadowOf(chat).getNextStartedActivity() != null);
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (File file : files) {
            // Every file gets the same mime type.
            media.add(LocalMedia.generateLocalMedia(file.getPath(), mimeType));
        }
        // The listener is read from the selector's shared config, so this reaches whatever
        // callback the chat registered when it opened the picker.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(media);
    }

    /**
     * NATIVE graphics mode makes bitmaps really compress and decode, so an image row can end up
     * with a drawable.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoPickedImagesAreSentShownAndPreviewedFromTheTappedOne() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity chat = openChat();
        pick(chat, "image/png", file("a.png", true), file("b.png", true));

        // Both image messages must be stored and the newest image row must show its picture before
        // anything is checked.
        Session.waitFor(() -> stored(1).size() == 2 && showsPicture(row(chat, 1)));
        // The stored url points at a server download path, not at the local file, so the image was
        // uploaded before the message was stored.
        assertTrue(content(stored(1).get(0)).get("url").getAsString().startsWith("file/download/"));
        // The two picked images are the last two rows, so count minus two is the first one; its
        // holder exists because row() has just scrolled to that area.
        int first = chat.chatListAdapter.getItemCount() - 2;
        View firstRow = chat.mBinding.rvMsgData.findViewHolderForAdapterPosition(first).itemView;
        assertTrue(showsPicture(firstRow));

        // Opening the preview goes through the same double-click guard, so it is unblocked again.
        unblockPictureSelector();
        firstRow.findViewById(R.id.ll_bubble).performClick();
        Session.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        // The preview position extra defaults to -1 when missing; it indexes the selector's
        // preview list, and that entry must be the tapped message's path, not the other image's.
        int at = shadowOf(chat).getNextStartedActivity().getIntExtra("com.luck.picture.lib.current_preview_position", -1);
        assertEquals(chat.chatListAdapter.getMessage(first).getMessageTypeBaseModel().getPath(),
                SelectorProviders.getInstance().getSelectorConfig().selectedPreviewResult.get(at).getPath());
    }

    @Test
    public void aVideoIsSentWithItsThumbnail() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity chat = openChat();
        File video = file("v.mp4", false);
        // A 16 by 9 frame at time 0 is registered for the video's path, so extracting a thumbnail
        // from the file yields a bitmap.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 0,
                Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        pick(chat, "video/mp4", video);

        Session.waitFor(() -> stored(2).size() == 1 && showsPicture(row(chat, 2)));
        JsonObject content = content(stored(2).get(0));
        assertNotNull(content.get("url"));
        // The thumbnail is uploaded like an image and stored as its own download path beside the
        // video url.
        assertTrue(content.get("thumbUrl").getAsString().startsWith("file/download/"));
    }

    @Test
    public void aUserWithoutTheAuthorityIsRefusedAndNothingIsSent() throws Exception {
        // u1003 lacks the right to send media in this group.
        Session.signIn("u1003");
        GroupChatActivity chat = openChat();
        chat.onBottomMenuClick(1000);

        Session.waitFor(() -> "You are not allowed to send this".equals(Session.toast()));
        // No started activity means the picker never opened after the refusal.
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aDiceRollsWhenSentShowsItsFaceAfterTheAnimationAndIsStoredForBothSides() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity chat = openChat();
        // Opens the emoji panel and jumps to page 1 without animation; idling lets the page bind.
        // ViewPager2's first child is its internal RecyclerView, page 1's item view is itself a
        // RecyclerView, and its first child is tapped. The second button click closes the panel.
        ChatBottomBar bar = chat.mBinding.chatBottomBar;
        bar.mEmojiButton.performClick();
        bar.mViewPager2.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pages = (RecyclerView) bar.mViewPager2.getChildAt(0);
        ((RecyclerView) pages.findViewHolderForAdapterPosition(1).itemView).getChildAt(0).performClick();
        bar.mEmojiButton.performClick();

        // Type 21 is the dice; the wait also requires the newest row's status to read 2 before its
        // text is checked.
        Session.waitFor(() -> stored(21).size() == 1 && row(chat, 21) != null
                && chat.chatListAdapter.getMessage(chat.chatListAdapter.getItemCount() - 1).getMsgStatus() == 2);
        TextView shown = row(chat, 21).findViewById(R.id.tv_content);
        // While the animation runs the row shows the rolling text, not a face.
        assertEquals("Rolling…", shown.getText().toString());
        // Idling 3100 ms of main-thread time lets the rolling animation finish; the stored state
        // then becomes "1".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Session.waitFor(() -> content(stored(21).get(0)).get("state").getAsString().equals("1"));

        int result = content(stored(21).get(0)).get("result").getAsInt();
        assertTrue(result >= 1 && result <= 6);
        // The face is the character at code point 0x267F plus the result, so a result of 3 must
        // show code point 0x2682.
        assertEquals(String.valueOf((char) (0x267F + result)), ((TextView) row(chat, 21).findViewById(R.id.tv_content)).getText().toString());
        // The same message fetched through u1002's history must carry the same result, so both
        // sides see the same roll.
        JsonElement seen = Session.callAs("u1002", "im/history", "{\"chatId\":\"g2001\"}");
        String bobs = seen.getAsJsonArray().get(seen.getAsJsonArray().size() - 1).getAsJsonObject().get("content").getAsString();
        assertEquals(result, new JsonParser().parse(bobs).getAsJsonObject().get("result").getAsInt());
    }
}
