package com.obsarex.mediapick;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Draws a view into a Bitmap and saves a Bitmap to the gallery through MediaStore.
 */
public final class ImageSaveUtil {
    private ImageSaveUtil() {
    }

    /** What the view draws now, or null while it has no size. */
    public static Bitmap getViewBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the bitmap as a new picture; the saved picture's Uri, or null when it failed. */
    public static Uri saveBitmapToGallery(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality,
                                         boolean recycle) {
        String type = format.name().toLowerCase(Locale.ROOT).replaceFirst("_.*", "");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "." + type);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + type);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = uri == null ? null : resolver.openOutputStream(uri)) {
            if (out != null && bitmap.compress(format, quality, out)) {
                return uri;
            }
        } catch (IOException e) {
            // fall through: the half-saved picture is removed
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
        if (uri != null) {
            resolver.delete(uri, null, null);
        }
        return null;
    }
}
