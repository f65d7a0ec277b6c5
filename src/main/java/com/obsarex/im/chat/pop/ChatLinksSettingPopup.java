/*
 * Draws one row per link from the list it was given, each row forwarding edit and delete to the
 * OnOperateListener. removeLink drops an entry from that same list object, so the caller's list
 * loses it too, and then redraws.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ChatLinkRvAdapter;

import java.util.List;

/**
 * The chat's links (type 3 entries of the link bar), each to edit or delete.
 */
public class ChatLinksSettingPopup extends AttachPopupView {
    private final List<ChatLinkRvAdapter.ChatLinkVO> links;
    private OnOperateListener listener;

    public interface OnOperateListener {
        void onDelete(ChatLinkRvAdapter.ChatLinkVO vo);

        void onEdit(ChatLinkRvAdapter.ChatLinkVO vo);
    }

    /** Shows the list it is given, which the caller keeps up to date. */
    public ChatLinksSettingPopup(Context context, List<ChatLinkRvAdapter.ChatLinkVO> links) {
        super(context);
        this.links = links;
    }

    public void setOnOperateListener(OnOperateListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_chat_links_setting;
    }

    @Override
    protected void onCreate() {
        refresh();
    }

    public void removeLink(ChatLinkRvAdapter.ChatLinkVO vo) {
        links.remove(vo);
        refresh();
    }

    public void refresh() {
        LinearLayout list = findViewById(R.id.ll_links);
        // Before the popup's view exists there is nothing to fill, so this returns; onCreate calls
        // refresh again once the view is there.
        if (list == null) {
            return;
        }
        // Clears old rows first so repeated refreshes don't duplicate them.
        list.removeAllViews();
        for (ChatLinkRvAdapter.ChatLinkVO vo : links) {
            // Entries without a link get no row, so the popup may show fewer rows than the list
            // holds.
            if (vo.getLink() == null) {
                continue;
            }
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_link_setting, list, false);
            ((TextView) row.findViewById(R.id.tv_name)).setText(vo.getLink().getTitle());
            row.findViewById(R.id.tv_edit).setOnClickListener(v -> listener.onEdit(vo));
            row.findViewById(R.id.tv_delete).setOnClickListener(v -> listener.onDelete(vo));
            list.addView(row);
        }
    }
}
