/*
 * Drives the chat message adapter inside an attached RecyclerView. Messages built by the helpers
 * go in through upsertMessage and are read back from the bound views. The test checks that the
 * user's own rows are laid out right to left and that a URL in a text becomes a clickable span
 * reported through the action callback. It also checks that upserting an existing clientSeq
 * replaces the row instead of appending one, and that a recall shows as a tip naming the sender.
 */
package com.obsarex.im.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatListExtAdapterTest {

    /**
     * The sender nickname follows the side, so a message that is not mine belongs to Bob; the
     * recall tip later depends on that name.
     */
    private static MessageModel message(String clientSeq, boolean mine, int type) {
        MessageModel model = new MessageModel();
        model.setClientSeq(clientSeq);
        model.isMeSend = mine;
        model.setMessageType(type);
        model.setSenderNickName(mine ? "Alice" : "Bob");
        model.setMsgStatus(mine ? 2 : 0);
        return model;
    }

    /**
     * Message type 0 is paired with MsgTextContent and no mention list, giving a plain text
     * message on either side.
     */
    private static MessageModel text(String clientSeq, boolean mine, String text) {
        MessageModel model = message(clientSeq, mine, 0);
        model.setMessageTypeBaseModel(new MsgTextContent(text, null));
        return model;
    }

    /**
     * Idling the main looper first lets pending adapter updates and layout run. Without it,
     * findViewHolderForAdapterPosition can return null for a row that was just inserted.
     */
    private static String shown(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTextsOfBothSidesUpdatesByClientSeqAndShowsRecalls() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The list starts empty, so adapter positions match insertion order: c1 at 0, c2 at 1, c3
        // at 2.
        ChatListExtAdapter adapter = new ChatListExtAdapter(new ArrayList<>(), "u1002", false);
        List<String> links = new ArrayList<>();
        // Every click callback records its action and text so the link tap can be checked exactly.
        adapter.setOnMsgActionCallback(new BaseMessageHolder.OnMsgActionCallback() {
            @Override
            public void onMsgClick(int position, int msgType, int action, boolean checked, String text) {
                links.add(action + " " + text);
            }

            @Override
            public void onResendClick(MessageModel model) {
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);

        // upsertMessage returns true when the clientSeq is new and the message is appended.
        assertTrue(adapter.upsertMessage(text("c1", true, "see https://example.com")));
        assertTrue(adapter.upsertMessage(text("c2", false, "hi")));
        assertEquals("see https://example.com", shown(list, 0, R.id.tv_content));
        assertEquals("hi", shown(list, 1, R.id.tv_content));
        View mine = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_row);
        // The user's own message is mirrored by the row's layout direction being RTL.
        assertEquals(View.LAYOUT_DIRECTION_RTL, mine.getLayoutDirection());

        Spanned content = (Spanned) ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_content)).getText();
        // The only clickable span is the URL. Clicking it reports action 6 with the bare URL,
        // without the leading "see ".
        content.getSpans(0, content.length(), ClickableSpan.class)[0].onClick(list);
        assertEquals(List.of("6 https://example.com"), links);

        // The same clientSeq c2 returns false, the count stays at 2, and row 1 now shows the new
        // text.
        assertFalse(adapter.upsertMessage(text("c2", false, "hi again")));
        assertEquals(2, adapter.getItemCount());
        assertEquals("hi again", shown(list, 1, R.id.tv_content));

        // Type 8 with recall content is shown in tv_tip instead of tv_content, using the sender
        // nickname Bob from the helper.
        MessageModel recall = message("c3", false, 8);
        recall.setMessageTypeBaseModel(new MsgRecallContent());
        adapter.upsertMessage(recall);
        assertEquals("Bob recalled a message", shown(list, 2, R.id.tv_tip));
    }
}
