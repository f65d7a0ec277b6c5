/*
 * Shows one group notice and lets roles 1 or 2 edit or delete it. initView reads the chat id, role
 * and notice id from the extras that start puts in the intent, picks the pin badge background for
 * the layout direction, then calls loadNoticeInfo. loadNoticeInfo fetches the notice, keeps it as
 * JSON in noticeJson and hands it to bindNotice to fill the views. Edit passes that JSON on to
 * GroupNoticeActivity, and delete goes through ChatBusinessTaskUtils. A successful delete, a
 * notice the server no longer has, or an OK result from a child screen sets RESULT_OK and closes
 * this screen so its caller can refresh.
 */
package com.obsarex.im.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.base.utils.GsonUtils;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.GroupNoticeGetInfoApi;
import com.obsarex.im.chat.databinding.ActivityGroupNoticeDetailsBinding;
import com.obsarex.im.chat.utils.ChatBusinessTaskUtils;
import com.obsarex.im.chat.utils.TranslateLanguageHelper;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.exception.ResultException;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.utils.BusinessCodeManager;
import com.lxj.xpopup.util.XPopupUtils;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.internal.connect.db.model.GroupEntity;

public class GroupNoticeDetailsActivity extends BaseActivity<ActivityGroupNoticeDetailsBinding> {
    public String chatId;
    public int groupRole;
    public String noticeId;
    public boolean rtl;
    /**
     * Stays null until the detail request succeeds, and onEditClick does nothing while it is
     * empty.
     */
    public String noticeJson;
    @Override
    public void initView() {
        // Read once here, so the badge drawable chosen below matches a mirrored layout.
        rtl = XPopupUtils.isLayoutRtl(this);
        setViewNavigationHeight(mBinding.clContent);
        showRightIm(false);
        setTitle(getString(R.string.group_notice));
        chatId = getIntent().getStringExtra("chatId");
        // Defaults to 0 when the extra is missing, and 0 keeps the edit and delete buttons hidden
        // in bindNotice.
        groupRole = getIntent().getIntExtra("groupRole",0);
        noticeId = getIntent().getStringExtra("noticeId");
        if(rtl){
            mBinding.tvGroupNoticeDetailsTop.setBackgroundResource(R.drawable.shape_group_notice_top_radius_14_rtl);
        }else{
            mBinding.tvGroupNoticeDetailsTop.setBackgroundResource(R.drawable.shape_group_notice_top_radius_14);
        }
        // Runs last because the request needs chatId and noticeId from the intent.
        loadNoticeInfo();
    }

    /*
     *  chatId
     *  groupRole ----- 群角色
     * */
    public static void start(Activity activity,String chatId,int groupRole,String noticeId){
        Intent intent = new Intent(activity,GroupNoticeDetailsActivity.class);
        intent.putExtra("chatId",chatId);
        intent.putExtra("groupRole",groupRole);
        intent.putExtra("noticeId",noticeId);
        // Request code 107 is one of the two codes that onActivityResult in both notice screens
        // reacts to.
        activity.startActivityForResult(intent, 107);
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, this::onBackClick);
        click(mBinding.tvGroupNoticeDetailsEdit,this::onEditClick);
        click(mBinding.tvGroupNoticeDetailsDelete,this::onDeleteClick);
    }

    private void onDeleteClick(View view){
        //删除群公告通知
        deleteNotice();
    }

    private void onEditClick(View view){
        //编辑公告
        if(!TextUtils.isEmpty(noticeJson)){
            //跳转到编辑页面
            GroupNoticeActivity.start(this,chatId,groupRole,noticeJson,noticeId);
        }
    }

    /*
     *  删发布的群公告
     * */
    public final void deleteNotice(){
        // An empty noticeId shows no dialog and sends no request.
        if(!TextUtils.isEmpty(noticeId)){
            showLoadingDialog("");
            ChatBusinessTaskUtils.getInstance().deleteGroupNotice(chatId, noticeId, new GroupOperateListener() {
                @Override
                public void onSuccess() {
                    hideDialog();
                    ToastUtil.show(getString(R.string.publish_delete_success));
                    //发送删除的通知更新群公告列表
                    LiveDataBus.getInstance().with("updateGroupNotice").setValue(Boolean.TRUE);
                    // A caller that started this screen with request code 107, such as
                    // GroupNoticeListActivity, gets RESULT_OK and refreshes its list.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    hideDialog();
                    ToastUtil.show(BusinessCodeManager.getInstance().getMessage(errorCode, errorMsg));
                }
            });
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    public final void loadNoticeInfo(){
        showLoadingDialog("");
        //获取群公告详情
        HttpEngine.request(this, new GroupNoticeGetInfoApi().setUserId(JIMSdk.getInstance().getLoginUser().getUserUid()).setChatId(chatId).setNoticeId(noticeId),
                new SimpleHttpCallback<HttpData<GroupEntity.GroupNoticeDTO>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<GroupEntity.GroupNoticeDTO> data) {
                        hideDialog();
                        // The notice is serialized before binding so that onEditClick can pass the
                        // whole DTO as a string.
                        noticeJson = GsonUtils.getGson().toJson(data.getData());
                        bindNotice(data.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        // Only a ResultException carrying code 41034 closes the screen. Any other
                        // error goes to HttpExceptionHandler, and the page stays open with nothing
                        // bound.
                        if(e instanceof ResultException && ((ResultException)e).getHttpData().getCode()==41034){
                            //群公告不存在
                            ToastUtil.show(R.string.group_notice_deleted);
                            // Returning OK here makes the caller refresh, so the entry for the
                            // missing notice leaves its list too.
                            setResult(Activity.RESULT_OK);
                            finish();
                            return;
                        }
                        HttpExceptionHandler.handle(e);
                    }
                });
    }

    public final void bindNotice(GroupEntity.GroupNoticeDTO dto){
        if(dto!=null){
            // A topStatus of 1 shows the pinned label and hides the spacer view, and any other
            // value does the reverse.
            if(dto.getTopStatus()==1){
                //置顶
                mBinding.tvGroupNoticeDetailsTop.setVisibility(View.VISIBLE);
                mBinding.viewGroupNoticeDetailsTop.setVisibility(View.GONE);
            }else{
                mBinding.tvGroupNoticeDetailsTop.setVisibility(View.GONE);
                mBinding.viewGroupNoticeDetailsTop.setVisibility(View.VISIBLE);
            }

            mBinding.tvGroupNoticeDetailsName.setText(dto.getNoticeCreateNickName());
            // createTime is read as milliseconds and formatted with the pattern yyyy/MM/dd HH:mm.
            mBinding.tvGroupNoticeDetailsTime.setText( TimeUtils.millis2String(dto.getCreateTime(), "yyyy/MM/dd HH:mm"));
            ImageLoader.getInstance().load(dto.getUserHeader())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .circle(true)
                    .into(mBinding.ivGroupNoticeDetailsAvatar);
        }
        // This runs even when dto is null, so getNoticeContent can receive null.
        mBinding.tvGroupNoticeDetailsContent.setText(TranslateLanguageHelper.getNoticeContent(dto));
        //显示修改，删除
        if(groupRole==2||groupRole==1){
            //可管理公告的角色
            mBinding.tvGroupNoticeDetailsEdit.setVisibility(View.VISIBLE);
            mBinding.tvGroupNoticeDetailsDelete.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // When a child started with 102 or 107 finishes with OK, this screen also closes and
            // passes OK up to its own caller.
            if(requestCode == 102||requestCode == 107){
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
