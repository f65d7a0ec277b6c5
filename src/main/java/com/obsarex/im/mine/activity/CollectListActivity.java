/*
 * Shows the signed-in user's collected messages and re-sends a tapped one to a chat. The list is
 * fetched once in onEvent and shown by the adapter. A tap passes the item to send, which points it
 * at the chat named by the intent extras "chatId" and "isGroup", sends it and closes the screen.
 */
package com.obsarex.im.mine.activity;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.api.CollectListApi;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.List;

import cn.obsarex.im.R;
import cn.obsarex.im.databinding.ActivityCollectListBinding;

/**
 * The user's collected messages; tapping one sends it to the chat the list was opened from.
 */
public class CollectListActivity extends BaseActivity<ActivityCollectListBinding> {
    /**
     * Each row converts the stored message to a message model only to show its digest line, so
     * every collected item needs a type model for the row to bind.
     */
    private final BaseQuickAdapter<MsgBean, BaseViewHolder> adapter =
            new BaseQuickAdapter<MsgBean, BaseViewHolder>(R.layout.item_translate_modify) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, MsgBean item) {
                    holder.setText(R.id.tv_name, OIMMsgBeanConverterUtils.toMessageModel(item)
                            .getMessageTypeBaseModel().getDigest());
                }
            };

    @Override
    public void initView() {
        setTitle(getString(R.string.collect_list_title));
        mBinding.rv.setAdapter(adapter);
    }

    @Override
    public void onEvent() {
        adapter.setOnItemClickListener((a, view, position) -> send(adapter.getItem(position)));
        // The activity is passed as owner, so a list that arrives after the screen is destroyed is
        // dropped rather than set on a dead adapter.
        HttpEngine.request(this, new CollectListApi(), new SimpleHttpCallback<HttpData<List<MsgBean>>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<List<MsgBean>> result) {
                // setList replaces the whole list; the fetch runs once per onEvent call, so
                // nothing is appended.
                adapter.setList(result.getData());
            }
        });
    }

    /**
     * The collected item itself is changed and sent: its chat fields are overwritten, so isGroup
     * true gives chatType 1 and false or missing gives 0.
     */
    private void send(MsgBean collected) {
        collected.chatId = getIntent().getStringExtra("chatId");
        collected.chatType = getIntent().getBooleanExtra("isGroup", false) ? 1 : 0;
        // A fresh client sequence makes each send of the same collected item a distinct message.
        collected.clientSeq = MsgBean.getFpMsgId();
        collected.senderId = JIMSdk.getInstance().getLoginUser().getUserUid();
        OIM.getInstance().getMessageManager().sendMessage(collected);
        ToastUtil.show(R.string.collect_sent);
        finish();
    }
}
