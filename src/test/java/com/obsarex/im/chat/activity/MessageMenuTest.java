/*
 * Tests for the long-press menu on chat messages, covering copy, quote, collect, link handling,
 * delete, withdraw, resend and forward. Each test opens a seeded group or single chat as u1001.
 * menu long-presses a message bubble and collects the visible texts of the newest dialog, and
 * click finds a label in that dialog and clicks it. Effects are checked in the chat adapter's
 * data, the clipboard, started intents and the backend's history as u1002 sees it through
 * Session.callAs. Forwarding goes through forwardToBob, which drives the contact picker the chat
 * started and waits until u1002's chat with u1001 has gained the expected number of messages.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.obsarex.base.view.web.ChatLinkActivity;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.obsarex.im.Session;

@RunWith(RobolectricTestRunner.class)
public class MessageMenuTest {

    private static BaseChatActivity open(Class<? extends BaseChatActivity> screen, String chatId) throws Exception {
        Session.signIn("u1001");
        return Session.openChat(screen, chatId, "Chat");
    }

    /** The row of the message with this text, or null. */
    private static MessageModel row(BaseChatActivity chat, String text) {
        // Only text messages are compared, and the first one with an equal text wins.
        for (MessageModel model : chat.chatListAdapter.getData()) {
            if (model.getMessageTypeBaseModel() instanceof MsgTextContent
                    && text.equals(((MsgTextContent) model.getMessageTypeBaseModel()).getText())) {
                return model;
            }
        }
        return null;
    }

    static View rowView(BaseChatActivity chat, String text, int id) {
        int position = chat.chatListAdapter.getData().indexOf(row(chat, text));
        // A view holder exists only for rows that are laid out, so the list is scrolled there
        // first and the test waits for the holder.
        chat.mBinding.rvMsgData.scrollToPosition(position);
        Session.waitFor(() -> chat.mBinding.rvMsgData.findViewHolderForAdapterPosition(position) != null);
        return chat.mBinding.rvMsgData.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Long-presses the message and answers the labels of its menu. */
    private static List<String> menu(BaseChatActivity chat, String text) {
        // The menu is bound to the bubble's long click. It appears as the newest dialog.
        rowView(chat, text, R.id.ll_bubble).performLongClick();
        return labels();
    }

    private static List<String> labels() {
        List<String> labels = new ArrayList<>();
        // Every shown TextView in the dialog counts, so titles and prompts appear among the labels
        // as well as menu items.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), labels, null);
        return labels;
    }

    /** Gathers the shown texts under the view; answers the one with the wanted text, if any. */
    private static View collect(View view, List<String> labels, String wanted) {
        // Hidden views are skipped, so items that a message does not offer never match. The walk
        // is depth-first in child order.
        if (view instanceof TextView && view.isShown()) {
            String label = ((TextView) view).getText().toString();
            labels.add(label);
            // With wanted set to null nothing equals it, so the whole tree is walked. With a
            // match, the walk stops early and the labels list is only partial.
            if (label.equals(wanted)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = collect(((ViewGroup) view).getChildAt(i), labels, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the item with this label in the latest popup. */
    static void click(String label) {
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>(), label).performClick();
        Session.waitFor(() -> true);
    }

    /** The chat's history as u1002 sees it. */
    private static JsonArray history(String chatId) {
        try {
            // The history is read as u1002. For a single chat u1002 names the chat by its peer, so
            // "u1001" is u1002's chat with u1001.
            return Session.callAs("u1002", "im/history", "{\"chatId\":\"" + chatId + "\"}").getAsJsonArray();
        } catch (IOException e) {
            // Wrapping the checked exception lets these helpers be called inside waitFor lambdas.
            throw new AssertionError(e);
        }
    }

    /** The content of the message that many from the end. */
    private static String text(JsonArray history, int fromEnd) {
        // fromEnd counts from 1. With 10 entries, fromEnd 1 reads index 9 and fromEnd 2 reads
        // index 8.
        return history.get(history.size() - fromEnd).getAsJsonObject().get("content").getAsString();
    }

    @Test
    public void copiesQuotesCollectsAndOpensLinks() throws Exception {
        BaseChatActivity chat = open(GroupChatActivity.class, "g2001");
        assertTrue(menu(chat, "Great, we ship on Monday.").contains("Copy"));
        click("Copy");
        ClipboardManager clipboard = chat.getSystemService(ClipboardManager.class);
        assertEquals("Great, we ship on Monday.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(chat, "Great, we ship on Monday.");
        // Quote puts the message into the bottom bar's quote area. The next send carries it.
        click("Quote");
        assertTrue(chat.mBinding.chatBottomBar.getQuoteContent().isShown());
        String quoted = row(chat, "Great, we ship on Monday.").getsMsgId();
        chat.sendTextMessage("Agreed, see https://example.com", null, null);
        Session.waitFor(() -> row(chat, "Agreed, see https://example.com") != null
                && row(chat, "Agreed, see https://example.com").getMsgStatus() == 2);
        JsonArray history = history("g2001");
        // The server stores the quoted message's sMsgId as quoteID of the new message.
        assertEquals(quoted, history.get(history.size() - 1).getAsJsonObject().get("quoteID").getAsString());
        assertTrue(rowView(chat, "Agreed, see https://example.com", R.id.tv_quote).isShown());

        Spanned link = (Spanned) ((TextView) rowView(chat, "Agreed, see https://example.com", R.id.tv_content)).getText();
        // Clicking the first ClickableSpan of the linked text opens ChatLinkActivity with the URL
        // as the "url" extra.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(chat.mBinding.rvMsgData);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatLinkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com", opened.getStringExtra("url"));
        menu(chat, "Agreed, see https://example.com");
        // "Add to links" lists the URLs found in the message. Picking one opens a dialog with
        // et_url prefilled.
        click("Add to links");
        click("https://example.com");
        assertEquals("https://example.com", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_url)).getText().toString());

        menu(chat, "Great, we ship on Monday.");
        click("Collect");
        Session.waitFor(() -> "Added to your collection".equals(Session.toast()));
        // The collected message is the one quoted earlier, so its sMsgId is the one recorded in
        // the backend's first collects entry.
        assertEquals(quoted, Session.backend.state.getAsJsonArray("collects").get(0).getAsJsonObject().get("sMsgId").getAsString());
    }

    /**
     * Native graphics gives real text measurement, so the width check below means something on a
     * 360dp-wide screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp")
    public void everyItemShowsWholeOnANarrowScreenAndSelectStartsMultiSelect() throws Exception {
        BaseChatActivity chat = open(GroupChatActivity.class, "g2001");
        List<String> labels = menu(chat, "Great, we ship on Monday.");
        Session.waitFor(() -> true);
        for (String label : labels) {
            View item = collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>(), label);
            int[] at = new int[2];
            item.getLocationOnScreen(at);
            // Each item's right edge, its screen x plus its width, must not pass the display
            // width.
            assertTrue(label, at[0] + item.getWidth() <= chat.getResources().getDisplayMetrics().widthPixels);
        }
        click("Select");
        // Select turns on multi-select, which shows the bottom bar.
        assertEquals(View.VISIBLE, chat.mBinding.bottomMultiLl.getVisibility());
    }

    @Test
    public void deletesForMeAndForEveryone() throws Exception {
        BaseChatActivity chat = open(SingleChatActivity.class, "u1002");
        menu(chat, "Yes, see you there.");
        click("Delete");
        click("Delete for me");
        Session.waitFor(() -> row(chat, "Yes, see you there.") == null);
        // u1002's history still has 3 entries: deleting for me removes only u1001's copy.
        assertEquals(3, history("u1001").size());

        chat.sendTextMessage("Wrong chat", null, null);
        Session.waitFor(() -> row(chat, "Wrong chat") != null && row(chat, "Wrong chat").getMsgStatus() == 2);
        menu(chat, "Wrong chat");
        click("Delete");
        click("Delete for everyone");
        Session.waitFor(() -> row(chat, "Wrong chat") == null);
        // The sent message raised the count to 4, and deleting it for everyone brought it back to
        // 3.
        assertEquals(3, history("u1001").size());

        // A delete for everyone made by the peer reaches the open chat and removes the row there
        // too.
        Session.callAs("u1002", "im/delete", "{\"chatId\":\"u1001\",\"forAll\":true,\"msgIds\":[\""
                + row(chat, "Bring the slides, please.").getsMsgId() + "\"]}");
        Session.waitFor(() -> row(chat, "Bring the slides, please.") == null);
    }

    @Test
    public void withdrawsOwnMessagesWithinTheTimeForBothSides() throws Exception {
        BaseChatActivity chat = open(SingleChatActivity.class, "u1002");
        // The existing message does not offer Withdraw. The freshly sent one below does.
        assertFalse(menu(chat, "Yes, see you there.").contains("Withdraw"));
        chat.sendTextMessage("Oops", null, null);
        Session.waitFor(() -> row(chat, "Oops") != null && row(chat, "Oops").getMsgStatus() == 2);
        menu(chat, "Oops");
        click("Withdraw");
        click("Confirm");
        Session.waitFor(() -> row(chat, "Oops") == null);
        JsonArray history = history("u1001");
        // The withdrawn message leaves an entry of type 8 at the end of the server history.
        assertEquals(8, history.get(history.size() - 1).getAsJsonObject().get("messageType").getAsInt());

        Session.callAs("u1002", "im/recall", "{\"chatId\":\"u1001\",\"msgId\":\""
                + row(chat, "Bring the slides, please.").getsMsgId() + "\"}");
        Session.waitFor(() -> row(chat, "Bring the slides, please.") == null);
        List<MessageModel> rows = chat.chatListAdapter.getData();
        // A recall by the peer likewise leaves a type 8 row at the end of the local list.
        assertEquals(8, rows.get(rows.size() - 1).getMessageType());
    }

    @Test
    public void dropsAFailedMessageHereOrResendsItOnConfirm() throws Exception {
        BaseChatActivity chat = open(GroupChatActivity.class, "g2001");
        JsonArray members = Session.backend.group("g2001").getAsJsonArray("members");
        // Removing the first member entry from the group makes both sends end at status 3. It is
        // put back before the resend.
        JsonElement me = members.remove(0);
        chat.sendTextMessage("Retry me", null, null);
        Session.waitFor(() -> row(chat, "Retry me") != null && row(chat, "Retry me").getMsgStatus() == 3);
        chat.sendTextMessage("Drop me", null, null);
        Session.waitFor(() -> row(chat, "Drop me") != null && row(chat, "Drop me").getMsgStatus() == 3);
        menu(chat, "Drop me");
        click("Delete");
        // A message that never reached the server offers only local deletion.
        assertFalse(labels().contains("Delete for everyone"));
        click("Delete for me");
        Session.waitFor(() -> row(chat, "Drop me") == null);
        members.add(me);
        // Tapping the status icon of a failed message asks for confirmation and then resends it.
        rowView(chat, "Retry me", R.id.tv_status).performClick();
        click("Confirm");
        Session.waitFor(() -> row(chat, "Retry me") != null && row(chat, "Retry me").getMsgStatus() == 2);
        assertTrue(text(history("g2001"), 1).contains("Retry me"));
    }

    @Test
    public void forwardsPickedMessagesOneByOneAndMerged() throws Exception {
        BaseChatActivity chat = open(GroupChatActivity.class, "g2001");
        menu(chat, "Mine are done.");
        click("Forward");
        // A single forward adds one message to u1002's chat with u1001.
        forwardToBob(chat, 1);
        assertTrue(text(history("u1001"), 1).contains("Mine are done."));

        menu(chat, "Noted, thanks.");
        click("Select");
        rowView(chat, "I will finish mine today.", R.id.checkBox).performClick();
        chat.mBinding.singleForwardTv.performClick();
        // The picker intent is handed back with RESULT_OK. This is what ends multi-select, whose
        // bar is then gone.
        shadowOf(chat).receiveResult(forwardToBob(chat, 2), Activity.RESULT_OK, null);
        assertEquals(View.GONE, chat.mBinding.bottomMultiLl.getVisibility());
        String forwarded = text(history("u1001"), 2) + text(history("u1001"), 1);
        assertTrue(forwarded.contains("Noted, thanks.") && forwarded.contains("I will finish mine today."));

        menu(chat, "Noted, thanks.");
        click("Select");
        rowView(chat, "Mine are done.", R.id.checkBox).performClick();
        chat.mBinding.mergeForwardTv.performClick();
        // Including "Mine are done." makes the merged forward warn that part of the pick will be
        // left out.
        assertTrue(labels().contains("Some of the picked messages can't be forwarded. Forward the others?"));
        click("Confirm");
        forwardToBob(chat, 1);
        JsonArray history = history("u1001");
        // A merged forward arrives as a single type 18 message that holds only the messages which
        // could be forwarded.
        assertEquals(18, history.get(history.size() - 1).getAsJsonObject().get("messageType").getAsInt());
        assertTrue(text(history, 1).contains("Noted, thanks.") && !text(history, 1).contains("Mine are done."));
    }

    @Test
    public void aReceivedMessageOnceShownCountsAsReadForAMergedForward() throws Exception {
        BaseChatActivity chat = open(GroupChatActivity.class, "g2001");
        // The content field is itself a JSON string, hence the double escaping.
        Session.callAs("u1002", "im/send", "{\"chatId\":\"g2001\",\"messageType\":0,\"content\":\"{\\\"content\\\":\\\"Roadmap v2 is up\\\"}\"}");
        Session.waitFor(() -> row(chat, "Roadmap v2 is up") != null);
        rowView(chat, "Roadmap v2 is up", R.id.ll_bubble);
        // Binding the row and then letting 2 s of main-thread time pass is what marks the received
        // message as shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        menu(chat, "Roadmap v2 is up");
        click("Select");
        rowView(chat, "Noted, thanks.", R.id.checkBox).performClick();
        chat.mBinding.mergeForwardTv.performClick();
        forwardToBob(chat, 1);
        assertTrue(text(history("u1001"), 1).contains("Roadmap v2 is up") && text(history("u1001"), 1).contains("Noted, thanks."));
    }

    /** Picks Bob in the forward picker that the chat started, sends and waits for the messages. */
    private static Intent forwardToBob(BaseChatActivity chat, int messages) {
        // The count is taken before the picker sends, so the wait below compares with it.
        int before = history("u1001").size();
        // This pops the started picker intent. A copy opens the picker, and the original is
        // returned for callers that feed a result back.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        ContactsSelectActivity picker = Session.open(ContactsSelectActivity.class, new Intent(intent));
        Session.waitFor(() -> collect(picker.mBinding.rvContacts, new ArrayList<>(), "Bob") != null);
        collect(picker.mBinding.rvContacts, new ArrayList<>(), "Bob").performClick();
        picker.getRightTvMenu().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The test relies on Bob being u1002, since it is u1002's chat with u1001 that grows.
        Session.waitFor(() -> history("u1001").size() == before + messages);
        return intent;
    }
}
