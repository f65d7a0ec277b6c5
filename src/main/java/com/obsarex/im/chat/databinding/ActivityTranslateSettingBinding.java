/*
 * Binds the activity_translate_setting layout, a LinearLayout holding two SwitchCompat views and
 * two RecyclerViews. inflate builds the tree, bind casts the root, and the constructor finds all
 * four children once by id into public final fields.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;

/** View binding of activity_translate_setting. */
public final class ActivityTranslateSettingBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final SwitchCompat swSend;
    public final RecyclerView rvSendLanguage;
    public final SwitchCompat swReceive;
    public final RecyclerView rvReceiveLanguage;

    /**
     * The lookups run once, in field order, each searching the whole subtree. A missing id leaves
     * its field null.
     */
    private ActivityTranslateSettingBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.swSend = rootView.findViewById(R.id.sw_send);
        this.rvSendLanguage = rootView.findViewById(R.id.rv_send_language);
        this.swReceive = rootView.findViewById(R.id.sw_receive);
        this.rvReceiveLanguage = rootView.findViewById(R.id.rv_receive_language);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityTranslateSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToParent false so the parent only supplies layout params, then adds the
     * root itself. A true flag with a null parent throws NullPointerException.
     */
    public static ActivityTranslateSettingBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_translate_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws ClassCastException if the root is not a LinearLayout.
     */
    public static ActivityTranslateSettingBinding bind(@NonNull View rootView) {
        return new ActivityTranslateSettingBinding((LinearLayout) rootView);
    }
}
