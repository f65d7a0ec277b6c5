/*
 * Robolectric tests of chat-screen jobs against the backend started by Session. Each test signs in
 * a seeded user, which restarts the backend with its seeded state, then opens a group or single
 * chat. The test then drives the views, or calls the backend as another user through
 * Session.callAs. Server pushes come from the backend's notice call. Results are checked by
 * waiting on the adapter's data, the views, the latest dialog or toast, or the backend's recorded
 * state. The row helpers scroll the list until the wanted row's holder is bound before reading its
 * views.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.databinding.ActivityBaseChatBinding;
import com.obsarex.im.chat.view.CallPanelView;
import com.obsarex.im.chat.view.ChatBottomBar;
import com.obsarex.im.chat.viewholder.TipMessageHolder;
import com.obsarex.imsdk.contact.activity.ContactDetailActivity;
import com.obsarex.imsdk.contact.activity.ContactRemoveActivity;
import com.obsarex.imsdk.contact.databinding.ActivityContactRemoveBinding;
import com.obsarex.jimsdk.db.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.obsarex.im.Session;
import rtc.RtcService;

/** The group-only and single-only jobs of the chat screens. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Opens the seeded group g2001. Later assertions treat it as three members: u1001, u1002 and
     * u1003.
     */
    private static GroupChatActivity open() {
        return Session.openChat(GroupChatActivity.class, "g2001", "Product Team");
    }

    /**
     * The group and single chat screens both read mBinding as the base chat layout's binding.
     */
    private static ActivityBaseChatBinding views(BaseChatActivity activity) {
        return (ActivityBaseChatBinding) activity.mBinding;
    }

    @Test
    public void aMutedMemberSeesACountdownThatEndsByItselfAndCannotSendMeanwhile() throws Exception {
        // u1003 signs in so that the mute lands on the screen's own user.
        Session.signIn("u1003");
        GroupChatActivity activity = open();
        ChatBottomBar bar = views(activity).chatBottomBar;
        // u1001 mutes u1003 from another device until three seconds from now. That lets one test
        // see both the countdown and its end within waitFor's ten seconds.
        Session.callAs("u1001", "group/member/forbid", "{\"groupId\":\"g2001\",\"memberUserUids\":[\"u1003\"],"
                + "\"forbidTime\":" + (System.currentTimeMillis() + 3000) + "}");
        // The bar must show the muted-notice string, a space, then text containing a digit: the
        // countdown.
        Session.waitFor(() -> bar.mPrivateChat.getText().toString().matches(
                activity.getString(R.string.chat_group_estoppel_singling) + " .*\\d.*"));
        assertEquals(View.GONE, bar.mChatArea.getVisibility());
        // Nothing else is done here, so the input area coming back shows the countdown ended by
        // itself.
        Session.waitFor(() -> bar.mChatArea.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bar.mPrivateChat.getVisibility());
    }

    /** Long-presses Carol's avatar, picks the item and confirms. */
    private static void avatarMenu(GroupChatActivity activity, int item) {
        // Finds the avatar through the row with this seeded text. Later assertions tie that row to
        // u1003.
        MessageMenuTest.rowView(activity, "Looks good to me.", R.id.iv_avatar).performLongClick();
        MessageMenuTest.click(activity.getString(item));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void aManagersAvatarMenuMutesAMemberAndClearsTheirMessagesForEveryone() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity activity = open();
        avatarMenu(activity, R.string.contact_forbidden_forever);
        // The wait expects u1003 mapped to -1 in the group's state after the forever choice.
        Session.waitFor(() -> Session.backend.group("g2001").toString().contains("\"u1003\":-1"));

        avatarMenu(activity, R.string.contact_clear_user_messages);
        // Clearing waits until no row in the list is from u1003.
        Session.waitFor(() -> activity.chatListAdapter.getData().stream().noneMatch(m -> m.getSenderId().equals("u1003")));
        // The success toast is the text of business_code_10000.
        assertEquals(activity.getString(R.string.business_code_10000), Session.toast());
        // Checks the server side as well: u1002's history of the group no longer mentions u1003.
        assertFalse(Session.callAs("u1002", "im/history", "{\"chatId\":\"g2001\"}").toString().contains("u1003"));
    }

    private static void notice(int messageType, int displayType, String content) {
        // The content is parsed to JSON before pushing, so malformed test input fails here rather
        // than on the screen.
        Session.backend.im.notice("g2001", "u1002", messageType, displayType, new JsonParser().parse(content).getAsJsonObject());
    }

    /** Posts a message from the server to the group and waits for it as the chat's last row; answers its view. */
    private static View post(BaseChatActivity activity, int messageType, int displayType, String content, int id) {
        // The count is taken before the push, so the wait can't pass on rows already there. The
        // new row sits at that old count.
        int count = activity.chatListAdapter.getItemCount();
        notice(messageType, displayType, content);
        Session.waitFor(() -> activity.chatListAdapter.getItemCount() > count);
        return row(activity, count, id);
    }

    /** The view in the chat's row at the position. */
    private static View row(BaseChatActivity activity, int position, int id) {
        // RecyclerView binds only rows near the screen, so scrolling comes first. Until a holder
        // is bound, findViewHolderForAdapterPosition returns null.
        views(activity).rvMsgData.scrollToPosition(position);
        Session.waitFor(() -> views(activity).rvMsgData.findViewHolderForAdapterPosition(position) != null);
        return views(activity).rvMsgData.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void systemNoticesRenameTheGroupDropRemovedMembersShowTheInterdictionTipAndLeave() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity activity = open();
        // After type 100 with display type 210, the test expects the title to show the new name
        // with the member count, (3).
        notice(100, 210, "{\"content\":\"Product Guild\"}");
        Session.waitFor(() -> views(activity).tvNickname.getText().toString().equals("Product Guild(3)"));

        // After display type 2044 naming u1003, that member's rows are expected to leave the list.
        notice(100, 2044, "{\"memberUserUids\":[\"u1003\"]}");
        Session.waitFor(() -> activity.chatListAdapter.getData().stream().noneMatch(m -> m.getSenderId().equals("u1003")));

        // Display type 209 is expected to show the interdiction dialog, and 2091 to close it
        // again.
        notice(100, 209, "{}");
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.chat_group_error_interdiction),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        notice(100, 2091, "{}");
        Session.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Display type 205 is expected to finish the chat screen.
        notice(100, 205, "{}");
        Session.waitFor(activity::isFinishing);
    }

    @Test
    public void theBannerShowsTheNewestNoticeAndClosesAndANoticeMessageOpensItsDetailsOrTellsItIsGone() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity activity = open();
        // The banner comes up from the seeded notices and shows the newest one's text.
        Session.waitFor(() -> views(activity).areaGroupNotice.isShown());
        assertEquals("Holiday schedule: see the calendar invite.", views(activity).tvGroupNotice.getText().toString());
        views(activity).btGroupNoticeClose.performClick();
        assertFalse(views(activity).areaGroupNotice.isShown());
        // Closing the banner is expected to record a read of n3014 on the server.
        Session.waitFor(() -> Session.backend.state.get("noticeReads").toString().contains("n3014"));

        // Tapping a notice message (type 16) starts the details screen with its noticeId. An id
        // the backend doesn't have gives the deleted toast instead.
        post(activity, 16, 0, "{\"noticeId\":\"n3001\"}", R.id.ll_bubble).performClick();
        Session.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("n3001", shadowOf(activity).getNextStartedActivity().getStringExtra("noticeId"));
        post(activity, 16, 0, "{\"noticeId\":\"n9999\"}", R.id.ll_bubble).performClick();
        Session.waitFor(() -> activity.getString(R.string.group_notice_deleted).equals(Session.toast()));
    }

    @Test
    public void thePanelShowsARunningCallWithItsMembersAndJoiningIsRecorded() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity activity = open();
        // u1002 starts a video call in the group, and the returned data is the room id.
        String roomId = Session.callAs("u1002", "call/start", "{\"chatId\":\"g2001\",\"video\":true}").getAsString();
        CallPanelView panel = views(activity).areaCallPanel;
        Session.waitFor(panel::isShown);
        TextView header = panel.getHeaderLayout().findViewById(R.id.tv_call_header_content);
        // The header counts one participant: the caller.
        assertEquals(activity.getString(R.string.chat_call_on_video_call, 1), header.getText().toString());
        // Tapping the header opens the member list, which should hold Bob alone.
        panel.getHeaderLayout().performClick();
        RecyclerView members = panel.getContentLayout().findViewById(R.id.rv_call_content);
        Session.waitFor(() -> members.getChildCount() == 1);
        assertEquals("Bob", ((TextView) members.getChildAt(0).findViewById(R.id.tv_call_member_name)).getText().toString());

        // u1003 joins through call/start with the room id, which raises the header to 2.
        Session.callAs("u1003", "call/start", "{\"roomId\":\"" + roomId + "\"}");
        Session.waitFor(() -> header.getText().toString().equals(activity.getString(R.string.chat_call_on_video_call, 2)));

        panel.getContentLayout().findViewById(R.id.bt_call_content_join).performClick();
        // The join is checked in RtcService's recorded calls as a video join of that room.
        Session.waitFor(() -> RtcService.getInstance().calls.contains("join " + roomId + " video"));
        // The recorded call lists its members as the caller, then joiners in join order.
        assertTrue(Session.backend.state.get("calls").toString().contains("\"u1002\",\"u1003\",\"u1001\""));
    }

    @Test
    public void startingACallGoesThroughTheMemberPickerAndInvitesThePickedMembers() throws Exception {
        Session.signIn("u1001");
        RtcService.getInstance().leaveRoom(); // a call of an earlier test may still run on this device
        GroupChatActivity activity = open();
        // Menu id 1002 is expected to start ContactRemoveActivity as a picker rather than call at
        // once.
        activity.onBottomMenuClick(1002);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactRemoveActivity.class.getName(), intent.getComponent().getClassName());
        ContactRemoveActivity picker = Session.open(ContactRemoveActivity.class, intent);
        ActivityContactRemoveBinding views = picker.mBinding;
        // The picker shows the group's three members.
        Session.waitFor(() -> views.llMembers.getChildCount() == 3);
        // The first entry comes checked. Clicking the third adds that member, and start sends the
        // invites.
        assertTrue(((CheckBox) views.llMembers.getChildAt(0)).isChecked());
        views.llMembers.getChildAt(2).performClick();
        views.btStart.performClick();
        Session.waitFor(RtcService.getInstance()::isInRoom);
        JsonArray calls = Session.backend.state.getAsJsonArray("calls");
        // The latest call is expected to invite the signed-in user and the picked u1003.
        assertEquals("[\"u1001\",\"u1003\"]", calls.get(calls.size() - 1).getAsJsonObject().get("invited").toString());
        assertTrue(picker.isFinishing());
    }

    /**
     * Each single-chat test signs in u1001 and opens the chat with u1002, Bob.
     */
    private static SingleChatActivity single() throws Exception {
        Session.signIn("u1001");
        return Session.openChat(SingleChatActivity.class, "u1002", "Bob");
    }

    @Test
    public void theSingleChatShowsWhetherThePeerIsOnline() throws Exception {
        SingleChatActivity activity = single();
        View dot = views(activity).ivOnline;
        // The online dot starts hidden, before Bob makes any request.
        assertFalse(dot.isShown());
        // Bob makes a request from his own device. The main looper's clock then moves three
        // seconds ahead so tasks delayed up to then run before the dot is awaited.
        Session.callAs("u1002", "im/conversations", "{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Session.waitFor(dot::isShown);
    }

    @Test
    public void aFriendRequestIsAskedAboutThenSent() throws Exception {
        SingleChatActivity activity = single();
        // Calls the adapter's friend-apply callback directly and expects the confirm dialog it
        // raises.
        activity.chatListAdapter.friendApplyCallback.onSendFriendApply();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.contact_apply_content),
                ((TextView) popup.findViewById(R.id.tv_content)).getText().toString());
        popup.findViewById(R.id.tv_confirm).performClick();
        Session.waitFor(() -> activity.getString(R.string.contact_apply_sent).equals(Session.toast()));
        // Exactly one application is recorded, so a single confirm sends once.
        assertEquals("[{\"from\":\"u1001\",\"to\":\"u1002\"}]", Session.backend.state.get("friendApplies").toString());
    }

    @Test
    public void anOwnMessageShowsWhenThePeerReadItAndAGroupOneItsReadCount() throws Exception {
        SingleChatActivity activity = single();
        activity.sendTextMessage("Are you in?", null, null);
        // Row 3 is the sent message, which follows the chat's three seeded rows. The test waits
        // for status 2 before Bob reads it.
        Session.waitFor(() -> activity.chatListAdapter.getData().get(3).getMsgStatus() == 2);
        // Bob marks the message read by its server message id. The row's status text should then
        // become Read.
        Session.callAs("u1002", "im/read", "{\"chatId\":\"u1001\",\"msgIds\":[\""
                + activity.chatListAdapter.getData().get(3).getsMsgId() + "\"]}");
        Session.waitFor(() -> "Read".contentEquals(((TextView) row(activity, 3, R.id.tv_status)).getText()));

        GroupChatActivity group = open();
        group.sendTextMessage("Hello all", null, null);
        // In the group, the status counts readers against the other two members: 0/2 read.
        Session.waitFor(() -> "0/2 read".contentEquals(((TextView) row(group, group.chatListAdapter.getItemCount() - 1,
                R.id.tv_status)).getText()));
    }

    @Test
    public void aChatWithANonFriendOffersTheFriendRequestAndAFriendsChatNone() throws Exception {
        Session.signIn("u1001");
        SingleChatActivity dave = Session.openChat(SingleChatActivity.class, "u1004", "Dave");
        // In the chat with Dave, a non-friend, row 0 is the tip whose tap offers the friend
        // request.
        row(dave, 0, R.id.tv_tip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Session.waitFor(() -> dave.getString(R.string.contact_apply_sent).equals(Session.toast()));
        assertTrue(Session.backend.state.get("friendApplies").toString().contains("{\"from\":\"u1001\",\"to\":\"u1004\"}"));
        SingleChatActivity bob = Session.openChat(SingleChatActivity.class, "u1002", "Bob");
        // Bob's chat, a friend's, must have no NOT_FRIENDS tip row.
        assertTrue(bob.chatListAdapter.getData().stream().noneMatch(m -> m.getDisplayType() == TipMessageHolder.NOT_FRIENDS));
    }

    @Test
    public void aDisabledContactIsNotCalled() throws Exception {
        Session.signIn("u1001");
        // Opened without openChat's wait for history. The wait here is on the adapter's disabled
        // flag.
        SingleChatActivity erin = Session.open(SingleChatActivity.class, new Intent().putExtra("chatId", "u1005"));
        Session.waitFor(() -> erin.chatListAdapter.disabled);
        // Call menu id 1001 is refused with the disabled toast, and no call is recorded.
        erin.onBottomMenuClick(1001);
        assertEquals(erin.getString(R.string.member_user_disabled), Session.toast());
        assertEquals(0, Session.backend.state.getAsJsonArray("calls").size());
    }

    @Test
    public void theManageScreenClearsTheHistoryAndTheChatEmpties() throws Exception {
        SingleChatActivity activity = single();
        views(activity).ivChatSetting.performClick();
        // The settings icon starts the manage screen for a result, and its intent is opened as a
        // real activity.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SingleChatManageActivity manage = Session.open(SingleChatManageActivity.class, intent);
        assertEquals("Bob", manage.mBinding.tvName.getText().toString());
        manage.mBinding.tvClearHistory.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Session.waitFor(manage::isFinishing);
        // Robolectric doesn't pass a result between separately built activities, so the manage
        // screen's result is handed back by hand. After that the chat is expected to empty.
        shadowOf(activity).receiveResult(intent, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        Session.waitFor(() -> activity.chatListAdapter.getData().isEmpty());
    }

    @Test
    public void aCardMessageAndASenderOpenTheContactDetailAndThePeerIsCalled() throws Exception {
        SingleChatActivity activity = single();
        Session.waitFor(() -> DbManager.getInstance().getContactDao().queryByUid("u1002") != null);
        // The message's content is JSON held as a string inside the request JSON, hence the double
        // escaping. The card names Dave, u1004.
        String card = "\"messageType\":6,\"content\":\"{\\\"userUid\\\":\\\"u1004\\\",\\\"nickname\\\":\\\"Dave\\\"}\"}";
        Session.callAs("u1002", "im/send", "{\"chatId\":\"u1001\"," + card);
        Session.callAs("u1002", "im/send", "{\"chatId\":\"g2001\"," + card);
        // Four rows are expected: the three seeded ones plus the card. The group copy appears only
        // in the group.
        Session.waitFor(() -> activity.chatListAdapter.getItemCount() == 4);
        GroupChatActivity group = Session.openChat(GroupChatActivity.class, "g2001", "Product Team");
        // The same checks run in both chat kinds: the card shows Dave, and tapping it starts
        // ContactDetailActivity for u1004.
        for (BaseChatActivity chat : new BaseChatActivity[]{activity, group}) {
            int last = chat.chatListAdapter.getItemCount() - 1;
            assertEquals("Dave", ((TextView) row(chat, last, R.id.tv_content)).getText().toString());
            row(chat, last, R.id.ll_bubble).performClick();
            Intent detail = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("u1004", detail.getStringExtra("userId"));
        }
        // Tapping row 1's avatar is expected to open the detail of u1001, the signed-in user.
        row(activity, 1, R.id.iv_avatar).performClick();
        assertEquals("u1001", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("userId"));

        // Menu id 1001 is expected to record a call whose chatId is Bob's.
        activity.onBottomMenuClick(1001);
        Session.waitFor(() -> Session.backend.state.get("calls").toString().contains("\"chatId\":\"u1002\""));
    }
}
