/*
 * Shows a two-level list, with recent chats and friends under two headers loaded from the server.
 * The send button appears only while a chat is picked. Tapping send forwards the message ids from
 * the intent to each picked chat through the IM message manager, then returns RESULT_OK and
 * closes.
 */
package com.obsarex.im.chat.activity;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ForwardNodeAdapter;
import com.obsarex.im.chat.databinding.ActivityContactsSelectBinding;
import com.obsarex.imsdk.contact.api.ForwardContactsApi;
import com.obsarex.imsdk.contact.bean.FirstNode;
import com.obsarex.imsdk.contact.bean.SecondNode;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.owen.im.OIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the chats to forward messages to, among the recent chats and the friends. Confirming
 * sends the message "msgFp" (action 274) or the messages "msgFpList" (275; one merged message
 * with "isMergeMsg") of chat "chatId" to each picked chat, and returns RESULT_OK.
 */
public class ContactsSelectActivity extends BaseActivity<ActivityContactsSelectBinding> {
    /**
     * Holds the expand state and the current selection, which send() reads.
     */
    private ForwardNodeAdapter adapter;

    @Override
    public void initView() {
        setTitle(getString(R.string.forward_select_title));
        setRightTvText(getString(R.string.forward_send));
        adapter = new ForwardNodeAdapter();
        adapter.setListener(new ForwardNodeAdapter.onClickListener() {
            @Override
            public void onSuccess(List<SecondNode> selectedNodes) {
                // The adapter reports the whole selection after each change, so the button hides
                // again when it drops to empty.
                showRightTv(!selectedNodes.isEmpty());
            }

            @Override
            public void onFirstNodeClick(FirstNode node) {
                adapter.expandOrCollapse(adapter.getItemPosition(node));
            }

            @Override
            public void onSecondNodeClick(BaseNode node) {
                // Flips the tapped chat's selection. The adapter then reports the new selection
                // through onSuccess.
                adapter.changeSelection((SecondNode) node, !((SecondNode) node).isSelected(), true);
            }
        });
        mBinding.rvContacts.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvContacts.setAdapter(adapter);
        HttpEngine.post(this, new ForwardContactsApi(),
                new SimpleHttpCallback<HttpData<List<List<SecondNode>>>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<List<List<SecondNode>>> result) {
                        List<FirstNode> groups = new ArrayList<>();
                        // The reply is read as two lists by index: 0 for recent chats and 1 for
                        // friends.
                        groups.add(new FirstNode(0, getString(R.string.forward_recent_chats),
                                new ArrayList<>(result.getData().get(0))));
                        groups.add(new FirstNode(1, getString(R.string.forward_friends),
                                new ArrayList<>(result.getData().get(1))));
                        // The headers are registered with the adapter before they become its list.
                        adapter.addFirstNodes(groups);
                        adapter.setList(groups);
                    }
                });
    }

    @Override
    public void onEvent() {
        click(getRightTvMenu(), v -> send());
    }

    private void send() {
        Intent intent = getIntent();
        // A missing action counts as 274, a single message wrapped in a one-element list. Any
        // other value reads the "msgFpList" extra.
        List<String> msgFpList = intent.getIntExtra("action", 274) == 274
                ? Collections.singletonList(intent.getStringExtra("msgFp")) : intent.getStringArrayListExtra("msgFpList");
        // Forwards once per picked chat, with the same id list and merge flag each time. The
        // string resource is passed in as the merged message's text.
        for (SecondNode target : adapter.getSelectedNodes()) {
            OIM.getInstance().getMessageManager().forwardMessages(msgFpList, target.getPeerUid(),
                    intent.getBooleanExtra("isMergeMsg", false), getString(R.string.chat_history_text_message));
        }
        // Set right after the forward calls are made, without waiting for them to report back.
        setResult(RESULT_OK);
        finish();
    }
}
