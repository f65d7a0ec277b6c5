/*
 * Sticker tests that sign in as u1001 and check what reaches the backend. They cover searching and
 * collecting, the sticker mall with its all and mine tabs, and a single package's screen. Sends
 * are verified through ChatMediaTest.stored(12), whose content carries the sticker's emojiId. The
 * chat's bottom bar is checked afterwards, because collected or added packages must also show up
 * in its emoji panel.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.bean.BigEmojiPackage;
import com.obsarex.im.chat.bean.EmojiPackage;
import com.obsarex.im.chat.utils.EmojiManage;
import com.obsarex.im.chat.view.ChatBottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.obsarex.im.Session;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    @Test
    public void aStickerFoundBySearchIsSentAndACollectedOneShowsInTheCollectedTab() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity chat = ChatMediaTest.openChat();
        chat.onStickerSearch();
        Dialog popup = ShadowDialog.getLatestDialog();
        EditText search = popup.findViewById(R.id.et_search);
        search.setText("cat");
        // The search runs on the keyboard's search action, not on each text change.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = popup.findViewById(R.id.rv_stickers);
        Session.waitFor(() -> found.getChildCount() == 3);

        // A long press collects the second result, s4012. The wait covers both the backend record
        // and EmojiManage's local package list.
        found.getChildAt(1).performLongClick();
        Session.waitFor(() -> Session.backend.state.getAsJsonObject("stickerCollected").has("u1001")
                && !EmojiManage.getInstance().getBigEmojiPackages().isEmpty());
        assertEquals("Saved", Session.toast());
        // A tap on the first result, s4011, sends it. The wait also requires the chat row to show
        // the picture.
        found.getChildAt(0).performClick();
        Session.waitFor(() -> ChatMediaTest.stored(12).size() == 1 && ChatMediaTest.showsPicture(ChatMediaTest.row(chat, 12)));
        assertEquals("s4011", ChatMediaTest.content(ChatMediaTest.stored(12).get(0)).get("emojiId").getAsString());

        chat.mBinding.chatBottomBar.mEmojiButton.performClick();
        List<EmojiPackage> tabs = chat.mBinding.chatBottomBar.emojiPackages;
        // The collected stickers form the last tab of the emoji panel, with the id "collected".
        BigEmojiPackage collected = (BigEmojiPackage) tabs.get(tabs.size() - 1);
        assertEquals("collected", collected.id);
        assertEquals("s4012", collected.stickers.get(0).getEmojiId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMallShowsWholeTabsAndAnAddedPackageInMyStickersAndInTheChatsPanel() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity chat = ChatMediaTest.openChat();
        ChatBottomBar bar = chat.mBinding.chatBottomBar;
        // Opening the emoji panel before the mall builds the bar's package list. The size read
        // below is taken from that list before the add.
        bar.mEmojiButton.performClick();
        StickersMallActivity mall = Session.open(StickersMallActivity.class, new Intent().putExtra("chatId", "g2001"));
        for (int i = 0; i < 2; i++) {
            TextView label = (TextView) mall.mBinding.tab.getTabAt(i).view.getChildAt(1);
            Rect ink = new Rect();
            // Tab labels are measured in upper case, since that is how they are measured to be
            // drawn. The label is the second child of each tab view.
            label.getPaint().getTextBounds(label.getText().toString().toUpperCase(), 0, label.length(), ink);
            assertTrue(ink.right <= label.getWidth());
        }
        // The mall's first fragment is the all-packages list and the second is the user's own
        // packages.
        List<Fragment> tabs = mall.getSupportFragmentManager().getFragments();
        RecyclerView all = (RecyclerView) tabs.get(0).getView();
        Session.waitFor(() -> all.getChildCount() == 2);
        Button add = all.getChildAt(0).findViewById(R.id.bt_add);
        assertEquals("Add", add.getText().toString());

        int cats = bar.emojiPackages.size();
        add.performClick();
        // After the add, the button says "Added" and is disabled, so the package cannot be added
        // twice.
        Session.waitFor(() -> "Added".equals(((Button) all.getChildAt(0).findViewById(R.id.bt_add)).getText().toString()));
        assertFalse(all.getChildAt(0).findViewById(R.id.bt_add).isEnabled());
        JsonArray added = Session.backend.state.getAsJsonObject("stickerAdded").getAsJsonArray("u1001");
        assertEquals("p4001", added.get(0).getAsString());
        RecyclerView mine = (RecyclerView) tabs.get(1).getView();
        Session.waitFor(() -> mine.getChildCount() == 1);

        // The added package is appended to the bar, so it sits at index cats, the old size.
        Session.waitFor(() -> bar.emojiPackages.size() == cats + 1);
        assertEquals("p4001", bar.emojiPackages.get(cats).id);
        bar.mViewPager2.setCurrentItem(cats, false);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager2 keeps its pages in an inner RecyclerView. Each page's item view is itself a
        // list of stickers.
        RecyclerView pages = (RecyclerView) bar.mViewPager2.getChildAt(0);
        ((RecyclerView) pages.findViewHolderForAdapterPosition(cats).itemView).getChildAt(0).performClick();
        Session.waitFor(() -> ChatMediaTest.stored(12).size() == 1);
        assertEquals("s4011", ChatMediaTest.content(ChatMediaTest.stored(12).get(0)).get("emojiId").getAsString());
    }

    @Test
    public void aPackagesScreenSendsOneOfItsStickersToTheChat() throws Exception {
        Session.signIn("u1001");
        StickersPackageActivity screen = Session.open(StickersPackageActivity.class,
                new Intent().putExtra("chatId", "g2001").putExtra("packageId", "p4002"));
        Session.waitFor(() -> screen.mBinding.rv.getChildCount() == 2);

        screen.mBinding.rv.getChildAt(1).performClick();
        Session.waitFor(() -> ChatMediaTest.stored(12).size() == 1);
        assertEquals("s4022", ChatMediaTest.content(ChatMediaTest.stored(12).get(0)).get("emojiId").getAsString());
        // Sending a sticker from the package screen also closes that screen.
        assertTrue(screen.isFinishing());
    }
}
