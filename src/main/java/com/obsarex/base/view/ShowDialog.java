/*
 * Builds a plain Dialog from the confirm-popup layout. Title, message, confirm label and
 * cancelability are set on a builder, and both buttons close the dialog before calling the
 * listener.
 */
package com.obsarex.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obsarex.base.R;

/**
 * A plain confirm dialog: a title, an optional message, cancel and confirm.
 */
public final class ShowDialog {
    private ShowDialog() {
    }

    /**
     * Exactly one of these is called for each button tap, after the dialog is dismissed.
     */
    public interface OnListener {
        void confirm();

        void cancel();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private String confirmText;
        /**
         * True by default, so back or an outside tap closes the dialog without calling the
         * listener.
         */
        private boolean cancelable = true;
        private OnListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current fields. A listener must be set
         * beforehand, because both buttons call it directly.
         */
        public Dialog create() {
            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.pop_custom_right_primary);
            dialog.setCancelable(cancelable);
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
            TextView message = dialog.findViewById(R.id.tv_content);
            message.setText(content);
            // A null or empty message hides the message view, leaving only the title.
            message.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            // A null label keeps the layout's own confirm text.
            if (confirmText != null) {
                ((TextView) dialog.findViewById(R.id.tv_confirm)).setText(confirmText);
            }
            // Dismissing first means the listener may open another dialog or finish the screen.
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                dialog.dismiss();
                listener.cancel();
            });
            dialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                dialog.dismiss();
                listener.confirm();
            });
            return dialog;
        }
    }
}
