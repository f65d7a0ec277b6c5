package com.obsarex.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obsarex.im.chat.R;

/**
 * The group call panel: a header that opens and closes the content below it (the call's members
 * and the join button); the listener hears whether it is open.
 */
public class CallPanelView extends LinearLayout {
    private final View headerLayout;
    private final View contentLayout;
    private StatusChangeListener statusChangeListener;

    public interface StatusChangeListener {
        void onStatusChanged(boolean expanded);
    }

    public CallPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerLayout = LayoutInflater.from(context).inflate(R.layout.layout_call_panel_header, this, false);
        contentLayout = LayoutInflater.from(context).inflate(R.layout.layout_call_panel_content, this, false);
        addView(headerLayout);
        addView(contentLayout);
        contentLayout.setVisibility(GONE);
        headerLayout.setOnClickListener(v -> hide(contentLayout.getVisibility() == VISIBLE));
    }

    public View getHeaderLayout() {
        return headerLayout;
    }

    public View getContentLayout() {
        return contentLayout;
    }

    public void setStatusChangeListener(StatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** Closes the content (true) or opens it (false). */
    public void hide(boolean hide) {
        contentLayout.setVisibility(hide ? GONE : VISIBLE);
        if (statusChangeListener != null) {
            statusChangeListener.onStatusChanged(!hide);
        }
    }
}
