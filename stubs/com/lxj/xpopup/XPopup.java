// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the builder that shows a popup
// over the activity (in a Dialog) and the bottom list of items. The setters that only change the
// real library's look or animation do nothing.
package com.lxj.xpopup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {

    public static class Builder {
        private final Context context;
        private Boolean dismissOnBackPressed;
        private Boolean dismissOnTouchOutside;
        private View atView;
        private SimpleCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(Boolean value) {
            dismissOnBackPressed = value;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean value) {
            dismissOnTouchOutside = value;
            return this;
        }

        public Builder atView(View view) {
            atView = view;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback simpleCallback) {
            callback = simpleCallback;
            return this;
        }

        // Look and animation options of the real library, which a Dialog does not have.
        public Builder autoFocusEditText(boolean value) { return this; }
        public Builder autoOpenSoftInput(Boolean value) { return this; }
        public Builder borderRadius(float value) { return this; }
        public Builder enableDrag(boolean value) { return this; }
        public Builder hasNavigationBar(boolean value) { return this; }
        public Builder hasShadowBg(Boolean value) { return this; }
        public Builder isCoverSoftInput(Boolean value) { return this; }
        public Builder isDarkTheme(boolean value) { return this; }
        public Builder isDestroyOnDismiss(boolean value) { return this; }
        public Builder isLightStatusBar(boolean value) { return this; }
        public Builder isTouchThrough(boolean value) { return this; }
        public Builder moveUpToKeyboard(Boolean value) { return this; }
        public Builder offsetY(int value) { return this; }

        public BasePopupView asCustom(BasePopupView popupView) {
            if (dismissOnBackPressed != null) {
                popupView.dismissOnBackPressed = dismissOnBackPressed;
            }
            if (dismissOnTouchOutside != null) {
                popupView.dismissOnTouchOutside = dismissOnTouchOutside;
            }
            popupView.atView = atView;
            popupView.callback = callback;
            return popupView;
        }

        /**
         * The checkedPosition argument is ignored in this stub, so no row is shown as checked,
         * whereas XPopup's bottom list marks the row at that position (when it is not -1) as the
         * checked one.
         */
        public BasePopupView asBottomList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                          OnSelectListener listener, int bindLayoutId, int bindItemLayoutId) {
            return asCustom(new BottomListPopupView(context, title, data, iconIds, listener, bindLayoutId,
                    bindItemLayoutId));
        }
    }

    /** The bottom list: bindLayoutId holds a title (id tv_title) and a list (id list), each row of
     *  bindItemLayoutId a text (id tv_text) and an optional icon (id iv_image). */
    static class BottomListPopupView extends BottomPopupView {
        private final CharSequence title;
        private final String[] data;
        private final int[] iconIds;
        private final OnSelectListener listener;
        private final int layoutId;
        private final int itemLayoutId;

        BottomListPopupView(Context context, CharSequence title, String[] data, int[] iconIds,
                            OnSelectListener listener, int layoutId, int itemLayoutId) {
            super(context);
            this.title = title;
            this.data = data;
            this.iconIds = iconIds;
            this.listener = listener;
            this.layoutId = layoutId;
            this.itemLayoutId = itemLayoutId;
        }

        @Override
        protected int getImplLayoutId() {
            return layoutId;
        }

        private int id(String name) {
            return getResources().getIdentifier(name, "id", getContext().getPackageName());
        }

        @Override
        protected void onCreate() {
            TextView titleView = findViewById(id("tv_title"));
            if (titleView != null) {
                titleView.setText(title);
                titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            }
            ViewGroup list = findViewById(id("list"));
            for (int i = 0; i < data.length; i++) {
                View row = LayoutInflater.from(getContext()).inflate(itemLayoutId, list, false);
                ((TextView) row.findViewById(id("tv_text"))).setText(data[i]);
                ImageView icon = row.findViewById(id("iv_image"));
                if (icon != null && iconIds != null && i < iconIds.length) {
                    icon.setImageResource(iconIds[i]);
                    icon.setVisibility(View.VISIBLE);
                }
                final int position = i;
                row.setOnClickListener(v -> {
                    dismiss();
                    if (listener != null) {
                        listener.onSelect(position, data[position]);
                    }
                });
                list.addView(row);
            }
        }
    }
}
