/*
 * Shows a row of chat shortcut chips: a chat-history chip, a group-notice chip and link chips from
 * ChatLinkGetListApi. convert picks the label and background from the item's type. An internal
 * marker then picks the text colour and decides whether the icon is hidden or loaded from the
 * link's icon URL. ChatLinkVO wraps each chip and compares equal by type and link id, so chips can
 * be matched across lists.
 */
package com.obsarex.im.chat.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.ChatLinkGetListApi;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import java.util.Objects;

import java.util.List;

public class ChatLinkRvAdapter extends BaseQuickAdapter<ChatLinkRvAdapter.ChatLinkVO, BaseViewHolder> {

    public ChatLinkRvAdapter(List<ChatLinkVO> data) {
        super(R.layout.item_chat_link_rv, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ChatLinkVO item) {
        ImageView iv = helper.getView(R.id.iv);
        iv.setImageBitmap(null);
        int resBg = R.drawable.selector_round_corner_6_white;
        String name = "";
        // imgRes is a marker here, not a drawable: -1 means link (load the icon), -2 means chat
        // history and -3 means group notice. It starts at -1, so every type other than 1 and 2
        // takes the link branch.
        int imgRes = -1;
        switch (item.getType()) {
            case 1:
                name = StringUtils.getString(R.string.chat_history_text_message);
                resBg = R.drawable.bg_chat_link_item_blue;
                imgRes = -2;
                break;
            case 2:
                name = StringUtils.getString(R.string.chat_group_notice);
                resBg = R.drawable.bg_chat_link_item_group_notice;
                imgRes = -3;
                break;
            default:
                // Link chips show the link's title, or an empty label when either the link or its
                // title is null.
                if (item.getLink() != null && item.getLink().getTitle() != null) {
                    name = item.getLink().getTitle();
                } else {
                    name = "";
                }
        }


        helper.setText(R.id.tv_name, name);
        // The default colour is set on every bind so that a recycled view does not keep the orange
        // or primary colour of a special chip.
        helper.setTextColor(R.id.tv_name, ColorUtils.getColor(R.color.color_2E3033_C2C5CC));
        helper.setBackgroundResource(R.id.area, resBg);
        switch (imgRes) {
            case -3:
                helper.setTextColor(R.id.tv_name, ColorUtils.getColor(R.color.color_FF9327));
                iv.setVisibility(View.GONE);
                break;
            case -2:
                helper.setTextColor(R.id.tv_name, ColorUtils.getColor(R.color.colorPrimary));
                iv.setVisibility(View.GONE);
                break;
            case -1:
                iv.setVisibility(View.VISIBLE);
                // An empty string is passed instead of dereferencing a null link. ic_pop_quick is
                // both the placeholder and the error image.
                ImageLoader.getInstance().load(null != item.getLink() ? item.getLink().getIcon() : "").placeholder(R.drawable.ic_pop_quick).error(R.drawable.ic_pop_quick).into(iv);
                break;
            default:
                iv.setImageResource(imgRes);
        }
    }

    public static class ChatLinkVO {

        /**
         * 1、聊天记录 2、群公告 3、链接
         */
        public int type;

        /**
         * 仅链接类型，做匹配用
         */
        public ChatLinkGetListApi.ChatLinkDTO link;

        @Override
        public String toString() {
            return "ChatLinkVO{" +
                    "link=" + link +
                    ", type=" + type +
                    '}';
        }

        /**
         * Link chips always get type 3. Any type other than 1 or 2 is drawn as a link in convert.
         */
        public ChatLinkVO(ChatLinkGetListApi.ChatLinkDTO link) {
            this.link = link;
            this.type = 3;
        }

        /**
         * Used for the fixed chips, 1 (chat history) and 2 (group notice); link stays null.
         */
        public ChatLinkVO(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public ChatLinkGetListApi.ChatLinkDTO getLink() {
            return link;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ChatLinkVO chatLinkVO = (ChatLinkVO) o;
            if (type != chatLinkVO.type) return false;
            // Two chips of the same type that both lack a link are equal, for example two
            // ChatLinkVO(1). When both have links, equality rests on the link ids alone, so two
            // DTOs with the same id but different titles match.
            if (link == null && chatLinkVO.link == null) {
                return true;
            } else if (link == null || chatLinkVO.link == null) {
                return false;
            }

            return Objects.equals(link.getId(), chatLinkVO.link.getId());
        }

        @Override
        public int hashCode() {
            // Hashes the same fields that equals uses (link id and type), so equal chips share a
            // hash code in sets and maps.
            return Objects.hash(link == null ? null : link.getId(), type);
        }
    }
}
