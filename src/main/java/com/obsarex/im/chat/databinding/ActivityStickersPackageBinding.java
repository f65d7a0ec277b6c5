/*
 * Wraps the activity_stickers_package layout, whose root is itself a RecyclerView, in a binding;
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

/** View binding of activity_stickers_package. */
public final class ActivityStickersPackageBinding implements ViewBinding {
    private final RecyclerView rootView;
    public final RecyclerView rv;

    private ActivityStickersPackageBinding(RecyclerView rootView) {
        this.rootView = rootView;
        // The root is the list, so rv and getRoot refer to the same object, and no lookup is done.
        this.rv = rootView;
    }

    @NonNull
    @Override
    public RecyclerView getRoot() {
        return rootView;
    }

    public static ActivityStickersPackageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, since the root is added by hand after
     * inflation.
     */
    public static ActivityStickersPackageBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_stickers_package, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityStickersPackageBinding bind(@NonNull View rootView) {
        return new ActivityStickersPackageBinding((RecyclerView) rootView);
    }
}
