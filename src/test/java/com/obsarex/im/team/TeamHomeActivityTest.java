/*
 * Tests the team home screen as u1001. It checks the user's totals for today, yesterday and the
 * month from seeded data. It then checks paging of the team list, including a load-more that fails
 * while the backend is stopped and later retries the same page, and a refresh back to the first
 * page. It also covers copying invite codes and listing a new team after returning from the create
 * screen. openHome waits for the first page of 10 teams.
 */
package com.obsarex.im.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obsarex.base.utils.SpManager;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;

import backend.BackendServer;

import cn.obsarex.im.R;
import cn.obsarex.im.Session;

@RunWith(RobolectricTestRunner.class)
public class TeamHomeActivityTest {

    private TeamHomeActivity openHome() throws Exception {
        Session.signIn("u1001");
        TeamHomeActivity home = Session.open(TeamHomeActivity.class, new Intent());
        Session.waitFor(() -> home.adapter.getItemCount() == 10);
        return home;
    }

    @Test
    public void listsTheTeamsPageByPageAndShowsTheUsersTotals() throws Exception {
        TeamHomeActivity home = openHome();
        // Seeded per day from now: 3 + 1 today, 2 yesterday, 5 forty days ago; not another user's 7.
        assertEquals("4", home.mBinding.teamTodayTv.getText().toString());
        assertEquals("2", home.mBinding.teamYestodayTv.getText().toString());
        // Yesterday's 2 counts toward the month only when yesterday falls in the same month. On
        // the 1st the total is just today's 4, and the entry forty days old never counts.
        assertEquals(LocalDate.now().getDayOfMonth() > 1 ? "6" : "4", home.mBinding.teamMonthTv.getText().toString());

        // A load-more that fails ends, and the next one asks for the same page.
        Session.backend.stop();
        // autoLoadMore returns true when a load actually starts.
        assertTrue(home.mBinding.refreshLayout.autoLoadMore());
        Session.waitFor(() -> {
            // The main looper is idled in small steps so the failed request's callback and the
            // layout's finishing work can run. The wait ends once a toast has been shown and the
            // layout is back to None.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return Session.toast() != null && home.mBinding.refreshLayout.getState() == RefreshState.None;
        });
        Session.backend = BackendServer.start();
        // The restarted backend's URL is saved again, since the app reads the server address from
        // SpManager.
        SpManager.getInstance().setServerUrl(Session.backend.url());
        home.mBinding.refreshLayout.autoLoadMore();
        Session.waitFor(() -> home.adapter.getItemCount() == 12);
        // The second page brings the list to 12, with t3001 last. After that, autoLoadMore returns
        // false because there is nothing left to load.
        assertEquals("t3001", home.adapter.getItem(11).getTeamId());
        assertFalse(home.mBinding.refreshLayout.autoLoadMore());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.mBinding.refreshLayout.autoRefresh());
        // The refresh replaces the list with the first page again, with the newest team t3012 on
        // top.
        Session.waitFor(() -> home.adapter.getItemCount() == 10);
        assertEquals("t3012", home.adapter.getItem(0).getTeamId());
    }

    @Test
    public void copiesATeamsInviteCodeAndNothingForATeamWithout() throws Exception {
        TeamHomeActivity home = openHome();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The newest team (first) has no invite code.
        home.mBinding.teamRv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_team_invite_copy_iv).performClick();
        // A team with no invite code copies nothing.
        assertNull(clipboard.getPrimaryClip());

        home.mBinding.teamRv.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.item_team_invite_copy_iv).performClick();
        assertEquals("IC1077", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Session.waitFor(() -> home.getString(R.string.copy_success).equals(Session.toast()));
    }

    @Test
    public void aCreatedTeamIsListedOnReturn() throws Exception {
        TeamHomeActivity home = openHome();
        home.mBinding.fragmentTeamCreateTv.performClick();
        // The create screen is only recorded as started for result; the test opens it and later
        // delivers the result by hand.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        CreateTeamActivity create = Session.open(CreateTeamActivity.class, started);
        create.mBinding.createTeamNameEt.setText("Rock Band");
        create.mBinding.createTeamBtn.performClick();
        Session.waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // Delivering RESULT_OK back to home makes it reload, so the new team shows first.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
        Session.waitFor(() -> "Rock Band".equals(home.adapter.getItem(0).getTeamName()));
    }
}
