/*
 * Binds the activity_group_notice_list layout, whose root is a SmartRefreshLayout holding a
 * RecyclerView. inflate builds the tree, bind casts the root, and the constructor stores the root
 * and looks up the list.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** View binding of activity_group_notice_list. */
public final class ActivityGroupNoticeListBinding implements ViewBinding {
    private final SmartRefreshLayout rootView;
    public final RecyclerView rv;
    public final SmartRefreshLayout srlRefresh;

    private ActivityGroupNoticeListBinding(SmartRefreshLayout rootView) {
        this.rootView = rootView;
        // The list sits inside the refresh layout and is found by searching the subtree. It is
        // null if the id is missing.
        this.rv = rootView.findViewById(R.id.rv);
        // The root is the refresh layout itself, so srlRefresh and getRoot return the same object.
        this.srlRefresh = rootView;
    }

    @NonNull
    @Override
    public SmartRefreshLayout getRoot() {
        return rootView;
    }

    public static ActivityGroupNoticeListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, because the root is added by hand after
     * inflating without attaching.
     */
    public static ActivityGroupNoticeListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                         boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_group_notice_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws ClassCastException if the root is not a SmartRefreshLayout.
     */
    public static ActivityGroupNoticeListBinding bind(@NonNull View rootView) {
        return new ActivityGroupNoticeListBinding((SmartRefreshLayout) rootView);
    }
}
