/*
 * Picks who joins a group call and starts it. onEvent loads the members of the group in extra
 * "mChatId" and adds one checkbox per member to llMembers. Each box is tagged with the member's
 * uid and pre-checked when that uid is in "invitedContactIds". The start button collects the tags
 * of the checked boxes and starts a voice or video call, as chosen by "isGroupCallVideo", then
 * finishes.
 */
package com.obsarex.imsdk.contact.activity;

import android.view.View;
import android.widget.CheckBox;

import com.obsarex.base.ability.CallAbilityManager;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.imsdk.contact.R;
import com.obsarex.imsdk.contact.databinding.ActivityContactRemoveBinding;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GroupGetMemberListener;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the members of a group call (extras mChatId, isGroupCallVideo, invitedContactIds: the
 * members checked at first), then starts the call with them. Started by class name.
 */
public class ContactRemoveActivity extends BaseActivity<ActivityContactRemoveBinding> {
    /**
     * Read once in initView; it sets both the button label and the kind of call started.
     */
    private boolean isVideo;

    @Override
    public void initView() {
        setTitle(getString(R.string.contact_call_invite));
        isVideo = getIntent().getBooleanExtra("isGroupCallVideo", false);
        mBinding.btStart.setText(isVideo ? R.string.chat_menu_video_call : R.string.chat_menu_voice_call);
    }

    @Override
    public void onEvent() {
        // The click is bound before members load, so a tap before they arrive starts a call with
        // no one picked.
        click(mBinding.btStart, this::onStartClick);
        List<String> invited = getIntent().getStringArrayListExtra("invitedContactIds");
        OIM.getInstance().getGroupManager().getGroupMembers(getIntent().getStringExtra("mChatId"), new GroupGetMemberListener() {
            @Override
            public void onSuccess(List<GroupMember> memberList) {
                for (GroupMember member : memberList) {
                    CheckBox box = new CheckBox(ContactRemoveActivity.this);
                    box.setText(member.getRealShowName());
                    // The uid rides on the view tag; onStartClick reads it back, so tag and box
                    // must stay together.
                    box.setTag(member.getUserUid());
                    // A null invited list leaves every box unchecked.
                    box.setChecked(invited != null && invited.contains(member.getUserUid()));
                    mBinding.llMembers.addView(box);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
            }
        });
    }

    private void onStartClick(View view) {
        List<String> ids = new ArrayList<>();
        // Every child of llMembers is cast to CheckBox, so nothing else may be added to that
        // layout.
        for (int i = 0; i < mBinding.llMembers.getChildCount(); i++) {
            CheckBox box = (CheckBox) mBinding.llMembers.getChildAt(i);
            if (box.isChecked()) {
                ids.add((String) box.getTag());
            }
        }
        CallAbilityManager.getInstance().startGroupCall(getIntent().getStringExtra("mChatId"), isVideo, ids);
        finish();
    }
}
