/*
 * Holds the views of the contact detail layout. The root is found by the inflate methods or passed
 * to bind. The three children are looked up once by id in the constructor, so the layout must
 * contain them.
 */
package com.obsarex.imsdk.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.obsarex.imsdk.contact.R;

/** View binding of activity_contact_detail. */
public final class ActivityContactDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivAvatar;
    public final TextView tvNickname;
    public final TextView tvUserId;

    /**
     * findViewById gives null for an id missing from the layout, so a renamed view id leaves a
     * null field here.
     */
    private ActivityContactDetailBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.ivAvatar = rootView.findViewById(R.id.iv_avatar);
        this.tvNickname = rootView.findViewById(R.id.tv_nickname);
        this.tvUserId = rootView.findViewById(R.id.tv_user_id);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityContactDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityContactDetailBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                       boolean attachToParent) {
        // Inflates without attaching and adds the view to the parent itself, so attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_contact_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityContactDetailBinding bind(@NonNull View rootView) {
        // The cast requires the layout's root to be a LinearLayout.
        return new ActivityContactDetailBinding((LinearLayout) rootView);
    }
}
