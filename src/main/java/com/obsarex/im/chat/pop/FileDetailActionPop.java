/*
 * Bottom menu whose open item is shown only when canOpen is true. Each item dismisses the popup
 * before calling the listener.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BottomPopupView;
import com.obsarex.im.chat.R;

/**
 * The file details' menu: open the file (downloading it first when needed), or cancel.
 */
public class FileDetailActionPop extends BottomPopupView {
    private final boolean canOpen;
    private OnActionListener listener;

    public FileDetailActionPop(Context context, boolean canOpen) {
        super(context);
        this.canOpen = canOpen;
    }

    /**
     * Returns this so it can chain onto construction. It must be set before an item is tapped,
     * since the handlers call it directly.
     */
    public FileDetailActionPop setOnActionListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_file_detail_action;
    }

    @Override
    protected void onCreate() {
        View open = findViewById(R.id.tv_open);
        open.setVisibility(canOpen ? VISIBLE : GONE);
        open.setOnClickListener(v -> {
            // Dismisses first, so the menu is already closing when the listener starts its work.
            dismiss();
            listener.onOpen();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
    }

    public interface OnActionListener {
        void onOpen();

        /** The menu was cancelled. */
        void onCancel();
    }
}
