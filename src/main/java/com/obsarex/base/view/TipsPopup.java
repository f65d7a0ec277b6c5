package com.obsarex.base.view;

import android.content.Context;
import android.widget.TextView;

import com.obsarex.base.R;
import com.obsarex.base.view.custom.CustomRightPrimaryPopup;

/**
 * A tip that the user acknowledges; its text may change while it shows.
 */
public class TipsPopup extends CustomRightPrimaryPopup {

    public TipsPopup(Context context, String title, String content) {
        super(context, title, content);
    }

    public void setContent(String content) {
        TextView view = findViewById(R.id.tv_content);
        if (view != null) {
            view.setText(content);
        }
    }
}
