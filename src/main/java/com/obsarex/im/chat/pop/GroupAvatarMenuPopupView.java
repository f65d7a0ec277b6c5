/*
 * When created, builds one TextView per title into the menu layout. A tap dismisses the menu and
 * reports that item's index and title to the listener.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.obsarex.im.chat.R;

import java.util.List;

/**
 * The menu over a member's avatar in a group: its items by title.
 */
public class GroupAvatarMenuPopupView extends AttachPopupView {
    private List<String> items;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, String title);
    }

    public GroupAvatarMenuPopupView(Context context) {
        super(context);
    }

    /**
     * Must be set before the popup is created, since onCreate iterates the list.
     */
    public GroupAvatarMenuPopupView setItems(List<String> items) {
        this.items = items;
        return this;
    }

    public GroupAvatarMenuPopupView setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_group_avatar_menu;
    }

    @Override
    protected void onCreate() {
        LinearLayout list = findViewById(R.id.ll_menu);
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(items.get(i));
            // setPadding takes raw pixels, so these sizes don't scale with screen density.
            item.setPadding(40, 28, 40, 28);
            // Each row captures its own index for the click handler.
            final int position = i;
            item.setOnClickListener(v -> {
                dismiss();
                listener.onItemClick(position, items.get(position));
            });
            list.addView(item);
        }
    }
}
