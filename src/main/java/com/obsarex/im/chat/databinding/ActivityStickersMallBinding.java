/*
 * Binds the activity_stickers_mall layout, a LinearLayout holding a material TabLayout and an
 * androidx ViewPager, not a ViewPager2. inflate builds the tree, bind casts the root, and the
 * constructor finds both children once by id.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obsarex.im.chat.R;

/** View binding of activity_stickers_mall. */
public final class ActivityStickersMallBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TabLayout tab;
    public final ViewPager vp;

    /**
     * Each lookup searches the whole subtree once. A missing id leaves its field null.
     */
    private ActivityStickersMallBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.tab = rootView.findViewById(R.id.tab);
        this.vp = rootView.findViewById(R.id.vp);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityStickersMallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching so the parent only supplies layout params, then adds the root
     * itself. A true flag with a null parent throws.
     */
    public static ActivityStickersMallBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_stickers_mall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root that is not a LinearLayout makes this cast throw.
     */
    public static ActivityStickersMallBinding bind(@NonNull View rootView) {
        return new ActivityStickersMallBinding((LinearLayout) rootView);
    }
}
