/*
 * A group's settings screen. Name and avatar come from the intent, and the member list is loaded
 * from the IM group manager to fill a summary line. The owner also sees the manager list, where a
 * tap posts a removal request. Clearing history goes through a confirm popup, then returns
 * RESULT_OK with isClearHistory once the manager reports it done.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lxj.xpopup.XPopup;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.AdminAdapter;
import com.obsarex.im.chat.api.GroupRemoveAdminApi;
import com.obsarex.im.chat.databinding.ActivityChatSettingBinding;
import com.obsarex.im.chat.utils.UserInfoUtil;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GroupGetMemberListener;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * A group chat's settings: its name, avatar and members, its managers for the owner to remove, and
 * clearing its history, after which the chat is told (RESULT_OK with isClearHistory).
 */
public class GroupChatSettingActivity extends BaseActivity<ActivityChatSettingBinding> {
    /**
     * Set from the intent in initView. showMembers, manager removal and clearing history all read
     * it, so it must be set before they run.
     */
    protected String chatId;

    /**
     * Builds the intent carrying the three extras that initView reads.
     */
    public static Intent newIntent(Context context, String chatId, String chatName, String chatAvatar) {
        return new Intent(context, GroupChatSettingActivity.class).putExtra("chatId", chatId)
                .putExtra("chatName", chatName).putExtra("chatAvatar", chatAvatar);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.chat_setting));
        chatId = getIntent().getStringExtra("chatId");
        mBinding.tvName.setText(getIntent().getStringExtra("chatName"));
        // The default avatar is shown while loading and when the load fails, cropped to a circle.
        ImageLoader.getInstance().load(getIntent().getStringExtra("chatAvatar")).placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar).circle(true).into(mBinding.ivAvatar);
    }

    @Override
    public void onEvent() {
        click(mBinding.tvClearHistory, this::onClearHistoryClick);
        showMembers();
    }

    /**
     * Protected, so a subclass can reload or replace the member display.
     */
    protected void showMembers() {
        OIM.getInstance().getGroupManager().getGroupMembers(chatId, new GroupGetMemberListener() {
            @Override
            public void onSuccess(List<GroupMember> memberList) {
                List<String> names = new ArrayList<>();
                List<GroupMember> managers = new ArrayList<>();
                boolean owner = false;
                for (GroupMember member : memberList) {
                    names.add(member.getRealShowName());
                    // Members with role 1 are collected as managers. Role 2 counts as owner only
                    // when the member's uid matches the signed-in user's.
                    if (member.getRole() == 1) {
                        managers.add(member);
                    }
                    // Uses |= so that once one member marks the user as owner, later members
                    // cannot clear it.
                    owner |= member.getRole() == 2 && member.getUserUid().equals(UserInfoUtil.getUserUid());
                }
                // Non-owners never get an adapter, so they do not see the manager list.
                if (owner) {
                    showManagers(managers);
                }
                // Two members shown as "A" and "B" give the count 2 and the text "A, B" in the
                // formatted string.
                mBinding.tvMembers.setText(getString(R.string.chat_setting_members, memberList.size(),
                        TextUtils.join(", ", names)));
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // On failure the member line is hidden rather than left empty.
                mBinding.tvMembers.setVisibility(View.GONE);
            }
        });
    }

    /** The group's managers, for its owner, each removable. */
    private void showManagers(List<GroupMember> managers) {
        // Each removal tap posts the group id and the member's uid. The reply goes to a plain
        // callback, and the list is not changed here.
        AdminAdapter adapter = new AdminAdapter(this, R.layout.item_admin, userUid -> HttpEngine.post(this,
                new GroupRemoveAdminApi().setGroupId(chatId).setMemberUserUid(userUid),
                new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>())));
        mBinding.rvAdmins.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvAdmins.setAdapter(adapter);
        adapter.setList(managers);
    }

    /**
     * Nothing is cleared unless the user confirms in the popup.
     */
    private void onClearHistoryClick(View view) {
        CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this, getString(R.string.chat_clear_history),
                getString(R.string.chat_clear_history_tips));
        popup.setOnConfirmClickListener(() -> {
            // The result is set and the screen finished only in the manager's completion callback,
            // so the chat learns of the clear only once it is done.
            OIM.getInstance().getMessageManager().clearHistory(chatId, () -> {
                setResult(RESULT_OK, new Intent().putExtra("isClearHistory", true));
                finish();
            });
        });
        new XPopup.Builder(this).asCustom(popup).show();
    }
}
