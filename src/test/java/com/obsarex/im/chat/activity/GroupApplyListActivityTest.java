/*
 * Checks the group application list as an admin of one group and as a user who sees applications
 * from two groups. It covers the pending and handled tabs, single agree and refuse, bulk agree
 * after select-all, the select-all label and the clickable names in each application's text. Rows
 * are reached through tab, which switches the pager and returns the filled list, and text, which
 * reads a view from a laid-out row. Outcomes are checked on screen and in the backend's roles.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.base.utils.ClickSpan;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.GroupApplyAdapter;
import com.obsarex.imsdk.contact.activity.ContactDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.obsarex.im.Session;

@RunWith(RobolectricTestRunner.class)
public class GroupApplyListActivityTest {

    /**
     * The pager's fragments array is filled only once a page is created. After switching without
     * animation, the helper waits for the fragment and its view, then for at least one row, before
     * returning the list.
     */
    private static RecyclerView tab(GroupApplyListActivity activity, int position) {
        activity.mBinding.groupAidVp.setCurrentItem(position, false);
        Session.waitFor(() -> activity.pageAdapter.fragments[position] != null
                && activity.pageAdapter.fragments[position].getView() != null);
        RecyclerView rv = activity.pageAdapter.fragments[position].requireView().findViewById(R.id.rv);
        Session.waitFor(() -> rv.getChildCount() > 0);
        return rv;
    }

    private static TextView text(RecyclerView rv, int row, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and this
        // line would then throw; that is why callers reach rows only after the list has filled.
        return rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private static void click(RecyclerView rv, int row, int id) {
        text(rv, row, id).performClick();
    }

    private static void waitForStatus(RecyclerView rv, int row, String status) {
        // A row counts as settled only once its status view is visible and reads the given word.
        Session.waitFor(() -> text(rv, row, R.id.status_tv).getVisibility() == View.VISIBLE
                && status.equals(text(rv, row, R.id.status_tv).getText().toString()));
    }

    @Test
    public void bothTabsShowTheApplicationsOfOneGroupOrOfEveryManagedGroup() throws Exception {
        Session.signIn("u1001");
        // Passing groupId limits both tabs to g2001, and the group name line stays hidden.
        GroupApplyListActivity activity = Session.open(GroupApplyListActivity.class, new Intent().putExtra("groupId", "g2001"));
        RecyclerView pending = tab(activity, 0);
        assertEquals(1, pending.getAdapter().getItemCount());
        assertEquals("Carol invited Dave to join the group", text(pending, 0, R.id.apply_tv).getText().toString());
        assertEquals("Member", text(pending, 0, R.id.tv_role_name).getText().toString());
        assertEquals(View.GONE, text(pending, 0, R.id.group_name_tv).getVisibility());
        RecyclerView handled = tab(activity, 1);
        assertEquals(2, handled.getAdapter().getItemCount());
        assertEquals("Agreed", text(handled, 0, R.id.status_tv).getText().toString());
        assertEquals("Refused", text(handled, 1, R.id.status_tv).getText().toString());

        Session.signIn("u1002");
        // Without groupId the pending tab spans two groups, so each row names its group.
        activity = Session.open(GroupApplyListActivity.class, new Intent());
        assertEquals("Group notifications", activity.getTitle().toString());
        pending = tab(activity, 0);
        assertEquals(2, pending.getAdapter().getItemCount());
        assertEquals("Group: Product Team", text(pending, 0, R.id.group_name_tv).getText().toString());
        assertEquals("Group: Weekend Hikers", text(pending, 1, R.id.group_name_tv).getText().toString());
        assertEquals(3, tab(activity, 1).getAdapter().getItemCount());
    }

    @Test
    public void agreeAndRefuseSetTheFinalStatusAndTheMembers() throws Exception {
        Session.signIn("u1002");
        RecyclerView pending = tab(Session.open(GroupApplyListActivity.class, new Intent()), 0);
        // Row 0 is Dave's (u1004) application to g2001 and row 1 is u1003's application to g2002.
        // Agreeing gives u1004 role 0 in g2001, and refusing leaves u1003 at -1 in g2002.
        click(pending, 0, R.id.agree_btn);
        waitForStatus(pending, 0, "Agreed");
        assertEquals(0, Session.backend.role("g2001", "u1004"));
        click(pending, 1, R.id.refuse_btn);
        waitForStatus(pending, 1, "Refused");
        assertEquals(-1, Session.backend.role("g2002", "u1003"));
    }

    @Test
    public void selectAllThenBulkAgreeHandlesOnlyThePendingRows() throws Exception {
        Session.signIn("u1002");
        GroupApplyListActivity activity = Session.open(GroupApplyListActivity.class, new Intent());
        RecyclerView pending = tab(activity, 0);
        // Refusing row 0 first leaves one pending row. Select-all and agree-all must then touch
        // only row 1, leaving row 0 Refused and u1004 still at -1 in g2001.
        click(pending, 0, R.id.refuse_btn);
        waitForStatus(pending, 0, "Refused");
        View page = activity.pageAdapter.fragments[0].requireView();
        page.findViewById(R.id.batch_tv).performClick();
        page.findViewById(R.id.select_all_tv).performClick();
        page.findViewById(R.id.agree_all_tv).performClick();

        waitForStatus(pending, 1, "Agreed");
        assertEquals("Refused", text(pending, 0, R.id.status_tv).getText().toString());
        assertEquals(1, ((GroupApplyAdapter) pending.getAdapter()).displayMode);
        assertEquals(0, Session.backend.role("g2002", "u1003"));
        assertEquals(-1, Session.backend.role("g2001", "u1004"));
    }

    @Test
    public void tickingEveryRowReadsDeselectAllWhichClearsTheTicks() throws Exception {
        Session.signIn("u1002");
        GroupApplyListActivity activity = Session.open(GroupApplyListActivity.class, new Intent());
        RecyclerView pending = tab(activity, 0);
        View page = activity.pageAdapter.fragments[0].requireView();
        TextView selectAll = page.findViewById(R.id.select_all_tv);
        page.findViewById(R.id.batch_tv).performClick();
        // Row 1 must have a view holder before its checkbox can be clicked.
        GroupNoticeListActivityTest.settle(() -> pending.findViewHolderForAdapterPosition(1) != null);
        // With one of two rows ticked the label stays Select all. Ticking the second turns it to
        // Deselect all, and clicking it clears every tick and brings back Select all.
        pending.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkBox).performClick();
        assertEquals("Select all", selectAll.getText().toString());
        pending.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkBox).performClick();
        assertEquals("Deselect all", selectAll.getText().toString());
        selectAll.performClick();
        assertEquals(0, ((GroupApplyAdapter) pending.getAdapter()).getSelectedItems().size());
        assertEquals("Select all", selectAll.getText().toString());
    }

    @Test
    public void tappingTheInvitersOrTheApplicantsNameOpensTheirContactDetail() throws Exception {
        Session.signIn("u1001");
        GroupApplyListActivity activity = Session.open(GroupApplyListActivity.class, new Intent().putExtra("groupId", "g2001"));
        TextView title = text(tab(activity, 0), 0, R.id.apply_tv);
        Spanned spanned = (Spanned) title.getText();
        // The span at offset 0 is the inviter's name, whose contact is u1003. The applicant's span
        // is found at the first offset of Dave in the text.
        spanned.getSpans(0, 1, ClickSpan.class)[0].onClick(title);
        assertEquals("u1003", shadowOf(activity).getNextStartedActivity().getStringExtra("userId"));
        int applicant = spanned.toString().indexOf("Dave");
        spanned.getSpans(applicant, applicant + 1, ClickSpan.class)[0].onClick(title);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), intent.getComponent().getClassName());

        // Opening the contact page from that intent checks that the userId leads to Dave's profile
        // with ID u1004.
        ContactDetailActivity detail = Session.open(ContactDetailActivity.class, intent);
        Session.waitFor(() -> "Dave".contentEquals(detail.mBinding.tvNickname.getText()));
        assertEquals("ID: u1004", detail.mBinding.tvUserId.getText().toString());
    }
}
