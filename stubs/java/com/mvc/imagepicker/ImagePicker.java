/*
 * Decodes each picked image twice through the content resolver: first only its bounds, to choose
 * the sample size, and then its pixels at that size.
 */
package com.mvc.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the mvc image picker (not the real library): opens the system chooser for an image
 * (ACTION_GET_CONTENT, image/*; no camera entry) and reads the picked Uri back through the content
 * resolver, as a Bitmap scaled down by powers of two but kept at least the minimum size, or as a
 * stream. The request code is not checked; the result is read whenever it is RESULT_OK with a Uri.
 */
public final class ImagePicker {

    private static int minWidth = 400;
    private static int minHeight = 400;

    private ImagePicker() {
    }

    /** The smallest size a decoded image may be scaled down to. */
    public static void setMinQuality(int minWidthQuality, int minHeightQuality) {
        minWidth = minWidthQuality;
        minHeight = minHeightQuality;
    }

    /** Starts the chooser for the given request code; withCamera is ignored here. */
    public static void pickImage(Activity activity, String title, int requestCode, boolean withCamera) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(pick, title), requestCode);
    }

    /** The picked image, or null when the result is not OK, carries no Uri or cannot be decoded. */
    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        Uri uri = pickedUri(resultCode, data);
        if (uri == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= minWidth && options.outHeight / (sample * 2) >= minHeight) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** A stream of the picked image (the caller closes it), or null as for getImageFromResult. */
    public static InputStream getInputStreamFromResult(Context context, int requestCode, int resultCode, Intent data) {
        Uri uri = pickedUri(resultCode, data);
        if (uri == null) return null;
        try {
            return context.getContentResolver().openInputStream(uri);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static Uri pickedUri(int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
    }
}
