/*
 * Opens one group notice's detail page for g2001 with group role 2 and checks its content, its
 * author and which actions show. It then checks that deleting the notice, or finding it already
 * gone, closes the page with RESULT_OK. settle and toast come from GroupNoticeListActivityTest.
 */
package com.obsarex.im.chat.activity;

import static com.obsarex.im.chat.activity.GroupNoticeListActivityTest.settle;
import static com.obsarex.im.chat.activity.GroupNoticeListActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.obsarex.im.Session;

@RunWith(RobolectricTestRunner.class)
public class GroupNoticeDetailsActivityTest {

    private static GroupNoticeDetailsActivity open(String noticeId) {
        return Session.open(GroupNoticeDetailsActivity.class, new Intent().putExtra("chatId", "g2001")
                .putExtra("groupRole", 2).putExtra("noticeId", noticeId));
    }

    @Test
    public void showsOneNoticeAndClosesWithOkAfterADelete() throws Exception {
        Session.signIn("u1001");
        GroupNoticeDetailsActivity activity = open("n3002");
        // The views are read only after noticeJson is loaded, so they hold the fetched notice.
        settle(() -> activity.noticeJson != null);
        assertEquals("Weekly sync moves to Tuesday 10:00.", activity.mBinding.tvGroupNoticeDetailsContent.getText().toString());
        assertEquals("Bob", activity.mBinding.tvGroupNoticeDetailsName.getText().toString());
        assertEquals(View.GONE, activity.mBinding.tvGroupNoticeDetailsTop.getVisibility());
        assertEquals(View.VISIBLE, activity.mBinding.tvGroupNoticeDetailsEdit.getVisibility());

        activity.mBinding.tvGroupNoticeDetailsDelete.performClick();
        settle(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // After the delete the backend's groupNotices list must hold 13 entries.
        assertEquals(13, Session.backend.state.getAsJsonArray("groupNotices").size());
    }

    @Test
    public void aNoticeDeletedMeanwhileGivesTheDeletedToastAndCloses() throws Exception {
        Session.signIn("u1001");
        // Removing the backend's first notice, n3001 in this data, leaves the page nothing to load
        // for that id.
        Session.backend.state.getAsJsonArray("groupNotices").remove(0);
        GroupNoticeDetailsActivity activity = open("n3001");
        settle(activity::isFinishing);
        assertEquals("This notice has been deleted", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
