package com.obsarex.im.team.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.base.http.model.TeamInfoModel;

import cn.obsarex.im.R;

/**
 * The team list's rows: name, invite code and the code's copy icon (a child click), which is
 * mirrored in a right-to-left layout.
 */
public class TeamAdapter extends BaseQuickAdapter<TeamInfoModel, BaseViewHolder> {
    private final boolean isRtl;

    public TeamAdapter(int layoutResId, boolean isRtl) {
        super(layoutResId);
        this.isRtl = isRtl;
        addChildClickViewIds(R.id.item_team_invite_copy_iv);
    }

    @Override
    protected void convert(BaseViewHolder holder, TeamInfoModel item) {
        holder.setText(R.id.item_team_name_tv, item.getTeamName())
                .setText(R.id.item_team_invite_code_tv, item.getInviteCode());
        holder.getView(R.id.item_team_invite_copy_iv).setScaleX(isRtl ? -1 : 1);
    }
}
