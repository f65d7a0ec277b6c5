/*
 * Wraps PictureSelector for picking media from the device and turns a pick into files.
 * IMAGE_ENGINE routes all of the selector's image loading to ImageLoader and is shared with
 * PicturePreviewUtil. selectMedia opens the gallery, getFile resolves a picked item to an existing
 * file, and getVideoThumbnail saves a video's first frame as a JPEG in the cache.
 */
package com.obsarex.mediapick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.widget.ImageView;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picks pictures and videos from the device with PictureSelector, and the files behind them.
 */
public final class PictureSelectorUtil {
    /** PictureSelector's images, drawn by the app's ImageLoader. */
    static final ImageEngine IMAGE_ENGINE = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView view) {
            ImageLoader.getInstance().load(url).into(view);
        }

        // Every load variant ends in the same call, and this one's size limits are not passed on.
        @Override
        public void loadImage(Context context, ImageView view, String url, int maxWidth, int maxHeight) {
            ImageLoader.getInstance().load(url).into(view);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView view) {
            ImageLoader.getInstance().load(url).into(view);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView view) {
            ImageLoader.getInstance().load(url).into(view);
        }

        // Pause and resume are ignored, so loads go on while the selector asks for a pause.
        @Override
        public void pauseRequests(Context context) {
        }

        @Override
        public void resumeRequests(Context context) {
        }
    };

    private PictureSelectorUtil() {
    }

    /** Up to nine pictures or videos of at most maxSize MB. */
    public static void selectMedia(Activity activity, long maxSize, OnResultCallbackListener<LocalMedia> listener) {
        // Offers images and videos together (ofAll). The size limit is passed as maxSize * 1024,
        // so maxSize 20 gives 20480.
        PictureSelector.create(activity).openGallery(SelectMimeType.ofAll()).setImageEngine(IMAGE_ENGINE)
                .setMaxSelectNum(9).setFilterMaxFileSize(maxSize * 1024).forResult(listener);
    }

    /** The picked media's file, or null without one. */
    public static File getFile(Context context, LocalMedia media) {
        // The real path wins when it is non-empty. Otherwise the available path is used, which may
        // be null.
        String path = TextUtils.isEmpty(media.getRealPath()) ? media.getAvailablePath() : media.getRealPath();
        // A path naming no existing file gives null, so callers get only existing files.
        return path == null || !new File(path).exists() ? null : new File(path);
    }

    /** The video's first frame as a JPEG in the cache, or null when it can't be read. */
    public static File getVideoThumbnail(Context context, File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            // Asks for the frame at time zero with the retriever's default option, which is the
            // nearest sync frame.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            // The name is the video's name plus .jpg, so clip.mp4 gives clip.mp4.jpg. A later call
            // for a video of the same name overwrites it.
            File thumbnail = new File(context.getCacheDir(), video.getName() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(thumbnail)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return thumbnail;
        } catch (Exception e) {
            return null;
        } finally {
            // release() has its own guard, so an exception there can't replace the thumbnail or
            // the null already chosen.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
