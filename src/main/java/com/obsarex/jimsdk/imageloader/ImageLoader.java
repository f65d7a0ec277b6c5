/*
 * Loads an image into an ImageView: load(path) returns a Builder, its chained setters pick the
 * placeholder, the error image and the rounding, and into(view) starts the work. The bitmap is
 * fetched or decoded through ThreadManager, then posted to the main looper and shown only if the
 * view still carries the same path tag. Every load shares one OkHttpClient and one main-thread
 * Handler.
 */
package com.obsarex.jimsdk.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.obsarex.jimsdk.manager.ThreadManager;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image from an http(s) address or a file path into an ImageView, showing the
 * placeholder meanwhile and the error image when it can't be had.
 */
public final class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Posts each finished decode back to the main thread, where the ImageView may be touched.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public Builder load(String path) {
        return new Builder(path);
    }

    public final class Builder {
        private final String path;
        /**
         * Zero means unset for placeholder, error and radius.
         */
        private int placeholder;
        private int error;
        private boolean circle;
        private int radius;

        private Builder(String path) {
            this.path = path;
        }

        public Builder placeholder(int resId) {
            placeholder = resId;
            return this;
        }

        public Builder error(int resId) {
            error = resId;
            return this;
        }

        public Builder circle(boolean value) {
            circle = value;
            return this;
        }

        public Builder radius(int px) {
            radius = px;
            return this;
        }

        public void into(ImageView view) {
            // Tagging the view with its latest path lets a late result for an earlier path be
            // dropped when the same view has since been given another one.
            view.setTag(view.getId(), path);
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            // A null or empty path skips loading and goes straight to the error image, if one was
            // set.
            if (TextUtils.isEmpty(path)) {
                show(view, null);
                return;
            }
            ThreadManager.getInstance().execute(() -> {
                Bitmap bitmap = decode();
                main.post(() -> {
                    // Example: a reused row asked for a.png, then b.png; when a.png's bitmap
                    // arrives the tag reads b.png, so that bitmap is discarded.
                    if (TextUtils.equals(path, (String) view.getTag(view.getId()))) {
                        show(view, bitmap);
                    }
                });
            });
        }

        private Bitmap decode() {
            if (!path.startsWith("http://") && !path.startsWith("https://")) {
                return BitmapFactory.decodeFile(path.startsWith("file://") ? path.substring(7) : path);
            }
            try (Response response = client.newCall(new Request.Builder().url(path).build()).execute()) {
                // A non-2xx answer or any exception yields null, which show turns into the error
                // image.
                if (!response.isSuccessful()) {
                    return null;
                }
                try (InputStream in = response.body().byteStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                return null;
            }
        }

        private void show(ImageView view, Bitmap bitmap) {
            // With no bitmap and no error image set, the view keeps whatever it showed, such as
            // the placeholder.
            if (bitmap == null) {
                if (error != 0) {
                    view.setImageResource(error);
                }
                return;
            }
            if (!circle && radius == 0) {
                view.setImageBitmap(bitmap);
                return;
            }
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
            // Circle takes precedence: the radius is ignored when circle is true.
            if (circle) {
                drawable.setCircular(true);
            } else {
                drawable.setCornerRadius(radius);
            }
            view.setImageDrawable(drawable);
        }
    }
}
