/*
 * Turns each PreviewModel, in order, into PictureSelector media and opens the preview screen at
 * the chosen item.
 */
package com.obsarex.mediapick;

import android.content.Context;
import android.text.TextUtils;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Previews pictures and videos with PictureSelector, opened at one of them; a copy on the device
 * is shown rather than the remote one.
 */
public final class PicturePreviewUtil {
    private PicturePreviewUtil() {
    }

    public static void preview(Context context, List<PreviewModel> list, int startIndex) {
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (PreviewModel model : list) {
            // Only these two MIME types are used, chosen by isVideo whatever the file's real
            // format.
            String mimeType = model.isVideo() ? "video/mp4" : "image/jpeg";
            // The device copy is used only when the path is non-empty and the file exists.
            // Otherwise the URL is wrapped, so a deleted download falls back to the remote copy.
            boolean local = !TextUtils.isEmpty(model.getLocalPath()) && new File(model.getLocalPath()).exists();
            media.add(local ? LocalMedia.generateLocalMedia(model.getLocalPath(), mimeType)
                    : LocalMedia.generateHttpAsLocalMedia(model.getUrl(), mimeType));
        }
        // The start index is capped at the last item, or at 0 for an empty list. For example,
        // index 5 of 3 items opens item 2. A negative index passes through unchanged.
        PictureSelector.create(context).openPreview().setImageEngine(PictureSelectorUtil.IMAGE_ENGINE)
                .startActivityPreview(Math.min(startIndex, Math.max(media.size() - 1, 0)), false, media);
    }
}
