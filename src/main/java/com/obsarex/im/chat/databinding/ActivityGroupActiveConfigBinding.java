/*
 * Binds the activity_group_active_config layout, whose root is a NestedScrollView. inflate builds
 * the tree, and bind casts the root. The constructor keeps the root twice, as rootView and
 * nsvContent, and finds a list and five text views once by id. The fields are final, so the
 * binding stays tied to that one tree.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;

/** View binding of activity_group_active_config. */
public final class ActivityGroupActiveConfigBinding implements ViewBinding {
    private final NestedScrollView rootView;
    public final NestedScrollView nsvContent;
    public final RecyclerView rv;
    public final TextView tvGroupOnlineTips;
    public final TextView tvGroupSpeakTips;
    public final TextView tvLevelName;
    public final TextView tvLevelNumber;
    public final TextView tvUpperLimit;

    private ActivityGroupActiveConfigBinding(NestedScrollView rootView) {
        this.rootView = rootView;
        // The root is the scroll view itself, so nsvContent and getRoot return the same object.
        this.nsvContent = rootView;
        // A NestedScrollView holds one direct child, but findViewById searches the whole subtree,
        // so views nested inside that child are still found. A missing id gives null.
        this.rv = rootView.findViewById(R.id.rv);
        this.tvGroupOnlineTips = rootView.findViewById(R.id.tv_group_online_tips);
        this.tvGroupSpeakTips = rootView.findViewById(R.id.tv_group_speak_tips);
        this.tvLevelName = rootView.findViewById(R.id.tv_level_name);
        this.tvLevelNumber = rootView.findViewById(R.id.tv_level_number);
        this.tvUpperLimit = rootView.findViewById(R.id.tv_upper_limit);
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    public static ActivityGroupActiveConfigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToParent false so the parent only supplies layout params, then adds the
     * root itself when asked. A true flag with a null parent throws.
     */
    public static ActivityGroupActiveConfigBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                           boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_group_active_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws ClassCastException if the root is not a NestedScrollView.
     */
    public static ActivityGroupActiveConfigBinding bind(@NonNull View rootView) {
        return new ActivityGroupActiveConfigBinding((NestedScrollView) rootView);
    }
}
