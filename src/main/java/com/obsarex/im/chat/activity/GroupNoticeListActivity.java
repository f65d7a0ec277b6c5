/*
 * Lists a group's notices page by page in a pull-to-refresh list. loadNotices asks for the current
 * page at pageSize rows. Page 1 replaces the adapter's rows, later pages append to them, and
 * loadFailed moves page back after a failure. Row taps open the details screen, fetch a notice for
 * editing, or delete it, and roles 1 or 2 also get a create button in the title bar. After a
 * delete, or when a child screen returns RESULT_OK for request code 102 or 107, autoRefresh runs
 * onRefresh, which reloads from page 1.
 */
package com.obsarex.im.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.base.utils.GsonUtils;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.GroupNoticeAdapter;
import com.obsarex.im.chat.api.GroupNoticeGetInfoApi;
import com.obsarex.im.chat.api.GroupNoticeGetListApi;
import com.obsarex.im.chat.databinding.ActivityGroupNoticeListBinding;
import com.obsarex.im.chat.utils.ChatBusinessTaskUtils;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.utils.BusinessCodeManager;
import com.lxj.xpopup.util.XPopupUtils;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class GroupNoticeListActivity extends BaseActivity<ActivityGroupNoticeListBinding> {
    public String chatId;
    public int groupRole;
    public GroupNoticeAdapter adapter;
    /**
     * The page number starts at 1 and is shared by the refresh listener and the request callback.
     * onRefresh resets it, onLoadMore raises it before requesting, and loadFailed undoes that
     * raise.
     */
    public int page = 1;
    /**
     * This is the request size and also feeds the end-of-data test in loadNotices.
     */
    public int pageSize = 12;
    public boolean rtl;
    @Override
    public void initView() {
        rtl = XPopupUtils.isLayoutRtl(this);
        setViewNavigationHeight(mBinding.srlRefresh);
        setTitle(getString(R.string.group_notice));
        chatId = getIntent().getStringExtra("chatId");
        groupRole = getIntent().getIntExtra("groupRole",0);
        // The title-bar text button is shown only for roles 1 or 2, and the block below styles it
        // as the create action.
        showRightTv(groupRole==2||groupRole==1);
        if(groupRole==2||groupRole==1){
            //可管理公告的角色
            setRightTvTextSize(14);
            setRightTvText(getString(R.string.group_notice_create));
            getRightTvMenu().setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        adapter = new GroupNoticeAdapter(R.layout.item_group_notice,groupRole,rtl);
        mBinding.rv.setAdapter(adapter);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_group_notice_empty,null);
        // The adapter shows this view whenever it holds no rows, for example after page 1 comes
        // back with no records.
        adapter.setEmptyView(emptyView);
        // The first load calls loadNotices directly with page 1 rather than going through
        // autoRefresh.
        loadNotices();
    }

    /*
     *  chatId
     *  groupRole ----- 群角色
     * */
    public static void start(Context context, String chatId, int groupRole){
        Intent intent = new Intent(context,GroupNoticeListActivity.class);
        intent.putExtra("chatId",chatId);
        intent.putExtra("groupRole",groupRole);
        // A screen opened this way returns no result to its caller, while startForResult uses
        // request code 107.
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, String chatId, int groupRole){
        Intent intent = new Intent(activity,GroupNoticeListActivity.class);
        intent.putExtra("chatId",chatId);
        intent.putExtra("groupRole",groupRole);
        activity.startActivityForResult(intent, 107);
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, this::onBackClick);
        click(getRightTvMenu(), this::onCreateClick);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            // The lambda's own adapter parameter shadows the field, so the field is named through
            // this.adapter. A null item, such as from a stale position, is ignored.
            GroupEntity.GroupNoticeDTO item = this.adapter.getItem(position);
            if(item!=null){
                String noticeId = item.getNoticeId();
                if(id == R.id.item_group_notice_content){
                    //跳转到公告详情
                    GroupNoticeDetailsActivity.start(this,chatId,groupRole,noticeId);
                }else if(id == R.id.item_group_notice_edit_iv){
                    //跳转到编辑公告
                    editNotice(item);
                }else if(id == R.id.item_group_notice_delete_iv){
                    //删除公告
                    deleteNotice(item.getNoticeId());
                }
            }
        });
        mBinding.srlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadNotices();
            }
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is raised before the request, and if the request fails, loadFailed lowers
                // it again so the same page is asked for next time.
                page++;
                loadNotices();
            }
        });
    }

    private void onCreateClick(View view){
        //进入创建公告页面
        GroupNoticeActivity.start(this,chatId,groupRole,"","");
    }

    private void onBackClick(View view) {
        finish();
    }

    /*
     * 编辑公告
     * */
    public final void editNotice(GroupEntity.GroupNoticeDTO dto){
        showLoadingDialog("");
        //获取群公告详情
        HttpEngine.request(this, new GroupNoticeGetInfoApi().setUserId(JIMSdk.getInstance().getLoginUser().getUserUid()).setChatId(chatId).setNoticeId(dto.getNoticeId()),
                new SimpleHttpCallback<HttpData<GroupEntity.GroupNoticeDTO>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<GroupEntity.GroupNoticeDTO> data) {
                        hideDialog();
                        //跳转到编辑页面
                        GroupNoticeActivity.start(GroupNoticeListActivity.this,chatId,groupRole,
                                GsonUtils.getGson().toJson(data.getData()),data.getData().getNoticeId());
                    }
                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        HttpExceptionHandler.handle(e);
                    }
                });
    }

    public final void loadNotices(){
        //获取群公告列表
        HttpEngine.request(this, new GroupNoticeGetListApi().setUserId(JIMSdk.getInstance().getLoginUser().getUserUid())
                        .setChatId(chatId)
                        .setPage(page)
                        .setPageSize(pageSize),
                new SimpleHttpCallback<HttpData<GroupNoticeGetListApi.GroupNoticeListResult>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<GroupNoticeGetListApi.GroupNoticeListResult> data) {
                        // A null payload leaves the rows unchanged and ends the loading as failed.
                        if(data.getData()!=null){
                            if(page==1){
                                // The first page replaces every row, which also clears rows left
                                // by earlier pages or a deleted notice.
                                adapter.setList(data.getData().getRecords());
                            }else{
                                adapter.addData(data.getData().getRecords());
                            }
                            mBinding.srlRefresh.finishRefresh();
                            // With total 30 and pageSize 12, page 2 gives 24, which is not above
                            // 30, so more data is allowed. Page 3 gives 36, which is above 30, so
                            // load-more stops. With total exactly 24, page 2 gives 24, which is
                            // not above 24, so one more page is requested before loading stops.
                            if(page*pageSize>data.getData().getTotal()){
                                //数据加载完毕
                                mBinding.srlRefresh.finishLoadMoreWithNoMoreData();
                            }else{
                                mBinding.srlRefresh.finishLoadMore();
                            }
                        }else{
                            loadFailed();
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                        // The error is reported first, and loadFailed then resets the paging state
                        // and the spinners.
                        HttpExceptionHandler.handle(e);
                        loadFailed();
                    }
                });
    }

    /**
     * A page that did not come: the spinners stop and the next load-more asks for it again.
     */
    private void loadFailed(){
        // page is never lowered below 1, so a failed refresh retries page 1.
        if(page>1){
            page--;
        }
        // Both are finished as failed, passing false, because either a refresh or a load-more may
        // be the one in progress.
        mBinding.srlRefresh.finishRefresh(false);
        mBinding.srlRefresh.finishLoadMore(false);
    }

    /*
     * 删发布的群公告
     * */
    public final void deleteNotice(String noticeId){
        if(!TextUtils.isEmpty(noticeId)){
            showLoadingDialog("");
            ChatBusinessTaskUtils.getInstance().deleteGroupNotice(chatId, noticeId, new GroupOperateListener() {
                @Override
                public void onSuccess() {
                    hideDialog();
                    ToastUtil.show(getString(R.string.publish_delete_success));
                    //发送删除的通知更新群公告列表
                    LiveDataBus.getInstance().with("updateGroupNotice").setValue(Boolean.TRUE);
                    // Refreshing reloads from page 1, so the deleted row goes away and the
                    // end-of-data state is checked again.
                    mBinding.srlRefresh.autoRefresh();
                }
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    hideDialog();
                    ToastUtil.show(BusinessCodeManager.getInstance().getMessage(errorCode, errorMsg));
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // Code 107 also matches the details screen opened from a row, which returns OK after
            // it deletes a notice or finds it gone.
            if(requestCode == 102||requestCode == 107){
                mBinding.srlRefresh.autoRefresh();
            }
        }
    }
}
