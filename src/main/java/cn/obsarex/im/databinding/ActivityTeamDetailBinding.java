/*
 * Wraps the activity_team_detail layout and resolves its fourteen child views once, in the
 * constructor, into public final fields that the screen reads. inflate creates the LinearLayout
 * root from the layout and passes it to bind. bind can also wrap a view inflated elsewhere. Views
 * are found by id under the root, so the layout decides which fields end up set.
 */
package cn.obsarex.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;


import cn.obsarex.im.R;

/** View binding of activity_team_detail. */
public final class ActivityTeamDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivLeftBack;
    /**
     * This field is a TextView, so the view with id people_layout must be a TextView or the
     * constructor throws ClassCastException.
     */
    public final TextView peopleLayout;
    public final ImageView teamDetailsDownloadLinksCopyIv;
    public final TextView teamDetailsDownloadLinksTv;
    public final ImageView teamDetailsEditNameIv;
    public final ImageView teamDetailsInviteCodeCopyIv;
    public final TextView teamDetailsInviteCodeTv;
    public final TextView teamDetailsMonthTv;
    public final TextView teamDetailsNameTv;
    public final ImageView teamDetailsQrcodeIv;
    public final TextView teamDetailsSetTopTv;
    public final TextView teamDetailsTodayTv;
    public final TextView teamDetailsTotalTv;
    public final TextView teamDetailsYesterdayTv;

    private ActivityTeamDetailBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // Each lookup is a generic findViewById whose result is cast to the field's type. A view
        // of another type under an id makes the constructor throw ClassCastException, while a
        // missing id leaves the field null.
        this.ivLeftBack = rootView.findViewById(R.id.iv_left_back);
        this.peopleLayout = rootView.findViewById(R.id.people_layout);
        this.teamDetailsDownloadLinksCopyIv = rootView.findViewById(R.id.team_details_download_links_copy_iv);
        this.teamDetailsDownloadLinksTv = rootView.findViewById(R.id.team_details_download_links_tv);
        this.teamDetailsEditNameIv = rootView.findViewById(R.id.team_details_edit_name_iv);
        this.teamDetailsInviteCodeCopyIv = rootView.findViewById(R.id.team_details_invite_code_copy_iv);
        this.teamDetailsInviteCodeTv = rootView.findViewById(R.id.team_details_invite_code_tv);
        this.teamDetailsMonthTv = rootView.findViewById(R.id.team_details_month_tv);
        this.teamDetailsNameTv = rootView.findViewById(R.id.team_details_name_tv);
        this.teamDetailsQrcodeIv = rootView.findViewById(R.id.team_details_qrcode_iv);
        this.teamDetailsSetTopTv = rootView.findViewById(R.id.team_details_set_top_tv);
        this.teamDetailsTodayTv = rootView.findViewById(R.id.team_details_today_tv);
        this.teamDetailsTotalTv = rootView.findViewById(R.id.team_details_total_tv);
        this.teamDetailsYesterdayTv = rootView.findViewById(R.id.team_details_yesterday_tv);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityTeamDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityTeamDetailBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                    boolean attachToParent) {
        // The parent, if any, supplies layout params only; attaching is done after inflating
        // through addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_team_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityTeamDetailBinding bind(@NonNull View rootView) {
        // Throws ClassCastException when the given root is not a LinearLayout.
        return new ActivityTeamDetailBinding((LinearLayout) rootView);
    }
}
