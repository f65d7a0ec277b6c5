/*
 * Lists group members who hold the manager role. Each row shows the avatar, the display name and a
 * cancel control. Tapping cancel opens a confirmation popup. On confirm, the row is dropped from
 * the adapter's data and the removed user's uid goes to the RemoveManagerListener given at
 * construction, if one was given.
 */
package com.obsarex.im.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.lxj.xpopup.XPopup;
import com.owen.im.internal.connect.db.model.GroupMember;

/**
 * Party管理员列表
 */
public class AdminAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {

    public RemoveManagerListener removeManagerListener;

    public interface RemoveManagerListener {
        void onManagerRemoved(String userUid);
    }

    public Context context;

    public AdminAdapter(Context context, int layoutId, RemoveManagerListener listener) {
        super(layoutId);
        this.removeManagerListener = listener;
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, GroupMember item) {
        ((ImageView) holder.getView(R.id.item_contact_avatar)).setImageBitmap(null);
        // The bitmap was just cleared so that a recycled row does not show the previous member's
        // avatar while this one loads. default_avatar serves as both the placeholder and the error
        // image.
        ImageLoader.getInstance().load(item.getUserAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(holder.getView(R.id.item_contact_avatar));
        holder.setText(R.id.item_contact_name, item.getRealShowName());

        TextView itemCancelTv = holder.getView(R.id.item_contact_cancel);
        itemCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 移除管理
                CustomRightPrimaryPopup removePopup = new CustomRightPrimaryPopup(context, context.getString(R.string.remove_manager_title), context.getString(R.string.remove_manager_message, item.getRealShowName()));
                new XPopup.Builder(context).hasNavigationBar(false).asCustom(removePopup).show();
                // The confirm action acts on the item captured when this row was bound. Each
                // rebind creates a new click listener, so the captured item follows the row's
                // current member.
                removePopup.setOnConfirmClickListener(() -> removeMember(item));
            }

            public final void removeMember(GroupMember item) {
                String removedUserUid = item.getUserUid();
                // The position is looked up while the item is still in the data list, because once
                // it is removed getItemPosition can no longer find it.
                notifyItemRemoved(getItemPosition(item));
                getData().remove(item);

                // The listener is optional. Without it, the manager is only removed from this
                // list.
                if (removeManagerListener != null) {
                    removeManagerListener.onManagerRemoved(removedUserUid);
                }
            }
        });
    }
}
