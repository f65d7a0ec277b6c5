/*
 * Binds the activity_group_notice layout, a LinearLayout holding an EditText and a SwitchCompat.
 * inflate builds the tree, bind casts the root, and the constructor finds both views once by id.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;

/** View binding of activity_group_notice. */
public final class ActivityGroupNoticeBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final EditText etContent;
    public final SwitchCompat swTop;

    /**
     * Each lookup searches the whole subtree once. A missing id leaves its field null.
     */
    private ActivityGroupNoticeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.etContent = rootView.findViewById(R.id.et_content);
        this.swTop = rootView.findViewById(R.id.sw_top);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityGroupNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching so the parent only supplies layout params, then adds the root by
     * hand. A true flag with a null parent throws.
     */
    public static ActivityGroupNoticeBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                     boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_group_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws ClassCastException when the root is not a LinearLayout.
     */
    public static ActivityGroupNoticeBinding bind(@NonNull View rootView) {
        return new ActivityGroupNoticeBinding((LinearLayout) rootView);
    }
}
