/*
 * Wraps the activity_team_member_list layout, whose root is a SmartRefreshLayout holding the list
 * with id rv. inflate builds the view and bind wraps it.
 */
package cn.obsarex.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;


import cn.obsarex.im.R;

/** View binding of activity_team_member_list. */
public final class ActivityTeamMemberListBinding implements ViewBinding {
    private final SmartRefreshLayout rootView;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView rv;

    private ActivityTeamMemberListBinding(SmartRefreshLayout rootView) {
        this.rootView = rootView;
        // The refresh layout is the root itself, so both fields name one view.
        this.refreshLayout = rootView;
        // Only the list is looked up; a missing rv id leaves the field null.
        this.rv = rootView.findViewById(R.id.rv);
    }

    @NonNull
    @Override
    public SmartRefreshLayout getRoot() {
        return rootView;
    }

    public static ActivityTeamMemberListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityTeamMemberListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                        boolean attachToParent) {
        // A true attachToParent adds the view to parent afterwards, so parent must then be
        // non-null.
        View root = inflater.inflate(R.layout.activity_team_member_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityTeamMemberListBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the root is not a SmartRefreshLayout.
        return new ActivityTeamMemberListBinding((SmartRefreshLayout) rootView);
    }
}
