/*
 * Wraps the activity_chat_msg_top layout, whose root is itself a RecyclerView, in a binding;
 * inflate builds the tree and bind casts the root.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;

/** View binding of activity_chat_msg_top. */
public final class ActivityChatMsgTopBinding implements ViewBinding {
    private final RecyclerView rootView;
    public final RecyclerView rv;

    private ActivityChatMsgTopBinding(RecyclerView rootView) {
        this.rootView = rootView;
        // The root is the list itself, so rv and getRoot return the same object and no lookup is
        // needed.
        this.rv = rootView;
    }

    @NonNull
    @Override
    public RecyclerView getRoot() {
        return rootView;
    }

    public static ActivityChatMsgTopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, because the root is added by hand after
     * inflating.
     */
    public static ActivityChatMsgTopBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_chat_msg_top, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityChatMsgTopBinding bind(@NonNull View rootView) {
        return new ActivityChatMsgTopBinding((RecyclerView) rootView);
    }
}
