/*
 * Wraps the activity_team_home layout: a LinearLayout root whose back button, statistics texts,
 * refresh layout and team list are looked up once in the constructor. inflate makes the view and
 * hands it to bind, which also wraps views inflated elsewhere.
 */
package cn.obsarex.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;


import cn.obsarex.im.R;

/** View binding of activity_team_home. */
public final class ActivityTeamHomeBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView fragmentTeamCreateTv;
    public final ImageView ivLeftBack;
    /**
     * The pull-to-refresh container from the SmartRefreshLayout library, found under the root like
     * the other views.
     */
    public final SmartRefreshLayout refreshLayout;
    public final ImageView teamHomeAllDataIv;
    public final TextView teamMonthTv;
    public final RecyclerView teamRv;
    public final TextView teamTodayTv;
    public final TextView teamYestodayTv;

    private ActivityTeamHomeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // A view whose type differs from its field makes the generic findViewById cast throw
        // ClassCastException here; a missing id leaves the field null.
        this.fragmentTeamCreateTv = rootView.findViewById(R.id.fragment_team_create_tv);
        this.ivLeftBack = rootView.findViewById(R.id.iv_left_back);
        this.refreshLayout = rootView.findViewById(R.id.refresh_layout);
        this.teamHomeAllDataIv = rootView.findViewById(R.id.team_home_all_data_iv);
        this.teamMonthTv = rootView.findViewById(R.id.team_month_tv);
        this.teamRv = rootView.findViewById(R.id.team_rv);
        this.teamTodayTv = rootView.findViewById(R.id.team_today_tv);
        this.teamYestodayTv = rootView.findViewById(R.id.team_yestoday_tv);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityTeamHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityTeamHomeBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflated unattached; when attachToParent is true the view is added to parent afterwards,
        // so parent must then be non-null.
        View root = inflater.inflate(R.layout.activity_team_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityTeamHomeBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, else the cast throws ClassCastException.
        return new ActivityTeamHomeBinding((LinearLayout) rootView);
    }
}
