/*
 * Wraps the inflated activity_collect_list layout, whose root view is the list itself; inflate
 * builds the view and bind wraps an existing one.
 */
package cn.obsarex.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.obsarex.im.R;

/** View binding of activity_collect_list. */
public final class ActivityCollectListBinding implements ViewBinding {
    private final RecyclerView rootView;
    public final RecyclerView rv;

    private ActivityCollectListBinding(RecyclerView rootView) {
        this.rootView = rootView;
        // rv and the root are the same view, so no lookup is needed.
        this.rv = rootView;
    }

    @NonNull
    @Override
    public RecyclerView getRoot() {
        return rootView;
    }

    public static ActivityCollectListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCollectListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params; attaching happens through addView, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_collect_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityCollectListBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the given root is not a RecyclerView.
        return new ActivityCollectListBinding((RecyclerView) rootView);
    }
}
