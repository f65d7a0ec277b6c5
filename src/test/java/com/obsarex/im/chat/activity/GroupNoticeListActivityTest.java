/*
 * Robolectric tests for the group notice list, run against a backend server through Session: each
 * test signs in as a user, opens the list with a chat id and a role, then polls until the adapter,
 * the load-more footer or a toast reaches the expected state. settle advances the main looper's
 * clock on every poll so the refresh layout can finish its animations. pullUp fakes a drag that
 * triggers load-more. publish fills in and submits the form that the list or a row icon starts for
 * request code 102, then returns that result to the opener. The tests expect 14 notices in the
 * backend in total, all in g2001, and none in g2002.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.Toast;

import com.obsarex.base.utils.SpManager;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.databinding.ActivityBaseChatBinding;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import cn.obsarex.im.Session;

@RunWith(RobolectricTestRunner.class)
public class GroupNoticeListActivityTest {

    /**
     * The tests pass 0 where the create menu and row icons must be hidden, and 1 or 2 where a
     * manager must be able to create, edit or delete.
     */
    static GroupNoticeListActivity open(String groupId, int role) {
        return Session.open(GroupNoticeListActivity.class,
                new Intent().putExtra("chatId", groupId).putExtra("groupRole", role));
    }

    /** Runs the main thread, its clock going on for the refresh layout's animations, until the condition holds. */
    static void settle(BooleanSupplier condition) {
        // Session.waitFor receives a condition that moves virtual time first. Without the 50 ms
        // step, the refresh layout would stay in its loading or finishing state and
        // RefreshState.None would never be seen.
        Session.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** A finger dragging the view's content up from near its bottom. */
    private static void pullUp(View view) {
        // The drag starts 20 px above the bottom edge and moves up 30 px every 16 ms over 10
        // steps. The finger lifts at 200 ms, 300 px above the start, which is enough to pull past
        // the footer.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    /** The first row is a notice, not the empty view. */
    private static boolean hasRow(GroupNoticeListActivity activity) {
        // This returns null until position 0 is laid out. The empty view has no notice content
        // view, so it counts as no row.
        RecyclerView.ViewHolder holder = activity.mBinding.rv.findViewHolderForAdapterPosition(0);
        return holder != null && holder.itemView.findViewById(R.id.item_group_notice_content) != null;
    }

    private static View row(GroupNoticeListActivity activity, int position, int id) {
        // The holder is used without a null check, so callers first wait until the row is bound.
        return activity.mBinding.rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** What the load-more footer says. */
    private static String footer(GroupNoticeListActivity activity) {
        // ClassicsAbstract.ID_TEXT_TITLE is the title of the classic footer. The tests compare it
        // with "Pull Up To Load More" and "No More Data".
        return ((TextView) activity.mBinding.srlRefresh.getRefreshFooter().getView()
                .findViewById(ClassicsAbstract.ID_TEXT_TITLE)).getText().toString();
    }

    private static boolean listed(GroupNoticeListActivity activity, String content) {
        // Content is matched exactly, at any position in the adapter's data.
        for (GroupEntity.GroupNoticeDTO dto : activity.adapter.getData()) {
            if (content.equals(dto.getContent())) {
                return true;
            }
        }
        return false;
    }

    /** The text of the latest toast. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // This returns null when no toast has been shown yet. Otherwise it reads the message
        // TextView inside the toast's view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Opens the screen that the activity starts for request code 102, publishes the content there
     * and hands the result back; returns the content that the screen was opened with.
     */
    static String publish(Activity opener, String content, boolean top) {
        // Waits until the opener has started something for a result, without consuming it. The get
        // on the next line then takes it off the queue.
        settle(() -> shadowOf(opener).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        assertEquals(102, started.requestCode);
        // The form is opened with the started intent itself, so the chat id, and for an edit the
        // existing notice, reach it. The text read next shows what it was prefilled with.
        GroupNoticeActivity form = Session.open(GroupNoticeActivity.class, started.intent);
        String before = form.mBinding.etContent.getText().toString();
        form.mBinding.etContent.setText(content);
        form.mBinding.swTop.setChecked(top);
        // The right menu text is the form's submit action. The form finishes only after the save
        // is accepted.
        form.getRightTvMenu().performClick();
        settle(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Hands RESULT_OK with no data back to the opener for the same intent. This is how the
        // list learns that it should reload.
        shadowOf(opener).receiveResult(started.intent, Activity.RESULT_OK, null);
        return before;
    }

    @Test
    public void pagesThroughTheSeededNoticesAndShowsTheEmptyViewForAGroupWithoutAny() throws Exception {
        Session.signIn("u1001");
        GroupNoticeListActivity activity = open("g2001", 2);
        // The first page holds 12 of the 14 notices.
        settle(() -> activity.adapter.getData().size() == 12);
        assertEquals("Pull Up To Load More", footer(activity));
        // The order of the first three rows as the backend serves them. It is not the order of the
        // ids.
        assertEquals("n3013", activity.adapter.getItem(0).getNoticeId());
        assertEquals("n3001", activity.adapter.getItem(1).getNoticeId());
        assertEquals("n3014", activity.adapter.getItem(2).getNoticeId());

        // Scrolls to the last row and waits until the list cannot scroll further down. Only then
        // does the pull-up reach the refresh layout instead of scrolling the list.
        activity.mBinding.rv.scrollToPosition(11);
        settle(() -> !activity.mBinding.rv.canScrollVertically(1));
        // A load-more that fails ends, and the next one asks for the same page.
        Session.backend.stop();
        pullUp(activity.mBinding.srlRefresh);
        // Both the error toast and the layout being back at None are needed before the next
        // pull-up, or the second gesture would land mid-animation.
        settle(() -> toast() != null && activity.mBinding.srlRefresh.getState() == RefreshState.None);
        // The client reaches the new server only after its URL is stored through SpManager.
        Session.backend = BackendServer.start();
        SpManager.getInstance().setServerUrl(Session.backend.url());
        pullUp(activity.mBinding.srlRefresh);
        settle(() -> footer(activity).equals("No More Data"));
        // 12 + 2 = 14 rows. The retry fetched the second page again instead of skipping past it.
        assertEquals(14, activity.adapter.getData().size());
        assertEquals("n3002", activity.adapter.getItem(13).getNoticeId());

        GroupNoticeListActivity empty = open("g2002", 0);
        // A group with no notices still ends its load in "No More Data" and then shows the
        // adapter's empty view.
        settle(() -> footer(empty).equals("No More Data"));
        assertTrue(empty.adapter.hasEmptyView());
    }

    @Test
    public void aManagerSeesTheCreateMenuAndTheRowIconsAMemberDoesNot() throws Exception {
        Session.signIn("u1002");
        // u1002 with role 1 sees the create menu and the edit and delete icons on the first row.
        GroupNoticeListActivity admin = open("g2001", 1);
        settle(() -> hasRow(admin));
        assertEquals(View.VISIBLE, admin.getRightTvMenu().getVisibility());
        assertEquals(View.VISIBLE, row(admin, 0, R.id.item_group_notice_edit_iv).getVisibility());
        assertEquals(View.VISIBLE, row(admin, 0, R.id.item_group_notice_delete_iv).getVisibility());

        // Signing in again switches the user for the second list. u1003 with role 0 has all three
        // hidden.
        Session.signIn("u1003");
        GroupNoticeListActivity member = open("g2001", 0);
        settle(() -> hasRow(member));
        assertEquals(View.GONE, member.getRightTvMenu().getVisibility());
        assertEquals(View.GONE, row(member, 0, R.id.item_group_notice_edit_iv).getVisibility());
        assertEquals(View.GONE, row(member, 0, R.id.item_group_notice_delete_iv).getVisibility());
    }

    @Test
    public void creatingEditingAndDeletingANoticeShowInTheListOnReturn() throws Exception {
        Session.signIn("u1002");
        GroupNoticeListActivity activity = open("g2002", 2);
        // g2002 starts empty. Its footer reaching "No More Data" means the first load is done.
        settle(() -> footer(activity).equals("No More Data"));

        activity.getRightTvMenu().performClick();
        publish(activity, "Trail map is in the files.", false);
        // Waiting for the refresh to be idle as well as for the row means the next row lookup sees
        // a settled list.
        settle(() -> listed(activity, "Trail map is in the files.")
                && activity.mBinding.srlRefresh.getState() == RefreshState.None);

        row(activity, 0, R.id.item_group_notice_edit_iv).performClick();
        // The edit icon opens the same form, prefilled with the notice's current text.
        assertEquals("Trail map is in the files.", publish(activity, "Trail map moved to the wiki.", true));
        settle(() -> listed(activity, "Trail map moved to the wiki.")
                && activity.mBinding.srlRefresh.getState() == RefreshState.None);
        // Publishing with the top switch on makes the row's topStatus 1.
        assertEquals(1, activity.adapter.getItem(0).getTopStatus());

        row(activity, 0, R.id.item_group_notice_delete_iv).performClick();
        settle(() -> activity.adapter.getData().isEmpty());
        assertEquals("Deleted", toast());
        // Creating and then deleting leaves the backend at its 14 notices.
        assertEquals(14, Session.backend.state.getAsJsonArray("groupNotices").size());
    }

    @Test
    public void deletingTheBannersNoticeMovesTheOpenChatsBannerToTheNextNewest() throws Exception {
        Session.signIn("u1001");
        GroupChatActivity chat = Session.openChat(GroupChatActivity.class, "g2001", "Product Team");
        ActivityBaseChatBinding views = (ActivityBaseChatBinding) chat.mBinding;
        // The banner of the open chat first shows the newest notice, the holiday one.
        settle(() -> views.tvGroupNotice.getText().toString().startsWith("Holiday schedule"));
        views.areaGroupNotice.performClick();
        // Clicking the banner starts the notice list for a result. The list is opened from that
        // started intent.
        GroupNoticeListActivity list = Session.open(GroupNoticeListActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent);
        settle(() -> listed(list, "Holiday schedule: see the calendar invite."));
        // The test relies on the holiday notice sitting at position 2 of the list.
        row(list, 2, R.id.item_group_notice_delete_iv).performClick();
        // The banner in the still-open chat changes to the next newest notice without the list
        // being closed.
        settle(() -> "Please keep this group on topic.".contentEquals(views.tvGroupNotice.getText()));
    }

    @Test
    public void aMemberCannotPublishANotice() throws Exception {
        Session.signIn("u1003");
        // The form is opened directly, with only a chat id, for a plain member.
        GroupNoticeActivity form = Session.open(GroupNoticeActivity.class, new Intent().putExtra("chatId", "g2001"));
        form.mBinding.etContent.setText("Free pizza!");
        form.getRightTvMenu().performClick();
        settle(() -> toast() != null);
        assertEquals("No permission for this group", toast());
        // The backend refuses the save, so the form stays open and the notice count stays at 14.
        assertFalse(form.isFinishing());
        assertEquals(14, Session.backend.state.getAsJsonArray("groupNotices").size());
    }
}
