/*
 * Binds group notices to rows whose pin badge and manager icons depend on the notice and on the
 * viewer's role.
 */
package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.utils.TranslateLanguageHelper;
import com.owen.im.internal.connect.db.model.GroupEntity;

/**
 * Rows of group notices: the content, a badge on pinned ones and, for group roles 1 and 2, edit
 * and delete icons. The content and the icons are child clicks.
 */
public class GroupNoticeAdapter extends BaseQuickAdapter<GroupEntity.GroupNoticeDTO, BaseViewHolder> {
    private final boolean manager;
    private final boolean rtl;

    public GroupNoticeAdapter(int layoutResId, int groupRole, boolean rtl) {
        super(layoutResId);
        // Only roles 1 and 2 count as managers. Any other role hides the edit and delete icons.
        this.manager = groupRole == 1 || groupRole == 2;
        this.rtl = rtl;
        // Registering these ids lets the owner's child click listener receive taps on the content
        // and both icons. Hidden icons cannot be tapped.
        addChildClickViewIds(R.id.item_group_notice_content, R.id.item_group_notice_edit_iv, R.id.item_group_notice_delete_iv);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GroupEntity.GroupNoticeDTO item) {
        // The content comes through TranslateLanguageHelper. The badge shows only for topStatus 1,
        // with a mirrored background when rtl is set.
        holder.setText(R.id.item_group_notice_content, TranslateLanguageHelper.getNoticeContent(item))
                .setGone(R.id.item_group_notice_top, item.getTopStatus() != 1)
                .setBackgroundResource(R.id.item_group_notice_top, rtl
                        ? R.drawable.shape_group_notice_top_radius_14_rtl : R.drawable.shape_group_notice_top_radius_14)
                .setGone(R.id.item_group_notice_edit_iv, !manager)
                .setGone(R.id.item_group_notice_delete_iv, !manager);
    }
}
