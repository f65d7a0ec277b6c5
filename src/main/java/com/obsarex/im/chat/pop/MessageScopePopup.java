/*
 * Gives the delete and pin dialogs one layout. A subclass supplies three string ids through
 * texts(), and the constructor's flag decides whether the for-everyone choice appears. Either
 * choice dismisses the popup, then reports forAll to the listener set beforehand; cancel only
 * dismisses.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.obsarex.im.chat.R;

/**
 * Asks whether an action on messages is for everyone (where allowed) or for the user only.
 */
public abstract class MessageScopePopup extends CenterPopupView {
    private final boolean forAllAllowed;
    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm(boolean forAll);
    }

    protected MessageScopePopup(Context context, boolean forAllAllowed) {
        super(context);
        this.forAllAllowed = forAllAllowed;
    }

    public void setOnConfirmClickListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /** The title, the for-everyone label and the for-me label. */
    protected abstract int[] texts();

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_message_scope;
    }

    @Override
    protected void onCreate() {
        // texts() must return at least three ids, in this order: title, for-everyone, for-me.
        int[] texts = texts();
        ((TextView) findViewById(R.id.tv_title)).setText(texts[0]);
        TextView forAll = findViewById(R.id.tv_for_all);
        TextView forMe = findViewById(R.id.tv_for_me);
        forAll.setText(texts[1]);
        forMe.setText(texts[2]);
        // GONE rather than INVISIBLE, so a hidden for-everyone row takes no space.
        forAll.setVisibility(forAllAllowed ? View.VISIBLE : View.GONE);
        forAll.setOnClickListener(v -> confirm(true));
        forMe.setOnClickListener(v -> confirm(false));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private void confirm(boolean forAll) {
        dismiss();
        // With no listener set, a choice just closes the dialog.
        if (listener != null) {
            listener.onConfirm(forAll);
        }
    }
}
