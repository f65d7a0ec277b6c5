/*
 * Binds the activity_group_notice_details layout, whose root is a NestedScrollView. inflate builds
 * the tree, and bind casts the root and passes it to the constructor. The constructor finds a
 * LinearLayout, an avatar image, five text views and a plain View once by id. It stores each in a
 * public final field, so the binding stays tied to the one tree it was built from.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;

/** View binding of activity_group_notice_details. */
public final class ActivityGroupNoticeDetailsBinding implements ViewBinding {
    private final NestedScrollView rootView;
    public final LinearLayout clContent;
    public final ImageView ivGroupNoticeDetailsAvatar;
    public final TextView tvGroupNoticeDetailsContent;
    public final TextView tvGroupNoticeDetailsDelete;
    public final TextView tvGroupNoticeDetailsEdit;
    public final TextView tvGroupNoticeDetailsName;
    public final TextView tvGroupNoticeDetailsTime;
    public final TextView tvGroupNoticeDetailsTop;
    public final View viewGroupNoticeDetailsTop;

    /**
     * Unlike the group config binding, the scroll root is not kept a second time as a field. The
     * content container is looked up by id like every other child. A missing id gives null.
     */
    private ActivityGroupNoticeDetailsBinding(NestedScrollView rootView) {
        this.rootView = rootView;
        this.clContent = rootView.findViewById(R.id.cl_content);
        this.ivGroupNoticeDetailsAvatar = rootView.findViewById(R.id.iv_group_notice_details_avatar);
        this.tvGroupNoticeDetailsContent = rootView.findViewById(R.id.tv_group_notice_details_content);
        this.tvGroupNoticeDetailsDelete = rootView.findViewById(R.id.tv_group_notice_details_delete);
        this.tvGroupNoticeDetailsEdit = rootView.findViewById(R.id.tv_group_notice_details_edit);
        this.tvGroupNoticeDetailsName = rootView.findViewById(R.id.tv_group_notice_details_name);
        this.tvGroupNoticeDetailsTime = rootView.findViewById(R.id.tv_group_notice_details_time);
        this.tvGroupNoticeDetailsTop = rootView.findViewById(R.id.tv_group_notice_details_top);
        // viewGroupNoticeDetailsTop is typed as a plain View, so any view class at that id is
        // accepted without a cast failure.
        this.viewGroupNoticeDetailsTop = rootView.findViewById(R.id.view_group_notice_details_top);
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    public static ActivityGroupNoticeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With a non-null parent, inflation uses it only for layout params, and the root is added by
     * hand when asked. A true flag with a null parent throws NullPointerException.
     */
    public static ActivityGroupNoticeDetailsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_group_notice_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root that is not a NestedScrollView throws ClassCastException.
     */
    public static ActivityGroupNoticeDetailsBinding bind(@NonNull View rootView) {
        return new ActivityGroupNoticeDetailsBinding((NestedScrollView) rootView);
    }
}
