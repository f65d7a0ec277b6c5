package com.obsarex.im.chat.activity;

import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;

/**
 * A chat's file message in detail (extras "chatId", "msgFp" its client sequence, "isGroup"): the
 * message is looked up, then its file shown and downloaded as CommonFileDetailActivity does, by
 * its name, server path and size.
 */
public class FileDetailActivity extends CommonFileDetailActivity {

    @Override
    public void initView() {
        OIM.getInstance().getMessageManager().queryMessageBySeq(getIntent().getStringExtra("chatId"),
                getIntent().getStringExtra("msgFp"), bean -> {
                    MsgBaseContent content = bean == null ? null
                            : OIMMsgBeanConverterUtils.toMessageModel(bean).getMessageTypeBaseModel();
                    if (!(content instanceof MsgFileContent)) {
                        ToastUtil.show(R.string.chat_file_detail_error_no_such_msg);
                        finish();
                        return;
                    }
                    MsgFileContent file = (MsgFileContent) content;
                    getIntent().putExtra("name", file.getName()).putExtra("path", file.getUrl())
                            .putExtra("size", file.getSize());
                    super.initView();
                });
    }
}
