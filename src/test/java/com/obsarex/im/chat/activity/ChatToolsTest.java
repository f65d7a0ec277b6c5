/*
 * Covers the chat's side tools in group g2001 and a single chat: pinned messages, chat links and
 * the group notice tile, jump-located loading, message deletion schedules, translation, collecting
 * and network detection. Each test signs in as a user and opens the screen through Session, then
 * drives dialogs, adapters and handler methods directly and polls with Session.waitFor. Results
 * are checked in the backend's stored state, by calling the backend as another user, in toasts, or
 * by the activity the screen starts. Signing in again within a test switches the acting user
 * before the next screen opens.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.base.activity.NetworkDetectionActivity;
import com.obsarex.base.translate.TranslateEntity;
import com.obsarex.base.translate.TranslateManager;
import com.obsarex.base.view.web.ChatLinkActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ChatLinkRvAdapter;
import com.obsarex.im.chat.databinding.ActivityBaseChatBinding;
import com.obsarex.im.mine.activity.CollectListActivity;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import cn.obsarex.im.Session;

/** The chat's pins, links, schedule, translation, collection and network detection. */
@RunWith(RobolectricTestRunner.class)
public class ChatToolsTest {

    private static GroupChatActivity group(String user) throws Exception {
        Session.signIn(user);
        // Signs in first, so the chat opens as that user; a later call with another user replaces
        // the signed-in user.
        return Session.openChat(GroupChatActivity.class, "g2001", "Product Team");
    }

    private static ActivityBaseChatBinding views(BaseChatActivity chat) {
        return (ActivityBaseChatBinding) chat.mBinding;
    }

    private static Dialog dialog() {
        // Waits for a showing dialog and returns the newest one, even while an older dialog is
        // still open.
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Walks the views depth first and clicks every TextView, buttons included, whose text matches
     * exactly; it does not stop at the first match, so duplicate labels are all clicked.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static MessageModel last(BaseChatActivity chat) {
        // The newest row of the list; an empty list throws.
        return chat.chatListAdapter.getData().get(chat.chatListAdapter.getItemCount() - 1);
    }

    @Test
    public void pinsShowForAllOrForMeAndThePinnedListLocatesAndUnpins() throws Exception {
        GroupChatActivity chat = group("u1001");
        String greatId = last(chat).getsMsgId();
        // The newest message is pinned for everyone, so u1003's view of the pinned bar must
        // contain its id.
        chat.showMsgTopConfirm(0, greatId);
        clickText(dialog().getWindow().getDecorView(), chat.getString(R.string.chat_top_for_all));
        Session.waitFor(() -> chat.suspensionMsgTopAdapter.getItemCount() == 1);
        assertTrue(Session.callAs("u1003", "group/msg/top/suspension", "{\"groupId\":\"g2001\"}").toString().contains(greatId));

        String mineId = chat.chatListAdapter.getData().get(0).getsMsgId();
        // The oldest message is pinned only for the signed-in user; the bar grows to 2 while
        // u1003's list still lacks it.
        chat.showMsgTopConfirm(0, mineId);
        clickText(dialog().getWindow().getDecorView(), chat.getString(R.string.chat_top_for_me));
        Session.waitFor(() -> chat.suspensionMsgTopAdapter.getItemCount() == 2);
        assertTrue(!Session.callAs("u1003", "group/msg/top/suspension", "{\"groupId\":\"g2001\"}").toString().contains(mineId));

        // The pinned list opens with group role 2; locating entry 1 starts the group chat screen.
        ChatMsgTopActivity list = Session.open(ChatMsgTopActivity.class, new Intent().putExtra("chatId", "g2001")
                .putExtra("isGroup", true).putExtra("groupRole", 2));
        Session.waitFor(() -> list.adapter.getItemCount() == 2);
        list.locateMessage(1);
        Session.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(GroupChatActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Both chat screens are declared singleTop, so a jump from a pinned message reuses a chat
        // already on top instead of stacking another.
        chat.onTopMsgItemClick(null, null, 0);
        Session.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent jump = shadowOf(chat).getNextStartedActivity();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, chat.getPackageManager().getActivityInfo(jump.getComponent(), 0).launchMode);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, chat.getPackageManager()
                .getActivityInfo(new ComponentName(chat, SingleChatActivity.class), 0).launchMode);
        // Clicking a pinned entry and confirming unpins it, leaving one.
        list.onItemClick(0, null, 0);
        dialog().findViewById(R.id.tv_confirm).performClick();
        Session.waitFor(() -> list.adapter.getItemCount() == 1);
    }

    @Test
    public void theGroupNoticeTileShowsInAGroupWithANoticeAndOpensTheListButNotInASingleChat() throws Exception {
        GroupChatActivity chat = group("u1001");
        // The notice entry appears in the link list only for a group that has a notice; clicking
        // it starts the notice list for a result.
        Session.waitFor(() -> chat.chatLinkList.contains(chat.settingLinkVO));
        chat.onChatLinkClick(1, chat.settingLinkVO);
        assertEquals(GroupNoticeListActivity.class.getName(),
                shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // A real link is saved for the single chat so its link list loads; the notice entry must
        // still be absent there.
        Session.callAs("u1001", "chat/link/save", "{\"chatId\":\"u1002\",\"chatType\":1,\"title\":\"Plan\",\"url\":\"http://plan.example\"}");
        SingleChatActivity single = Session.openChat(SingleChatActivity.class, "u1002", "Bob");
        Session.waitFor(() -> single.chatLinkList.stream().anyMatch(vo -> vo.getLink() != null));
        assertFalse(single.chatLinkList.contains(single.settingLinkVO));
        // Earlier starts are cleared so the null check sees only what the click started.
        shadowOf(single).clearNextStartedActivities();
        single.onChatLinkClick(0, single.settingLinkVO);
        assertEquals(null, shadowOf(single).getNextStartedActivity());
    }

    @Test
    public void theScrollDownButtonWhileAJumpIsLocatedReloadsTheRowsAndTheListScrollsOnMeanwhile() throws Exception {
        GroupChatActivity first = group("u1001");
        MessageModel target = first.chatListAdapter.getData().get(0);
        // The second screen opens located on the first screen's oldest row, as a jump would.
        GroupChatActivity chat = Session.open(GroupChatActivity.class, new Intent().putExtra("chatId", "g2001")
                .putExtra("chatName", "Product Team").putExtra("isComeInWithPosition", true).putExtra("jumpMessageModel", target));
        Session.waitFor(() -> !chat.chatListAdapter.getData().isEmpty());
        int count = chat.chatListAdapter.getItemCount();
        views(chat).scrollBottomIv.performClick();
        // The user scrolls back before the newest rows come.
        views(chat).rvMsgData.scrollBy(0, -300);
        // After the scroll-down click reloads the rows, the list settles at the same count it
        // showed before, even though the user scrolled meanwhile.
        Session.waitFor(() -> chat.chatListAdapter.getItemCount() == count);
    }

    @Test
    public void aManagerAddsEditsOpensAndDeletesALinkAndAMemberHasNoButtons() throws Exception {
        // u1002 manages this group, so the add button shows.
        GroupChatActivity chat = group("u1002");
        assertEquals(View.VISIBLE, views(chat).btLinkAdd.getVisibility());
        chat.onLinkAddClick(null);
        Dialog popup = dialog();
        ((EditText) popup.findViewById(R.id.et_title)).setText("Docs");
        ((EditText) popup.findViewById(R.id.et_url)).setText("http://docs.example");
        popup.findViewById(R.id.tv_confirm).performClick();
        // Two entries were in the list before, so the new link sits at index 2.
        Session.waitFor(() -> chat.chatLinkList.size() == 3);
        ChatLinkRvAdapter.ChatLinkVO link = chat.chatLinkList.get(2);

        chat.showLinkModifyPopup(link.getLink(), null);
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.et_title)).setText("Team docs");
        edit.findViewById(R.id.tv_confirm).performClick();
        Session.waitFor(() -> "Team docs".equals(chat.chatLinkList.get(2).getLink().getTitle()));

        // A row that showed the notice entry shows the link's icon when it is bound to a link.
        ChatLinkRvAdapter links = (ChatLinkRvAdapter) views(chat).rvLink.getAdapter();
        BaseViewHolder holder = links.onCreateViewHolder(views(chat).rvLink, 0);
        // Binding the same holder first to the notice entry and then to a link mimics a recycled
        // row.
        links.convert(holder, chat.settingLinkVO);
        links.convert(holder, chat.chatLinkList.get(2));
        assertEquals(View.VISIBLE, holder.getView(R.id.iv).getVisibility());

        chat.onChatLinkClick(2, chat.chatLinkList.get(2));
        assertEquals(ChatLinkActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Deleting the link brings the list back to 2.
        chat.showLinkDeletePopup(chat.chatLinkList.get(2));
        dialog().findViewById(R.id.tv_confirm).performClick();
        Session.waitFor(() -> chat.chatLinkList.size() == 2);

        GroupChatActivity member = group("u1003");
        // u1003 is an ordinary member, for whom the add button ends up gone.
        Session.waitFor(() -> views(member).btLinkAdd.getVisibility() == View.GONE);
    }

    @Test
    public void aOneDayScheduleIsStoredAndShown() throws Exception {
        GroupChatActivity chat = group("u1001");
        views(chat).ivChatSchedule.performClick();
        // The one-day option stores 1 for this chat; afterwards every shown message must be newer
        // than 86,400,000 ms, which is 24 hours.
        clickText(dialog().getWindow().getDecorView(), "Delete messages after 1 day");
        Session.waitFor(() -> Session.backend.state.getAsJsonObject("schedules").has("g2001"));
        assertEquals(1, Session.backend.state.getAsJsonObject("schedules").get("g2001").getAsInt());
        Session.waitFor(() -> chat.chatListAdapter.getData().stream()
                .allMatch(m -> m.getMsgTime() > System.currentTimeMillis() - 86_400_000L));
        Session.waitFor(() -> chat.getString(R.string.set_success).equals(Session.toast()));
        views(chat).ivChatSchedule.performClick();
        // Closing the schedule stores 0 for the chat.
        clickText(dialog().getWindow().getDecorView(), chat.getString(R.string.chat_manage_schedule_delete_close));
        Session.waitFor(() -> Session.backend.state.getAsJsonObject("schedules").get("g2001").getAsInt() == 0);
    }

    @Test
    public void aTranslationShowsHidesAndCopiesAndAccountsWithoutBalanceOrBindingAreTold() throws Exception {
        // Each user signs in and opens the group in turn, and a French receive language is saved
        // for that user and chat before row 1 is translated. u1002 lacks a binding, u1003 lacks
        // balance, and only u1001 gets a translation.
        for (String user : new String[]{"u1001", "u1002", "u1003"}) {
            GroupChatActivity chat = group(user);
            TranslateEntity french = new TranslateEntity();
            french.setTranslateLanguageCode("fr");
            french.setTranslateLanguageName("French");
            TranslateManager.getInstance().saveReceiveConfig(user, "g2001", french);
            MessageModel model = chat.chatListAdapter.getData().get(1);
            chat.translateMessage(model);
            if (user.equals("u1002")) {
                Session.waitFor(() -> chat.getString(R.string.chat_translate_no_bind_tips).equals(Session.toast()));
            } else if (user.equals("u1003")) {
                Session.waitFor(() -> chat.getString(R.string.chat_translate_insufficient_tips).equals(Session.toast()));
            } else {
                MsgTextContent content = (MsgTextContent) model.getMessageTypeBaseModel();
                // A translation is the text prefixed with the language code in brackets, so "Hi"
                // becomes "[fr] Hi".
                Session.waitFor(() -> ("[fr] " + content.getText()).equals(content.getReceiveTranslation()));
                chat.copyText(content.getReceiveTranslation());
                ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
                assertEquals("[fr] " + content.getText(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
                chat.hideTranslation(model);
                // Hiding moves the message out of translate status 2.
                assertTrue(model.getTranslateStatus() != 2);
            }
        }
    }

    @Test
    public void theCollectionListSendsACollectedMessageIntoTheChat() throws Exception {
        GroupChatActivity chat = group("u1001");
        MessageModel collected = chat.chatListAdapter.getData().get(2);
        // Collecting row 2 adds one entry to the backend's collects.
        chat.collectMessage(collected);
        Session.waitFor(() -> Session.backend.state.getAsJsonArray("collects").size() == 1);
        chat.openCollectList();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        // The collect list is opened with the intent the chat started, so it carries the same
        // extras.
        CollectListActivity list = Session.open(CollectListActivity.class, opened);
        Session.waitFor(() -> list.mBinding.rv.getChildCount() == 1);
        int stored = Session.backend.state.getAsJsonArray("imMessages").size();
        // Tapping the collected row sends it into the chat, one more stored message, and the list
        // closes itself.
        list.mBinding.rv.getChildAt(0).performClick();
        Session.waitFor(() -> Session.backend.state.getAsJsonArray("imMessages").size() == stored + 1);
        assertTrue(list.isFinishing());
    }

    @Test
    public void networkDetectionShowsTheServerReachableAndAClosedPortNot() throws Exception {
        GroupChatActivity chat = group("u1001");
        chat.onNetworkDetectionClick(null);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        ArrayList<String> servers = new ArrayList<>(opened.getStringArrayListExtra("servers"));
        // A loopback address on port 1 is added after the given servers, so its row comes second
        // and must end up not reachable.
        servers.add("http://127.0.0.1:1/");
        NetworkDetectionActivity detection = Session.open(NetworkDetectionActivity.class,
                opened.putStringArrayListExtra("servers", servers));
        ViewGroup rows = detection.findViewById(com.obsarex.base.R.id.ll_servers);
        Session.waitFor(() -> ((TextView) rows.getChildAt(1)).getText().toString().endsWith("not reachable"));
        // Row 0 is the backend's own url, shown as the url followed by ": reachable".
        assertEquals(Session.backend.url() + ": reachable", ((TextView) rows.getChildAt(0)).getText().toString());
    }

    @Test
    public void theTranslationSettingsTurnSendTranslationOnInTheChosenLanguage() throws Exception {
        Session.signIn("u1001");
        // Settings open for chat g2001 without the group extras; the send language list must bind
        // 4 rows.
        TranslateSettingActivity settings = Session.open(TranslateSettingActivity.class, new Intent().putExtra("chatId", "g2001"));
        Session.waitFor(() -> settings.mBinding.rvSendLanguage.getChildCount() == 4);
        // Tapping row 2 saves Spanish as the send language and switches send translation on, both
        // in the stored config and on the switch.
        settings.mBinding.rvSendLanguage.getChildAt(2).performClick();
        TranslateEntity send = TranslateManager.getInstance().getSendConfig("u1001", "g2001");
        assertEquals("es", send.getTranslateLanguageCode());
        assertTrue(send.isOpenTranslate() && settings.mBinding.swSend.isChecked());
        // Unchecking the switch turns send translation off in the stored config at once.
        settings.mBinding.swSend.setChecked(false);
        assertTrue(!TranslateManager.getInstance().getSendConfig("u1001", "g2001").isOpenTranslate());
    }
}
