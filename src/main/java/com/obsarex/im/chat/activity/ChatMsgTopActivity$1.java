package com.obsarex.im.chat.activity;

import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.im.chat.api.GroupMsgTopListApi;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the group list response. The result replaces the shared topList whenever the data is
 * non-null.
 */
class ChatMsgTopActivity$1 extends SimpleHttpCallback<HttpData<List<FindMessageBean.RowsBean>>> {

    public final ChatMsgTopActivity activity;

    public final boolean showLoading;

    public ChatMsgTopActivity$1(ChatMsgTopActivity activity, HttpListener listener, boolean showLoading){
        super(listener);
        this.activity = activity;
        this.showLoading = showLoading;
    }

    @Override
    public void onSucceed(HttpData<List<FindMessageBean.RowsBean>> listHttpData) {
        if (showLoading) {
            activity.hideDialog();
        }
        // On a null body or null data, the list on screen is left as it was.
        if (null == listHttpData || null == listHttpData.getData()) {
            return;
        }
        // Rows are converted into a separate list first, so the adapter never sees a half-built
        // list.
        List<GroupMsgTopListApi.MsgTopBean> topList = new ArrayList<>();
        listHttpData.getData().forEach(it -> addTopMessage(topList, it));
        ChatMsgTopActivity.getTopList(activity).clear();
        ChatMsgTopActivity.getTopList(activity).addAll(topList);
        ChatMsgTopActivity.getAdapter(activity).notifyDataSetChanged();
    }

    @Override
    public void onFail(Exception e) {
        if (showLoading) {
            activity.hideDialog();
        }
        HttpExceptionHandler.handle(e);
    }

    /**
     * Rows that fail to convert to a MsgBean or a MessageModel are dropped silently.
     */
    public final void addTopMessage(List<GroupMsgTopListApi.MsgTopBean> topList, FindMessageBean.RowsBean it) {
        MsgBean msgBean = OIM.getInstance().getMessageManager().toMsgBean(ChatMsgTopActivity.getChatId(activity), it);
        if (null != msgBean) {
            MessageModel model = OIMMsgBeanConverterUtils.toMessageModel(msgBean);
            if (model != null) {
                topList.add(new GroupMsgTopListApi.MsgTopBean(it.getTopType(), model));
            }
        }
    }
}
