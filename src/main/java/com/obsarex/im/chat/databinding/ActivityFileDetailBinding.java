/*
 * Binds the activity_file_detail layout to typed fields. inflate builds the view tree and hands
 * its root to bind. bind casts the root to LinearLayout, and the constructor finds each child once
 * by id and keeps it in a public final field. The fields cover the header, the file's name, size
 * and extension texts, the progress texts, and the download button with its progress bar. They are
 * set once and never change, so the binding stays tied to the one tree it was built from.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;

/** View binding of activity_file_detail. */
public final class ActivityFileDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView headerLeftBackIv;
    public final TextView headerTitleTv;
    public final ImageView headerRightIconIv;
    public final FrameLayout ivThumbFile;
    public final TextView tvFileExtension;
    public final TextView tvFileName;
    public final TextView tvFileSize;
    public final TextView tvNotSupport;
    public final LinearLayout areaTvProgress;
    public final TextView tvProgressSize;
    public final TextView tvProgressTotal;
    public final FrameLayout btDownload;
    public final ProgressBar pbDownloadProgress;
    public final TextView tvDownloadProgress;

    /**
     * Each lookup searches the whole tree once. A missing id leaves its field null.
     */
    private ActivityFileDetailBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.headerLeftBackIv = rootView.findViewById(R.id.header_left_back_iv);
        this.headerTitleTv = rootView.findViewById(R.id.header_title_tv);
        this.headerRightIconIv = rootView.findViewById(R.id.header_right_icon_iv);
        // ivThumbFile and btDownload are typed FrameLayout, so the layout must hold FrameLayouts
        // at those ids, or the implicit cast throws ClassCastException.
        this.ivThumbFile = rootView.findViewById(R.id.iv_thumb_file);
        this.tvFileExtension = rootView.findViewById(R.id.tv_file_extension);
        this.tvFileName = rootView.findViewById(R.id.tv_file_name);
        this.tvFileSize = rootView.findViewById(R.id.tv_file_size);
        this.tvNotSupport = rootView.findViewById(R.id.tv_not_support);
        this.areaTvProgress = rootView.findViewById(R.id.area_tv_progress);
        this.tvProgressSize = rootView.findViewById(R.id.tv_progress_size);
        this.tvProgressTotal = rootView.findViewById(R.id.tv_progress_total);
        this.btDownload = rootView.findViewById(R.id.bt_download);
        // The ProgressBar is held as its own field next to tvDownloadProgress, so callers update
        // each one separately.
        this.pbDownloadProgress = rootView.findViewById(R.id.pb_download_progress);
        this.tvDownloadProgress = rootView.findViewById(R.id.tv_download_progress);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFileDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching so the parent only supplies layout params, then adds the root
     * itself. A true flag with a null parent throws NullPointerException.
     */
    public static ActivityFileDetailBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_file_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root that is not a LinearLayout makes this cast throw ClassCastException.
     */
    public static ActivityFileDetailBinding bind(@NonNull View rootView) {
        return new ActivityFileDetailBinding((LinearLayout) rootView);
    }
}
