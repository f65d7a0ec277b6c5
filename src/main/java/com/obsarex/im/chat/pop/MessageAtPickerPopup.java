/*
 * Lists AtPickerVO rows in an adapter that exists from construction, so the list can be set in the
 * constructor or replaced by setPickerList before or after the popup is shown. Each row shows the
 * display name, a circular avatar with the default avatar as placeholder and error image, and a
 * role name chosen by app language. A tap dismisses the popup and hands that row's object to the
 * listener.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.obsarex.jimsdk.language.MultiLanguageUtil;

import java.util.List;

/**
 * Picks the member to mention: the members of the chat, each with avatar, name and role.
 */
public class MessageAtPickerPopup extends BottomPopupView {
    private final int bottomPadding;
    private final OnPickerListener listener;
    /**
     * Created with the popup so the constructor can fill it before onCreate attaches it to the
     * RecyclerView.
     */
    private final BaseQuickAdapter<AtPickerVO, BaseViewHolder> adapter =
            new BaseQuickAdapter<AtPickerVO, BaseViewHolder>(R.layout.item_at_picker) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, AtPickerVO item) {
                    holder.setText(R.id.tv_name, item.getNickname());
                    // Chinese shows roleName and any other language shows roleNameEn. Both are
                    // null for rows built with the three-argument constructor.
                    holder.setText(R.id.tv_role, MultiLanguageUtil.getInstance().getLanguageType()
                            == MultiLanguageUtil.LANGUAGE_CHINESE ? item.roleName : item.roleNameEn);
                    ImageLoader.getInstance().load(item.avatar).placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar).circle(true).into(holder.getView(R.id.iv_avatar));
                }
            };

    public interface OnPickerListener {
        void onPicked(AtPickerVO vo);
    }

    public MessageAtPickerPopup(Context context, List<AtPickerVO> list, String chatId, int bottomPadding,
                                OnPickerListener listener) {
        super(context);
        this.bottomPadding = bottomPadding;
        this.listener = listener;
        adapter.setList(list);
    }

    public void setPickerList(List<AtPickerVO> list) {
        adapter.setList(list);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_message_at_picker;
    }

    @Override
    protected void onCreate() {
        RecyclerView recyclerView = findViewById(R.id.rv_at_picker);
        // Pixels of bottom padding for the list, as given by the caller.
        recyclerView.setPadding(0, 0, 0, bottomPadding);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            dismiss();
            listener.onPicked(adapter.getItem(position));
        });
    }

    /** A member to mention; uid "-1" mentions everyone. */
    public static class AtPickerVO {
        private final String uid;
        private final String avatar;
        private final String nickname;
        private String roleName;
        private String roleNameEn;

        /**
         * Leaves both role names null.
         */
        public AtPickerVO(String uid, String avatar, String nickname) {
            this.uid = uid;
            this.avatar = avatar;
            this.nickname = nickname;
        }

        public AtPickerVO(String uid, String avatar, String nickname, String roleName, String roleNameEn,
                          String headWearUrl) {
            this(uid, avatar, nickname);
            this.roleName = roleName;
            this.roleNameEn = roleNameEn;
        }

        /** A group member: shown under the name they send with, else their group nickname or nickname. */
        public AtPickerVO(String uid, String avatar, String nickname, String realSendName, String nicknameInGroup,
                          String roleName, String roleNameEn, String headWearUrl) {
            // Picks the first non-empty name. With realSendName null, nicknameInGroup "G" and
            // nickname "N", the row shows "G"; if both of the first two are empty, it shows "N".
            this(uid, avatar, !TextUtils.isEmpty(realSendName) ? realSendName
                    : !TextUtils.isEmpty(nicknameInGroup) ? nicknameInGroup : nickname, roleName, roleNameEn, headWearUrl);
        }

        public String getUid() {
            return uid;
        }

        /**
         * Returns the name chosen at construction, which for a group member may be the send name
         * or group nickname rather than the plain nickname.
         */
        public String getNickname() {
            return nickname;
        }
    }
}
