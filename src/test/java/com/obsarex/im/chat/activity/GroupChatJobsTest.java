package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.obsarex.imsdk.contact.activity.ContactRemoveActivity;
import com.obsarex.imsdk.contact.databinding.ActivityContactRemoveBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.obsarex.im.Session;
import rtc.RtcService;

/** The group-only jobs of the group chat: mutes, the member menu, notices and calls. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest {

    private static GroupChatActivity open() {
        return Session.openChat(GroupChatActivity.class, "g2001", "Product Team");
    }

    private static ActivityBaseChatBinding views(BaseChatActivity activity) {
        return (ActivityBaseChatBinding) activity.mBinding;
    }

    @Test
    public void aMutedMemberSeesACountdownThatEndsByItselfAndCannotSendMeanwhile() throws Exception {
        Session.signIn("u1003");
        GroupChatActivity activity = open();
        ChatBottomBar bar = views(activity).chatBottomBar;
        Session.callAs("u1001", "group/member/forbid", "{\"groupId\":\"g2001\",\"memberUserUids\":[\"u1003\"],"
                + "\"forbidTime\":" + (System.currentTimeMillis() + 3000) + "}");
        Session.waitFor(() -> bar.mPrivateChat.getText().toString().matches(
                activity.getString(R.string.chat_group_estoppel_singling) + " .*\\d.*"));
        assertEquals(View.GONE, bar.mChatArea.getVisibility());
        Session.waitFor(() -> bar.mChatArea.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bar.mPrivateChat.getVisibility());
    }

    /** Long-presses Carol's avatar, picks the item and confirms. */
    private static void avatarMenu(GroupChatActivity activity, int item) {
        MessageMenuTest.rowView(activity, "Looks good to me.", R.id.iv_avatar).performLongClick();
        MessageMenuTest.click(activity.getString(item));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void aManagersAvatarMenuMutesAMemberAndClearsTheirMessagesForEveryone() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity activity = open();
        avatarMenu(activity, R.string.contact_forbidden_forever);
        Session.waitFor(() -> Session.backend.group("g2001").toString().contains("\"u1003\":-1"));

        avatarMenu(activity, R.string.contact_clear_user_messages);
        Session.waitFor(() -> activity.chatListAdapter.getData().stream().noneMatch(m -> m.getSenderId().equals("u1003")));
        assertEquals(activity.getString(R.string.business_code_10000), Session.toast());
        assertFalse(Session.callAs("u1002", "im/history", "{\"chatId\":\"g2001\"}").toString().contains("u1003"));
    }

    /** Posts a system message to the group and waits for it as the chat's last row; answers its view. */
    static View post(BaseChatActivity activity, int messageType, int displayType, String content, int id) {
        int count = activity.chatListAdapter.getItemCount();
        Session.backend.im.notice("g2001", "u1002", messageType, displayType, new JsonParser().parse(content).getAsJsonObject());
        Session.waitFor(() -> activity.chatListAdapter.getItemCount() > count);
        views(activity).rvMsgData.scrollToPosition(count);
        Session.waitFor(() -> views(activity).rvMsgData.findViewHolderForAdapterPosition(count) != null);
        return views(activity).rvMsgData.findViewHolderForAdapterPosition(count).itemView.findViewById(id);
    }

    @Test
    public void theBannerShowsTheNewestNoticeAndClosesAndANoticeMessageOpensItsDetailsOrTellsItIsGone() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity activity = open();
        Session.waitFor(() -> views(activity).areaGroupNotice.isShown());
        assertEquals("Holiday schedule: see the calendar invite.", views(activity).tvGroupNotice.getText().toString());
        views(activity).btGroupNoticeClose.performClick();
        assertFalse(views(activity).areaGroupNotice.isShown());
        Session.waitFor(() -> Session.backend.state.get("noticeReads").toString().contains("n3014"));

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
        String roomId = Session.callAs("u1002", "call/start", "{\"chatId\":\"g2001\",\"video\":true}").getAsString();
        CallPanelView panel = views(activity).areaCallPanel;
        Session.waitFor(panel::isShown);
        TextView header = panel.getHeaderLayout().findViewById(R.id.tv_call_header_content);
        assertEquals(activity.getString(R.string.chat_call_on_video_call, 1), header.getText().toString());
        panel.getHeaderLayout().performClick();
        RecyclerView members = panel.getContentLayout().findViewById(R.id.rv_call_content);
        Session.waitFor(() -> members.getChildCount() == 1);
        assertEquals("Bob", ((TextView) members.getChildAt(0).findViewById(R.id.tv_call_member_name)).getText().toString());

        Session.callAs("u1003", "call/start", "{\"roomId\":\"" + roomId + "\"}");
        Session.waitFor(() -> header.getText().toString().equals(activity.getString(R.string.chat_call_on_video_call, 2)));

        panel.getContentLayout().findViewById(R.id.bt_call_content_join).performClick();
        Session.waitFor(() -> RtcService.getInstance().calls.contains("join " + roomId + " video"));
        assertTrue(Session.backend.state.get("calls").toString().contains("\"u1002\",\"u1003\",\"u1001\""));
    }

    @Test
    public void startingACallGoesThroughTheMemberPickerAndInvitesThePickedMembers() throws Exception {
        Session.signIn("u1001");
        RtcService.getInstance().leaveRoom(); // a call of an earlier test may still run on this device
        GroupChatActivity activity = open();
        activity.onBottomMenuClick(1002);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactRemoveActivity.class.getName(), intent.getComponent().getClassName());
        ContactRemoveActivity picker = Session.open(ContactRemoveActivity.class, intent);
        ActivityContactRemoveBinding views = picker.mBinding;
        Session.waitFor(() -> views.llMembers.getChildCount() == 3);
        assertTrue(((CheckBox) views.llMembers.getChildAt(0)).isChecked());
        views.llMembers.getChildAt(2).performClick();
        views.btStart.performClick();
        Session.waitFor(RtcService.getInstance()::isInRoom);
        JsonArray calls = Session.backend.state.getAsJsonArray("calls");
        assertEquals("[\"u1001\",\"u1003\"]", calls.get(calls.size() - 1).getAsJsonObject().get("invited").toString());
        assertTrue(picker.isFinishing());
    }
}
