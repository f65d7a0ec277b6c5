/*
 * Wraps the activity_create_team layout: a LinearLayout root holding the team-name field and the
 * create button, both looked up once when the binding is built. inflate creates the view, attaches
 * it if asked, and always ends in bind.
 */
package cn.obsarex.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;


import cn.obsarex.im.R;

/** View binding of activity_create_team. */
public final class ActivityCreateTeamBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button createTeamBtn;
    public final EditText createTeamNameEt;

    private ActivityCreateTeamBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById searches the root's subtree; an id missing from the layout leaves the field
        // null, and nothing here checks for that.
        this.createTeamBtn = rootView.findViewById(R.id.create_team_btn);
        this.createTeamNameEt = rootView.findViewById(R.id.create_team_name_et);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityCreateTeamBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCreateTeamBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                    boolean attachToParent) {
        // Inflates without attaching, so the parent only supplies layout params; a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_create_team, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityCreateTeamBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout or the cast throws ClassCastException.
        return new ActivityCreateTeamBinding((LinearLayout) rootView);
    }
}
