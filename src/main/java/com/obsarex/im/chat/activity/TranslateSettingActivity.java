/*
 * Shows two switches and two language lists for the logged-in user in one chat, one pair for
 * sending and one for receiving. initView builds both lists from the same resource arrays and
 * shows the stored config of each direction, and onEvent then wires taps and switch changes. A
 * language tap saves a new config for that direction, while a switch change stores only the on
 * state. After either one the change is announced: sending changes go to TranslateManager and
 * receiving changes go to MessageTranslateManage.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.message.MessageTranslateManage;
import com.obsarex.base.translate.TranslateEntity;
import com.obsarex.base.translate.TranslateManager;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.TranslateModifyRvAdapter;
import com.obsarex.im.chat.databinding.ActivityTranslateSettingBinding;
import com.obsarex.jimsdk.jetim.JIMSdk;

/**
 * The translation settings of a chat: whether the user's messages are translated before they are
 * sent, and received ones on request, and into which language.
 */
public class TranslateSettingActivity extends BaseActivity<ActivityTranslateSettingBinding> {
    private final TranslateModifyRvAdapter sendAdapter = new TranslateModifyRvAdapter();
    private final TranslateModifyRvAdapter receiveAdapter = new TranslateModifyRvAdapter();
    /**
     * userUid and chatId are set in initView and key every read and save of the config.
     */
    private String userUid;
    private String chatId;

    public static void start(Context context, String chatId) {
        context.startActivity(new Intent(context, TranslateSettingActivity.class).putExtra("chatId", chatId));
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.translate_setting));
        chatId = getIntent().getStringExtra("chatId");
        userUid = JIMSdk.getInstance().getLoginUser().getUserUid();
        String[] names = getResources().getStringArray(R.array.translate_language_names);
        String[] codes = getResources().getStringArray(R.array.translate_language_codes);
        // names and codes are paired by index, so codes must have at least as many entries as
        // names. Each ModifyVO object is added to both adapters, so the two lists share the same
        // items.
        for (int i = 0; i < names.length; i++) {
            TranslateModifyRvAdapter.ModifyVO language = new TranslateModifyRvAdapter.ModifyVO();
            language.setName(names[i]);
            language.setCode(codes[i]);
            sendAdapter.addData(language);
            receiveAdapter.addData(language);
        }
        mBinding.rvSendLanguage.setAdapter(sendAdapter);
        mBinding.rvReceiveLanguage.setAdapter(receiveAdapter);
        // Each direction is read separately. A direction with no stored config shows its switch
        // off and no language marked.
        show(TranslateManager.getInstance().getSendConfig(userUid, chatId), sendAdapter, true);
        show(TranslateManager.getInstance().getReceiveConfig(userUid, chatId), receiveAdapter, false);
    }

    private void show(TranslateEntity entity, TranslateModifyRvAdapter adapter, boolean send) {
        boolean open = entity != null && entity.isOpenTranslate();
        (send ? mBinding.swSend : mBinding.swReceive).setChecked(open);
        adapter.setSelectedCode(entity == null ? null : entity.getTranslateLanguageCode());
    }

    @Override
    public void onEvent() {
        sendAdapter.setOnItemClickListener((adapter, view, position) -> choose(sendAdapter.getItem(position), true));
        receiveAdapter.setOnItemClickListener((adapter, view, position) -> choose(receiveAdapter.getItem(position), false));
        mBinding.swSend.setOnCheckedChangeListener((button, open) -> {
            TranslateManager.getInstance().setSendOpen(userUid, chatId, open);
            changed(true);
        });
        mBinding.swReceive.setOnCheckedChangeListener((button, open) -> {
            TranslateManager.getInstance().setReceiveOpen(userUid, chatId, open);
            changed(false);
        });
    }

    /** The language chosen for a direction, which turns that direction on. */
    private void choose(TranslateModifyRvAdapter.ModifyVO language, boolean send) {
        // A fresh entity is built with the default channel and the chosen language. The save call
        // then replaces that direction's stored config with it.
        TranslateEntity entity = new TranslateEntity();
        entity.setTranslateChannelCode("default");
        entity.setTranslateChannelName(getString(R.string.translate_channel_default));
        entity.setTranslateLanguageCode(language.getCode());
        entity.setTranslateLanguageName(language.getName());
        if (send) {
            TranslateManager.getInstance().saveSendConfig(userUid, chatId, entity);
        } else {
            TranslateManager.getInstance().saveReceiveConfig(userUid, chatId, entity);
        }
        // show calls setChecked. Once the switch listeners are set, a change of state here also
        // runs that switch's listener, which stores the on state and announces the change again.
        show(entity, send ? sendAdapter : receiveAdapter, send);
        changed(send);
    }

    private void changed(boolean send) {
        if (send) {
            TranslateManager.getInstance().notifyConfigChanged(userUid, chatId);
        } else {
            MessageTranslateManage.getInstance().reloadConfig(userUid, chatId);
        }
    }
}
