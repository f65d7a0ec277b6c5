package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.databinding.ActivityBaseChatBinding;
import com.obsarex.im.chat.view.ChatBottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.obsarex.im.Session;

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
}
