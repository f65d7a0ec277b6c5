/*
 * Lets a user write or edit a group notice and publish it. initView fills the form from the notice
 * JSON passed by start. onEvent wires the title bar's right text to publish, and publish sends the
 * form with the chat and notice ids it reads back from the intent. On success the screen closes
 * with RESULT_OK so the caller, which started it for request code 102, can reload. On failure it
 * stays open and keeps the typed text.
 */
package com.obsarex.im.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.base.utils.GsonUtils;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.GroupNoticePublishApi;
import com.obsarex.im.chat.databinding.ActivityGroupNoticeBinding;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.owen.im.internal.connect.db.model.GroupEntity;

/**
 * Creates a group notice, or edits the one given as JSON: its content and whether it is pinned.
 * Publishing saves it on the server and closes with RESULT_OK.
 */
public class GroupNoticeActivity extends BaseActivity<ActivityGroupNoticeBinding> {
    /**
     * With no notice JSON the form stays empty for a new notice. Otherwise a topStatus of 1 turns
     * the pin switch on, and any other value leaves it off.
     */
    @Override
    public void initView() {
        setTitle(getString(R.string.group_notice));
        showRightTv(true);
        setRightTvText(getString(R.string.group_notice_publish));
        String noticeJson = getIntent().getStringExtra("noticeJson");
        if (!TextUtils.isEmpty(noticeJson)) {
            GroupEntity.GroupNoticeDTO dto = GsonUtils.getGson().fromJson(noticeJson, GroupEntity.GroupNoticeDTO.class);
            mBinding.etContent.setText(dto.getContent());
            mBinding.swTop.setChecked(dto.getTopStatus() == 1);
        }
    }

    /**
     * Empty noticeJson and noticeId create a notice. The server checks the group role, so it is
     * not passed on. The caller gets RESULT_OK under request code 102.
     */
    public static void start(Activity activity, String chatId, int groupRole, String noticeJson, String noticeId) {
        // noticeJson and noticeId go into the intent as given. When they are null, initView skips
        // the prefill and publish passes a null notice id.
        Intent intent = new Intent(activity, GroupNoticeActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("noticeJson", noticeJson);
        intent.putExtra("noticeId", noticeId);
        activity.startActivityForResult(intent, 102);
    }

    @Override
    public void onEvent() {
        click(getRightTvMenu(), v -> publish());
    }

    public final void publish() {
        // Both callbacks close the loading dialog, so it stays up only while the request runs.
        showLoadingDialog("");
        // Builds the request from the logged-in user, the intent's chat and notice ids, the typed
        // text and the pin switch mapped to topStatus 1 or 0, which are the same values initView
        // reads.
        HttpEngine.request(this, new GroupNoticePublishApi().setUserId(JIMSdk.getInstance().getLoginUser().getUserUid())
                        .setChatId(getIntent().getStringExtra("chatId"))
                        .setNoticeId(getIntent().getStringExtra("noticeId"))
                        .setContent(mBinding.etContent.getText().toString())
                        .setTopStatus(mBinding.swTop.isChecked() ? 1 : 0),
                new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Object> data) {
                        hideDialog();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        HttpExceptionHandler.handle(e);
                    }
                });
    }
}
