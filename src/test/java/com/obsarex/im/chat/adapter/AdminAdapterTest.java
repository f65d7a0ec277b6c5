/*
 * Tests the group-manager adapter in two ways. First it drives the adapter directly with a list
 * parsed from JSON: cancelling the removal dialog must leave both rows and report nothing, while
 * confirming it must drop the row and report its uid. Then it goes through the group settings
 * screen against the Session backend. There the owner removes the only manager, a freshly opened
 * screen shows none, and a different signed-in user gets a managers list with no adapter at all.
 */
package com.obsarex.im.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.activity.GroupChatSettingActivity;
import com.owen.im.internal.connect.db.model.GroupMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.obsarex.im.Session;

@RunWith(RobolectricTestRunner.class)
public class AdminAdapterTest {

    @Test
    public void removesAManagerOnlyAfterTheConfirmAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> removed = new ArrayList<>();
        // removed::add collects every uid the adapter reports, so the test can check that cancel
        // reported nothing and that confirm reported exactly one uid.
        AdminAdapter adapter = new AdminAdapter(activity, R.layout.item_admin, removed::add);
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        // The list is attached to the activity so its rows get laid out; the wait below depends on
        // child views existing.
        activity.setContentView(rv);
        // Gson parses this leniently, accepting unquoted keys and single quotes. Only uid and
        // nickname are set, which is all the rows and the dialog text read.
        adapter.setList(new Gson().fromJson("[{userUid:'u1002',userNickname:'Bob'},{userUid:'u1003',userNickname:'Carol'}]",
                new TypeToken<List<GroupMember>>() { }.getType()));
        // Once both rows are bound, child 0 is Bob's row.
        Session.waitFor(() -> rv.getChildCount() == 2);

        rv.getChildAt(0).findViewById(R.id.item_contact_cancel).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Remove Bob from the group managers?",
                ((TextView) popup.findViewById(R.id.tv_content)).getText().toString());
        // Cancel path: the list must still hold two members and the listener must not have been
        // called.
        popup.findViewById(R.id.tv_cancel).performClick();
        assertEquals(2, adapter.getData().size());
        assertTrue(removed.isEmpty());

        // Each click shows a new dialog, so the latest dialog is fetched again instead of reusing
        // popup.
        rv.getChildAt(0).findViewById(R.id.item_contact_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(List.of("u1002"), removed);
        assertEquals(1, adapter.getData().size());
        // Only Carol remains, so the member dropped is the one whose row was clicked.
        assertEquals("u1003", adapter.getData().get(0).getUserUid());
    }

    /**
     * Each call opens a new settings screen for g2001 as the current user, so a later call sees
     * the server's current state. Non-empty member text is the sign that loading has finished.
     */
    private static RecyclerView managers() {
        GroupChatSettingActivity screen = Session.open(GroupChatSettingActivity.class,
                GroupChatSettingActivity.newIntent(RuntimeEnvironment.getApplication(), "g2001", "Product Team", null));
        Session.waitFor(() -> screen.mBinding.tvMembers.getText().length() > 0);
        return screen.mBinding.rvAdmins;
    }

    @Test
    public void theOwnersGroupSettingsListTheManagersAndRemoveOneOnTheServer() throws Exception {
        Session.signIn("u1001");
        RecyclerView rv = managers();
        Session.waitFor(() -> rv.getChildCount() == 1);
        assertEquals("Bob", ((TextView) rv.getChildAt(0).findViewById(R.id.item_contact_name)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.item_contact_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Waits until the backend records role 0 for u1002 in g2001, meaning the removal reached
        // the server before the screen is reopened.
        Session.waitFor(() -> Session.backend.role("g2001", "u1002") == 0);
        assertEquals(0, managers().getAdapter().getItemCount());

        Session.signIn("u1003");
        // For u1003 the managers list is never given an adapter.
        assertNull(managers().getAdapter());
    }
}
