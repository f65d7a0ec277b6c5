/*
 * Centre popup that asks for a new team name, with the old name prefilled in the field. Cancel
 * only dismisses. Confirm trims the text and, when anything is left, dismisses and hands the name
 * to the listener set through setOnConfirmListener, which must be set before the popup is shown.
 */
package com.obsarex.im.pop;

import android.content.Context;
import android.widget.EditText;

import com.lxj.xpopup.core.CenterPopupView;

import cn.obsarex.im.R;

/**
 * Asks for a team's new name, the old one in the field. An empty name is not confirmed.
 */
public class ChangeTeamNamePopup extends CenterPopupView {
    private final String oldName;
    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm(String newName);
    }

    public ChangeTeamNamePopup(Context context, String oldName) {
        super(context);
        this.oldName = oldName;
    }

    public ChangeTeamNamePopup setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_change_team_name;
    }

    @Override
    protected void onCreate() {
        EditText name = findViewById(R.id.pop_team_name_et);
        name.setText(oldName);
        findViewById(R.id.pop_team_name_cancel_tv).setOnClickListener(v -> dismiss());
        // The text is trimmed first, so "  " counts as empty and leaves the popup open with no
        // callback.
        findViewById(R.id.pop_team_name_confirm_tv).setOnClickListener(v -> {
            String newName = name.getText().toString().trim();
            if (!newName.isEmpty()) {
                // The popup is dismissed before the listener runs, so the listener sees it already
                // closing.
                dismiss();
                listener.onConfirm(newName);
            }
        });
    }
}
