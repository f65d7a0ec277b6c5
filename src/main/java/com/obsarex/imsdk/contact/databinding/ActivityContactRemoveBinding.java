/*
 * Holds the views of the call member picker layout. The inflate methods or bind supply the root,
 * and the member container and start button are looked up once by id in the constructor.
 */
package com.obsarex.imsdk.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.obsarex.imsdk.contact.R;

/** View binding of activity_contact_remove. */
public final class ActivityContactRemoveBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout llMembers;
    public final Button btStart;

    private ActivityContactRemoveBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.llMembers = rootView.findViewById(R.id.ll_members);
        this.btStart = rootView.findViewById(R.id.bt_start);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityContactRemoveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityContactRemoveBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout parameters; the add below happens only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_contact_remove, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityContactRemoveBinding bind(@NonNull View rootView) {
        // The root view must be a LinearLayout, or this cast throws.
        return new ActivityContactRemoveBinding((LinearLayout) rootView);
    }
}
