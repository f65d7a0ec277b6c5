package com.obsarex.im.chat.pop;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BubbleAttachPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.utils.MessageMenu;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;

/**
 * The long-press menu over a message: the items of {@link MessageMenu} in a bubble, and the pin
 * item once the server says how the message is pinned.
 */
public class MessageMenuPopUp extends BubbleAttachPopupView {
    private final BaseMessageHolder holder;
    private OnMenuClickListener listener;
    private GridLayout grid;

    public interface OnMenuClickListener {
        void onMenuClick(BaseMessageHolder holder, int action);
    }

    public MessageMenuPopUp(Context context, int msgType, boolean isMeSend, boolean isGroup, int role,
                            boolean keyboardShown, int keyboardHeight, BaseMessageHolder holder) {
        super(context);
        this.holder = holder;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_message_menu;
    }

    @Override
    protected void onCreate() {
        grid = findViewById(R.id.grid_menu);
        for (int[] item : MessageMenu.getInstance().getItems()) {
            addItem(item[1], () -> listener.onMenuClick(holder, item[0]));
        }
    }

    /** Adds the pin item (type 0 not pinned: pin; else unpin). */
    public void showTopMenu(boolean show, boolean isGroup, Integer topType, Runnable onClick) {
        if (show && grid != null) {
            addItem(topType == 0 ? R.string.chat_message_menu_top : R.string.chat_message_menu_cancel_top, onClick);
        }
    }

    private void addItem(int label, Runnable action) {
        TextView item = new TextView(getContext());
        item.setText(label);
        item.setTextColor(getResources().getColor(android.R.color.white, null));
        item.setGravity(Gravity.CENTER);
        int side = XPopupUtils.dp2px(getContext(), 8);
        int top = XPopupUtils.dp2px(getContext(), 10);
        item.setPadding(side, top, side, top);
        // Three items of at most 100dp fit a 360dp screen; a longer label takes two lines.
        item.setMaxWidth(XPopupUtils.dp2px(getContext(), 100));
        item.setOnClickListener(v -> {
            dismiss();
            action.run();
        });
        grid.addView(item);
    }
}
