/*
 * Binds the activity_group_aid layout, a LinearLayout that holds a material TabLayout and a
 * ViewPager2. inflate builds the tree, bind casts the root, and the constructor finds both
 * children once by id.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obsarex.im.chat.R;

/** View binding of activity_group_aid. */
public final class ActivityGroupAidBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TabLayout groupAidTab;
    public final ViewPager2 groupAidVp;

    /**
     * Both lookups search the whole subtree. A missing id leaves its field null.
     */
    private ActivityGroupAidBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.groupAidTab = rootView.findViewById(R.id.group_aid_tab);
        this.groupAidVp = rootView.findViewById(R.id.group_aid_vp);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityGroupAidBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, because the root is added by hand after
     * inflating without attaching.
     */
    public static ActivityGroupAidBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                  boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_group_aid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root that is not a LinearLayout throws ClassCastException here.
     */
    public static ActivityGroupAidBinding bind(@NonNull View rootView) {
        return new ActivityGroupAidBinding((LinearLayout) rootView);
    }
}
