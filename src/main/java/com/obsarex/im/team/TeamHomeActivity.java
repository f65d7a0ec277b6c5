/*
 * Shows the logged-in user's invite stats and a paged list of their teams. The stats load once in
 * initView. The list loads through pull-to-refresh and load-more, which set pageNum before calling
 * loadTeamList. Tapping an item opens TeamDetailActivity and the create button opens
 * CreateTeamActivity, both through resultLauncher. A RESULT_OK from either triggers autoRefresh,
 * which reloads the list from page 1 but leaves the header stats as they are.
 */
package com.obsarex.im.team;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import cn.obsarex.im.R;
import cn.obsarex.im.databinding.ActivityTeamHomeBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.api.TeamHomeInfoApi;
import com.obsarex.base.http.api.TeamListApi;
import com.obsarex.base.http.model.TeamInfoModel;
import com.obsarex.base.utils.ClipboardUtils;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.team.adapter.TeamAdapter;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.util.XPopupUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class TeamHomeActivity extends BaseActivity<ActivityTeamHomeBinding> {
    public TeamAdapter adapter;
    /**
     * Read once in initView; its user UID identifies whose stats loadTeamStats requests.
     */
    public LoginModel loginModel;

    public static void start(Context context) {
        Intent intent = new Intent(context, TeamHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Assigned before the adapter is built because TeamAdapter takes it as a constructor
        // argument.
        isRtl = XPopupUtils.isLayoutRtl(this);
        loginModel = SpManager.getInstance().getLoginModel();
        adapter = new TeamAdapter(R.layout.item_team, isRtl);
        mBinding.teamRv.setAdapter(adapter);
        // Only the stats request shows the loading dialog; list loads rely on the refresh layout's
        // own indicators.
        loadTeamStats();
        loadTeamList();
    }

    @Override
    public void onEvent() {
        click(mBinding.ivLeftBack, this::onBackClick);
        click(mBinding.fragmentTeamCreateTv, this::onCreateTeamClick);
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request is sent. If the page fails, loadFailed steps back so
                // the next load-more asks for the same page again.
                pageNum++;
                loadTeamList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                loadTeamList();
            }
        });
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    private void loadTeamStats() {
        showLoadingDialog("");
        HttpEngine.request(this, new TeamHomeInfoApi().setUserUid(loginModel.getUserUID()), new SimpleHttpCallback<HttpData<TeamInfoModel>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<TeamInfoModel> result) {
                hideDialog();
                if (result.getData() != null) {
                    TeamInfoModel model = result.getData();
                    mBinding.teamTodayTv.setText(String.valueOf(model.getTodayInviteNum()));
                    mBinding.teamYestodayTv.setText(String.valueOf(model.getYesterdayInviteNum()));
                    mBinding.teamMonthTv.setText(String.valueOf(model.getMouthInviteCount()));
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                super.onFail(e);
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCreateTeamClick(View view) {
        CreateTeamActivity.start(this, resultLauncher);
    }

    public int pageNum = 1;
    public int pageSize = 10;

    private void loadTeamList() {
        HttpEngine.request(this, new TeamListApi().setPageNum(pageNum).setPageSize(pageSize), new SimpleHttpCallback<HttpData<TeamListApi.TeamListResult>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<TeamListApi.TeamListResult> result) {
                if (result.getData() != null) {
                    // Page 1 replaces the whole list, which clears old rows on refresh. Later
                    // pages are appended.
                    if (pageNum == 1) {
                        adapter.setList(result.getData().getRecords());
                    } else {
                        adapter.addData(result.getData().getRecords());
                    }
                    // Called after every successful page, so a refresh spinner stops even when the
                    // load came from load-more.
                    mBinding.refreshLayout.finishRefresh();
                    // With pageSize 10 and total 25, page 2 gives 20, which is not above 25, so
                    // loading continues; page 3 gives 30 > 25, so no more data is offered. With a
                    // total of exactly 20, page 2 gives 20, which is not above 20, so one more
                    // load-more is still allowed.
                    if (pageNum * pageSize > result.getData().getTotal()) {
                        mBinding.refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        mBinding.refreshLayout.finishLoadMore();
                    }
                } else {
                    loadFailed();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                loadFailed();
            }
        });
    }

    /**
     * A page that did not come: the spinners stop and the next load-more asks for it again.
     */
    private void loadFailed() {
        // Keeps pageNum at 1 or above; a failed refresh stays on page 1.
        if (pageNum > 1) {
            pageNum--;
        }
        mBinding.refreshLayout.finishRefresh(false);
        mBinding.refreshLayout.finishLoadMore(false);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // this.adapter is the TeamAdapter field, not the adapter parameter that shadows it.
        TeamInfoModel item = this.adapter.getItem(position);
        TeamDetailActivity.start(this, item.getTeamId(), resultLauncher);
    }

    public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the invite-copy icon is handled. An empty code returns without copying or showing a
        // toast.
        if (view.getId() == R.id.item_team_invite_copy_iv) {
            String code = this.adapter.getItem(position).getInviteCode();
            if (TextUtils.isEmpty(code)) {
                return;
            }
            ClipboardUtils.copyText(this, code);
            ToastUtil.show(R.string.copy_success);
        }
    }

    /**
     * Shared by the create and detail screens; both signal a change with RESULT_OK.
     */
    public final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onResult(result));

    private void onResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // autoRefresh runs onRefresh, which sets pageNum to 1 and reloads the list.
            mBinding.refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both the page background and the all-data image switch together between light and dark
        // variants on every resume.
        if (!UiModeUtil.isDarkMode(this)) {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team);
            mBinding.teamHomeAllDataIv.setImageResource(R.mipmap.bg_team_all_data);
        } else {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team_dark);
            mBinding.teamHomeAllDataIv.setImageResource(R.mipmap.bg_team_all_data_dark);
        }
    }

    /**
     * Declared here but assigned in initView, before the adapter is created.
     */
    public boolean isRtl;
}
