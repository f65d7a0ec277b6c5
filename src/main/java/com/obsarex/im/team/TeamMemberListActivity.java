/*
 * Lists a team's members, ten per page, from the server. The first page loads in initView. Pull to
 * refresh resets to page 1, and load-more moves to the next page. Both paths share one loadMembers
 * call and the pageNum field, and the answer handler reads pageNum to decide whether to replace or
 * append the rows and whether more pages remain.
 */
package com.obsarex.im.team;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import cn.obsarex.im.R;
import cn.obsarex.im.databinding.ActivityTeamMemberListBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.api.TeamMemberListApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;

/**
 * A team's members, paged like the team list. It changes nothing, so it sets no result.
 */
public class TeamMemberListActivity extends BaseActivity<ActivityTeamMemberListBinding> {
    /**
     * Uses the platform one-line list layout and shows only each member's nickname in its text1
     * view.
     */
    public final BaseQuickAdapter<TeamMemberListApi.Member, BaseViewHolder> adapter =
            new BaseQuickAdapter<TeamMemberListApi.Member, BaseViewHolder>(android.R.layout.simple_list_item_1) {
                @Override
                protected void convert(BaseViewHolder holder, TeamMemberListApi.Member item) {
                    holder.setText(android.R.id.text1, item.getNickname());
                }
            };
    private String teamId;
    /** Pages are numbered from 1. */
    private int pageNum = 1;
    private final int pageSize = 10;

    public static void start(Context context, String teamId, ActivityResultLauncher<Intent> resultLauncher) {
        resultLauncher.launch(new Intent(context, TeamMemberListActivity.class).putExtra("teamId", teamId));
    }

    @Override
    public void initView() {
        teamId = getIntent().getStringExtra("teamId");
        setTitle(R.string.team_members);
        mBinding.rv.setAdapter(adapter);
        // The first page is requested in initView, before onEvent registers the refresh listeners.
        loadMembers();
    }

    @Override
    public void onEvent() {
        mBinding.refreshLayout.setOnRefreshListener(layout -> {
            pageNum = 1;
            loadMembers();
        });
        // pageNum is raised before the request, so the answer handler sees the page that was asked
        // for.
        mBinding.refreshLayout.setOnLoadMoreListener(layout -> {
            pageNum++;
            loadMembers();
        });
    }

    private void loadMembers() {
        TeamMemberListApi api = new TeamMemberListApi().setTeamId(teamId).setPageNum(pageNum).setPageSize(pageSize);
        HttpEngine.request(this, api, new SimpleHttpCallback<HttpData<TeamMemberListApi.Result>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<TeamMemberListApi.Result> result) {
                // pageNum is read when the answer arrives; page 1 replaces the rows and later
                // pages are appended.
                if (pageNum == 1) {
                    adapter.setList(result.getData().getRecords());
                } else {
                    adapter.addData(result.getData().getRecords());
                }
                mBinding.refreshLayout.finishRefresh();
                // Remaining pages are judged from the rows asked for so far against total. Page 3
                // of size 10 with total 25 gives 30 ≥ 25, so load-more stops. Page 2 with total 30
                // gives 20 < 30, so it stays enabled.
                if (pageNum * pageSize >= result.getData().getTotal()) {
                    mBinding.refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mBinding.refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
