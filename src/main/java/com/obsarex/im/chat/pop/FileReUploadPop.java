/*
 * Bottom popup with a re-upload item that dismisses and then runs the given Runnable, and a cancel
 * item that only dismisses.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;
import com.obsarex.im.chat.R;

/**
 * Offers to upload a file message whose upload failed once more.
 */
public class FileReUploadPop extends BottomPopupView {
    private Runnable onReUpload;

    public FileReUploadPop(Context context) {
        super(context);
    }

    /**
     * Set it before the popup is shown; the click handler runs it directly.
     */
    public FileReUploadPop setOnReUploadListener(Runnable listener) {
        onReUpload = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_file_re_upload;
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.tv_re_upload).setOnClickListener(v -> {
            dismiss();
            onReUpload.run();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
