/*
 * A centred XPopup that binds its title, message and optional button labels in onCreate. Cancel
 * only closes it. Confirm closes it and then runs the listener, if one was set.
 */
package com.obsarex.base.view.custom;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.obsarex.base.R;

/**
 * A centred confirm popup: a title, a message, and cancel and confirm buttons (confirm on the
 * right, in the primary colour). Null labels keep "Cancel" and "Confirm".
 */
public class CustomRightPrimaryPopup extends CenterPopupView {
    private final String cancelText;
    private final String confirmText;
    private final String title;
    private final String content;
    /**
     * Read when the button is tapped, so it can be set or replaced even after the popup is shown.
     */
    private Runnable onConfirm;

    public CustomRightPrimaryPopup(Context context, String title, String content) {
        this(context, null, null, title, content);
    }

    /**
     * The arguments run title, confirmText, content here, but cancelText, confirmText, title,
     * content in the full constructor.
     */
    public CustomRightPrimaryPopup(Context context, String title, String confirmText, String content) {
        this(context, null, confirmText, title, content);
    }

    public CustomRightPrimaryPopup(Context context, String cancelText, String confirmText, String title, String content) {
        super(context);
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.title = title;
        this.content = content;
    }

    /** Runs after the popup closes on confirm. */
    public void setOnConfirmClickListener(Runnable listener) {
        onConfirm = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_custom_right_primary;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        TextView cancel = findViewById(R.id.tv_cancel);
        TextView confirm = findViewById(R.id.tv_confirm);
        if (cancelText != null) {
            cancel.setText(cancelText);
        }
        if (confirmText != null) {
            confirm.setText(confirmText);
        }
        cancel.setOnClickListener(v -> dismiss());
        // Dismisses before running the listener, so the listener may finish the screen or show
        // another popup.
        confirm.setOnClickListener(v -> {
            dismiss();
            if (onConfirm != null) {
                onConfirm.run();
            }
        });
    }
}
