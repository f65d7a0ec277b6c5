/*
 * Drives the group and single chat screens through Session, which signs a user in, opens a screen
 * and calls the backend as any user. Each test signs in, opens a chat, acts on its views as a user
 * would, then polls with Session.waitFor until the list adapter or the backend's stored messages
 * in Session.backend.state reach the expected state. The tests cover the header, history paging,
 * unread clearing, text sending, live arrivals with read receipts, mentions, drafts, send-rate
 * limits and the activity level shown on own messages.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.databinding.ActivityBaseChatBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.obsarex.im.Session;

/** The group and single chat screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    private static <T extends BaseChatActivity> T open(Class<T> screen, String chatId, String chatName) {
        return Session.openChat(screen, chatId, chatName);
    }

    private static ActivityBaseChatBinding views(BaseChatActivity activity) {
        // The shared binding field is cast to the chat layout's binding; a screen with another
        // binding would fail here.
        return (ActivityBaseChatBinding) activity.mBinding;
    }

    private static JsonObject lastStored() {
        // Returns the newest stored message of any chat; an empty store throws.
        JsonArray stored = Session.backend.state.getAsJsonArray("imMessages");
        return stored.get(stored.size() - 1).getAsJsonObject();
    }

    private static void send(BaseChatActivity activity, String text) {
        // Text is typed into the bottom bar and the send button clicked, the same path a user
        // takes.
        views(activity).chatBottomBar.getInput().setText(text);
        views(activity).chatBottomBar.mSendButton.performClick();
    }

    @Test
    public void aGroupOpensWithItsMemberCountAndHistoryAndPullingDownLoadsOlderPages() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity activity = open(GroupChatActivity.class, "g2001", "Product Team");
        // The header shows the group name followed by its member count in brackets; the first page
        // holds 10 rows.
        Session.waitFor(() -> views(activity).tvNickname.getText().toString().equals("Product Team(3)"));
        assertEquals(10, activity.chatListAdapter.getItemCount());

        // Pulling down loads the older page; 12 rows means 2 older ones, and the group's first
        // welcome message landing at index 0 shows they are put in front.
        activity.onRefresh(views(activity).srlMsg);
        Session.waitFor(() -> activity.chatListAdapter.getItemCount() == 12);
        assertEquals("Welcome to the product team!", activity.chatListAdapter.getMessage(0)
                .getMessageTypeBaseModel().getDigest());
    }

    @Test
    public void aSingleChatOpensWithItsHistoryAndClearsTheUnreadCount() throws Exception {
        Session.signIn("u1001");
        // Before the chat opens, the conversation list reports 2 unread.
        assertTrue(Session.callAs("u1001", "im/conversations", "{}").toString().contains("\"unreadCount\":2"));
        SingleChatActivity activity = open(SingleChatActivity.class, "u1002", "Bob");
        assertEquals("Bob", views(activity).tvNickname.getText().toString());
        assertEquals(3, activity.chatListAdapter.getItemCount());
        // The lambda cannot throw checked exceptions, so a failed call is rethrown as an
        // AssertionError, which fails the test.
        Session.waitFor(() -> {
            try {
                return Session.callAs("u1001", "im/conversations", "{}").toString().contains("\"unreadCount\":0");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aTypedTextIsSentAndStoredAndABlankOneIsNot() throws Exception {
        Session.signIn("u1001");
        SingleChatActivity activity = open(SingleChatActivity.class, "u1002", "Bob");
        int stored = Session.backend.state.getAsJsonArray("imMessages").size();
        send(activity, "   ");
        Session.waitFor(() -> true);
        // An unchanged store count shows text of only spaces never reached the server.
        assertEquals(stored, Session.backend.state.getAsJsonArray("imMessages").size());

        send(activity, "See you at three");
        // Three history rows plus the new one make 4; status 2 on that row is waited for before
        // the stored copy is read.
        Session.waitFor(() -> activity.chatListAdapter.getItemCount() == 4
                && activity.chatListAdapter.getMessage(3).getMsgStatus() == 2);
        assertEquals("u1002", lastStored().get("toId").getAsString());
        assertTrue(lastStored().get("content").getAsString().contains("See you at three"));
    }

    @Test
    public void anotherMembersMessageArrivesLiveAndIsMarkedRead() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity activity = open(GroupChatActivity.class, "g2001", "Product Team");
        int shown = activity.chatListAdapter.getItemCount();
        // u1002 sends through the backend directly; the content is a JSON string inside the JSON
        // body, hence the doubled escapes.
        Session.callAs("u1002", "im/send", "{\"chatId\":\"g2001\",\"clientSeq\":\"live1\",\"messageType\":0,"
                + "\"content\":\"{\\\"content\\\":\\\"Lunch?\\\"}\"}");
        Session.waitFor(() -> activity.chatListAdapter.getItemCount() == shown + 1);
        // Shown messages are read; read receipts go out every two seconds.
        views(activity).rvMsgData.scrollToPosition(shown);
        // Three seconds of main-thread time covers at least one receipt tick after the new row is
        // scrolled into view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Session.waitFor(() -> lastStored().getAsJsonArray("readBy").toString().contains("u1001"));
    }

    @Test
    public void aMemberPickedAfterAtIsSentAsAMention() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity activity = open(GroupChatActivity.class, "g2001", "Product Team");
        EditText input = views(activity).chatBottomBar.getInput();
        input.setText("Hi ");
        // The caret is placed after "Hi " and the @ is inserted there, so the input sees a typed @
        // and opens the member picker.
        input.setSelection(3);
        input.getText().insert(3, "@");
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView members = picker.findViewById(R.id.rv_at_picker);
        // More than two children must be bound before row 2, Bob here, is tapped; the typed @
        // becomes "@Bob " with a trailing space.
        Session.waitFor(() -> members.getChildCount() > 2);
        members.getChildAt(2).performClick();
        assertEquals("Hi @Bob ", views(activity).chatBottomBar.getInput().getText().toString());

        views(activity).chatBottomBar.mSendButton.performClick();
        // The stored message carries Bob's id, not only his name, so the mention was sent as a
        // mention.
        Session.waitFor(() -> lastStored().get("content").getAsString().contains("u1002"));
    }

    @Test
    public void theDraftIsKeptOnLeavingAndRestoredOnTheNextOpen() throws Exception {
        Session.signIn("u1001");
        SingleChatActivity activity = open(SingleChatActivity.class, "u1002", "Bob");
        views(activity).chatBottomBar.getInput().setText("half a thought");
        // Finishing the screen keeps the typed text, and the next open of the same chat puts it
        // back into the input.
        activity.finish();

        SingleChatActivity again = open(SingleChatActivity.class, "u1002", "Bob");
        assertEquals("half a thought", views(again).chatBottomBar.getInput().getText().toString());
    }

    @Test
    public void anOrdinaryMemberSendingFasterThanTheGroupAllowsIsTold() throws Exception {
        Session.signIn("u1003");
        GroupChatActivity activity = open(GroupChatActivity.class, "g2001", "Product Team");
        // Sending starts only once the member role reads 0 and the group entity has loaded.
        Session.waitFor(() -> activity.getMemberRole() == 0 && activity.groupEntity != null);
        send(activity, "first");
        Session.waitFor(() -> lastStored().get("content").getAsString().contains("first"));
        send(activity, "second");
        // The second message, sent at once, is refused with the too-fast toast, and the store
        // still ends with the first one.
        assertEquals(activity.getString(R.string.chat_send_msg_too_fast), Session.toast());
        assertTrue(lastStored().get("content").getAsString().contains("first"));
    }

    @Test
    public void anOwnMessageShowsItsActivityLevelWhichOpensTheLevels() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity activity = open(GroupChatActivity.class, "g2001", "Product Team");
        // The score is taken at sending, once the group and its members have loaded.
        Session.waitFor(() -> activity.getActiveScoreInfo().first);
        send(activity, "Scored");
        // The nickname label of the newest row shows the level name and score once the sent
        // message is bound.
        Session.waitFor(() -> {
            RecyclerView.ViewHolder row = views(activity).rvMsgData.findViewHolderForAdapterPosition(
                    activity.chatListAdapter.getItemCount() - 1);
            return row != null && "Regular · 300".equals(((TextView) row.itemView.findViewById(R.id.tv_nickname)).getText().toString());
        });
        // Tapping the level opens the levels screen with the score passed as the activityScore
        // extra.
        views(activity).rvMsgData.findViewHolderForAdapterPosition(activity.chatListAdapter.getItemCount() - 1)
                .itemView.findViewById(R.id.tv_nickname).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupActiveConfigActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(300L, opened.getLongExtra("activityScore", 0));
    }
}
