/*
 * Shows the stickers of one package in a four-column grid, loaded from the server by the package
 * id passed to start. A tap builds a sticker message from the sticker's fields, hands it to the
 * message manager for the chat passed to start and closes the screen. A long press asks the server
 * to collect the sticker and, once the server agrees, adds it to the locally kept collected set.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.StickersRvAdapter;
import com.obsarex.im.chat.api.StickersCollectAddApi;
import com.obsarex.im.chat.api.StickersPackageDetailApi;
import com.obsarex.im.chat.bean.StickersBean;
import com.obsarex.im.chat.databinding.ActivityStickersPackageBinding;
import com.obsarex.im.chat.utils.EmojiManage;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.builder.MessageModelBuilder;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.List;

/**
 * One sticker package: a tap sends the sticker to the chat and goes back to it; a long press
 * collects it.
 */
public class StickersPackageActivity extends BaseActivity<ActivityStickersPackageBinding> {
    /**
     * Created empty along with the activity. The package request fills it, and the click handlers
     * read their sticker from it by position.
     */
    private final StickersRvAdapter adapter = new StickersRvAdapter();

    public static void start(Context context, String chatId, String packageId) {
        context.startActivity(new Intent(context, StickersPackageActivity.class).putExtra("chatId", chatId)
                .putExtra("packageId", packageId));
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.chat_message_menu_sticker_package));
        mBinding.rv.setLayoutManager(new GridLayoutManager(this, 4));
        mBinding.rv.setAdapter(adapter);
        // The grid stays empty until this request returns, and its result replaces the whole list.
        HttpEngine.post(this, new StickersPackageDetailApi().setPackageId(getIntent().getStringExtra("packageId")),
                new SimpleHttpCallback<HttpData<List<StickersBean>>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<List<StickersBean>> result) {
                        adapter.setList(result.getData());
                    }
                });
    }

    @Override
    public void onEvent() {
        adapter.setOnItemClickListener((a, v, position) -> send(adapter.getItem(position)));
        adapter.setOnItemLongClickListener((a, v, position) -> {
            collect(adapter.getItem(position));
            // Returning true consumes the long press, so the tap handler does not also send the
            // sticker.
            return true;
        });
    }

    private void send(StickersBean bean) {
        String chatId = getIntent().getStringExtra("chatId");
        MessageModel model = MessageModelBuilder.getInstance().buildStickers(bean.getEmojiId(), bean.getName(),
                bean.getImageUrl(), bean.getCategory(), bean.getWidth(), bean.getHeight(), bean.getPackageId(),
                bean.getExtra());
        model.setChatId(chatId);
        model.setFromUid(chatId);
        // Each send takes a new client sequence from MsgBean.getFpMsgId before the model is
        // converted to a MsgBean.
        model.setClientSeq(MsgBean.getFpMsgId());
        OIM.getInstance().getMessageManager().sendMessage(OIMMsgBeanConverterUtils.toMsgBean(model));
        // The screen closes as soon as the message is handed to the manager, without waiting for
        // delivery.
        finish();
    }

    private void collect(StickersBean bean) {
        HttpEngine.post(this, new StickersCollectAddApi().setEmojiId(bean.getEmojiId()).setCategory(bean.getCategory())
                        .setImageUrl(bean.getImageUrl()).setWidth(bean.getWidth()).setHeight(bean.getHeight())
                        .setPackageId(bean.getPackageId()),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        // The local collected set changes only after the server accepts the
                        // collect, so a failed request leaves it as it was.
                        EmojiManage.getInstance().addCollected(bean);
                        ToastUtil.show(R.string.chat_sticker_collected);
                    }
                });
    }
}
