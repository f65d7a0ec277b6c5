/*
 * Binds group join-application records in two modes. With displayMode 2 rows show checkboxes for
 * batch selection; otherwise rows show agree/refuse buttons or a status label. Selection lives in
 * a SparseArray keyed by adapter position, and the derived allSelected flag is reported to
 * SelectModeChangeListener. Each row also makes the inviter and applicant names clickable into
 * contact detail, highlights the group name, and shows a role label chosen by language.
 */
package com.obsarex.im.chat.adapter;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.base.utils.ClickSpan;
import com.obsarex.base.utils.IntentUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.GroupApplyListApi;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.obsarex.jimsdk.language.MultiLanguageUtil;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GroupApplyAdapter extends BaseQuickAdapter<GroupApplyListApi.Result.RecordsBean, BaseViewHolder> {

    public int language;//语言 用于展示角色文字

    /**
     * Fetched once in the constructor; rows look role names up here by roleId.
     */
    public HashMap<Integer, RoleConfigEntity> roleConfigs;//角色配置

    public interface SelectModeChangeListener {
        void onModeChanged(boolean isAllSelected);
    }

    public boolean hideGroupName;

    public int displayMode;

    public boolean allSelected;

    public SelectModeChangeListener selectModeListener;

    /**
     * Keys are adapter positions at the time of selection, so they do not follow items if the data
     * list is reordered or changed.
     */
    public SparseArray<GroupApplyListApi.Result.RecordsBean> selectedItems = new SparseArray<>();

    public GroupApplyAdapter(int layoutResId, int selectMode, boolean hideGroupName) {
        super(layoutResId);
        this.hideGroupName = hideGroupName;
        this.displayMode = selectMode;
        this.language = MultiLanguageUtil.getInstance().getLanguageType();
        this.roleConfigs = OIM.getInstance().getRoleConfigManager().getRoleConfigMap();
        // Clicks on these views are only registered here; handling them is left to the adapter's
        // child click listener.
        addChildClickViewIds(R.id.checkBox, R.id.item_group_apply_root, R.id.avatar, R.id.agree_btn, R.id.refuse_btn);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GroupApplyListApi.Result.RecordsBean item) {
        // Looks the item up in the data to get the position used as the selection key.
        int position = getItemPosition(item);
        if (displayMode == 2) {
            helper.setGone(R.id.checkBox, false);
            helper.setGone(R.id.agree_or_refuse_group, true);
            helper.setGone(R.id.status_tv, true);
            // Only status 1 rows can show as ticked; every other status gets the disabled checkbox
            // icon.
            if (item.getBeStatus() == 1) {
                if (selectedItems.indexOfKey(position) >= 0) {
                    helper.setBackgroundResource(R.id.checkBox, R.drawable.ic_checkbox_checked);
                } else {
                    helper.setBackgroundResource(R.id.checkBox, R.drawable.ic_check_box_uncheck);
                }
            } else {
                helper.setBackgroundResource(R.id.checkBox, R.drawable.ic_checkbox_disable);
            }
        } else {
            helper.setGone(R.id.checkBox, true);
            // Outside select mode, status 1 shows the agree/refuse buttons, status 4 shows the
            // agreed label in the primary color, and any other status shows the refused label in
            // grey.
            if (item.getBeStatus() == 1) {
                helper.setGone(R.id.agree_or_refuse_group, false);
                helper.setGone(R.id.status_tv, true);
            } else {
                helper.setGone(R.id.agree_or_refuse_group, true);
                helper.setGone(R.id.status_tv, false);
                if (item.getBeStatus() == 4) {
                    helper.setText(R.id.status_tv, getContext().getString(R.string.group_apply_agreed));
                    helper.setTextColorRes(R.id.status_tv, R.color.colorPrimary);
                } else {
                    helper.setText(R.id.status_tv, getContext().getString(R.string.group_apply_refused));
                    helper.setTextColorRes(R.id.status_tv, R.color.color_999999);
                }
            }
        }
        helper.setGone(R.id.postscript_tv, TextUtils.isEmpty(item.getBeDesc()));
        helper.setGone(R.id.group_name_tv, hideGroupName);
        String groupNameOriginal = getContext().getString(R.string.group_apply_group_name_template, item.getGroupName());
        TextView textView = helper.findView(R.id.group_name_tv);
        CharSequence spannableGroupName = highlightText(groupNameOriginal, item.getGroupName());
        // highlightText returns null when the text or the group name is empty, so the view falls
        // back to an empty string.
        textView.setText(spannableGroupName == null ? "" : spannableGroupName);
        TextView applyTv = helper.findView(R.id.apply_tv);
        String applyOriginal = getContext().getString(R.string.group_apply_title_template, item.getBeInviteNickname(), item.getUserNickName());
        helper.setText(R.id.postscript_tv, getContext().getString(R.string.postscript_content_template, item.getBeDesc()));
        SpannableStringBuilder spannableStringBuilder = createClickableTitle(item, applyOriginal, item.getBeInviteNickname(), item.getUserNickName());
        applyTv.setText(spannableStringBuilder);
        applyTv.setMovementMethod(LinkMovementMethod.getInstance());
        ImageView avatarImageView = helper.findView(R.id.avatar);
        avatarImageView.setImageBitmap(null);
        ImageLoader.getInstance().load(item.getBeUserAvatarFileName())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(avatarImageView);

        // Writes the looked-up names onto the record; a roleId with no config gets empty names,
        // which hides the label below.
        if (roleConfigs.get(item.getRoleId()) != null) {
            item.setRoleName(roleConfigs.get(item.getRoleId()).getRoleName());
            item.setRoleNameEn(roleConfigs.get(item.getRoleId()).getEnName());
        } else {
            item.setRoleName("");
            item.setRoleNameEn("");
        }
        String roleTitle;
        // Languages 1 and 2 use roleName, 0 follows the system locale (roleName only for "zh"),
        // and any other value uses roleNameEn.
        if (language == 1 || language == 2) {
            roleTitle = item.getRoleName();
        } else if (language == 0) {
            if ("zh".equals(Locale.getDefault().getLanguage())) {
                roleTitle = item.getRoleName();
            } else {
                roleTitle = item.getRoleNameEn();
            }
        } else {
            roleTitle = item.getRoleNameEn();
        }
        if (!TextUtils.isEmpty(roleTitle)) {
            // setVisible hides with INVISIBLE, so the role label keeps its layout space when
            // empty.
            helper.setVisible(R.id.tv_role_name, true);
            helper.setText(R.id.tv_role_name, roleTitle);
        } else {
            helper.setVisible(R.id.tv_role_name, false);
        }
    }


    /**
     * 标题中的两个昵称可点击，跳转到对应联系人详情
     */
    public final SpannableStringBuilder createClickableTitle(GroupApplyListApi.Result.RecordsBean item, String fullText, String inviteName, String applyName) {
        // Assumes fullText begins with inviteName, since the inviter span covers 0 to
        // inviteName.length. The applicant is searched from after that point, so with inviter
        // "Ann", applicant "Ann" and text "Ann invited Ann", the second span starts at 12, not 0.
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
        // 处理 inviteName 点击
        ClickSpan inviterSpan = new ClickSpan(getContext(), R.color.color_333333) {

            @Override
            public void onClick(@NonNull View v) {
                Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactDetailActivity");
                intent.putExtra("userId", item.getBeInviteUserId());
                getContext().startActivity(intent);
            }
        };
        builder.setSpan(inviterSpan, 0, inviteName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 处理申请者点击 (applyName)
        int applyStart = fullText.indexOf(applyName, inviteName.length());
        int applyEnd = applyStart + applyName.length();
        ClickSpan applicantSpan = new ClickSpan(getContext(), R.color.colorPrimary) {

            @Override
            public void onClick(@NonNull View v) {
                Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactDetailActivity");
                intent.putExtra("userId", item.getUserUid());
                getContext().startActivity(intent);
            }
        };
        builder.setSpan(applicantSpan, applyStart, applyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public final SpannableStringBuilder highlightText(String text, String keyword) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            // Only the first occurrence of keyword is colored.
            int startIndex = text.indexOf(keyword);
            int endIndex = startIndex + keyword.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            spannableStringBuilder.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;
        } else {
            return null;
        }
    }

    /**
     * Clears every selection, redraws, and reports allSelected false to the listener.
     */
    public void exitSelectMode() {
        allSelected = false;
        selectedItems.clear();
        notifyDataSetChanged();
        notifySelectModeChanged();
    }

    /**
     * Selects every row, including rows whose status shows the disabled checkbox, and does not
     * notify selectModeListener.
     */
    public void selectAll() {
        allSelected = true;
        for (int i = 0; i < getData().size(); i++) {
            selectedItems.put(i, getItem(i));
        }
        notifyDataSetChanged();
    }

    public void setSelectModeListener(SelectModeChangeListener listener) {
        this.selectModeListener = listener;
    }

    /**
     * Toggles one key, redraws that row, then recomputes allSelected and notifies the listener.
     */
    public void toggleSelection(int position) {
        if (selectedItems.indexOfKey(position) >= 0) {
            selectedItems.remove(position);
        } else {
            selectedItems.put(position, getItem(position));
        }
        notifyItemChanged(position);
        updateSelectState();
    }

    public final void updateSelectState() {
        // Compares counts only; with an empty list and nothing selected, 0 == 0 makes allSelected
        // true.
        allSelected = getData().size() == selectedItems.size();
        notifySelectModeChanged();
    }

    public final void notifySelectModeChanged() {
        if (selectModeListener != null) {
            selectModeListener.onModeChanged(allSelected);
        }
    }

    /**
     * Returns a new list in ascending position order, since SparseArray keeps its keys sorted.
     */
    public List<GroupApplyListApi.Result.RecordsBean> getSelectedItems() {
        List<GroupApplyListApi.Result.RecordsBean> selectedList = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            selectedList.add(selectedItems.valueAt(i));
        }
        return selectedList;
    }

}
