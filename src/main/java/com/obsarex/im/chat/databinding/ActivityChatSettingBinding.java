/*
 * Binds the activity_chat_setting layout. inflate builds the tree, and bind casts its root to
 * LinearLayout. The constructor then finds five child views once by id and keeps them in public
 * final fields.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;

/** View binding of activity_chat_setting. */
public final class ActivityChatSettingBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivAvatar;
    public final TextView tvName;
    public final TextView tvMembers;
    public final RecyclerView rvAdmins;
    public final TextView tvClearHistory;

    /**
     * findViewById searches the whole subtree, so nesting depth in the layout does not matter. A
     * field is null when the layout has no view with its id.
     */
    private ActivityChatSettingBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.ivAvatar = rootView.findViewById(R.id.iv_avatar);
        this.tvName = rootView.findViewById(R.id.tv_name);
        this.tvMembers = rootView.findViewById(R.id.tv_members);
        this.rvAdmins = rootView.findViewById(R.id.rv_admins);
        this.tvClearHistory = rootView.findViewById(R.id.tv_clear_history);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityChatSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToParent false so the parent only supplies layout params, then adds the
     * root itself when asked. A true flag with a null parent throws.
     */
    public static ActivityChatSettingBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_chat_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws ClassCastException if the root given is not a LinearLayout.
     */
    public static ActivityChatSettingBinding bind(@NonNull View rootView) {
        return new ActivityChatSettingBinding((LinearLayout) rootView);
    }
}
