package com.synerex.iptv.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Loads pictures into ImageViews through Picasso, from a file (type 0) or from the network (type 1),
 * showing a placeholder while loading, on error and when there is no picture.
 */
public class ImageUtils {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_NETWORK = 1;

    private static ImageUtils instant = null;

    public static ImageUtils getInstant() {
        if (instant == null) {
            instant = new ImageUtils();
        }
        return instant;
    }

    public void loadImage(String url, ImageView imageView, int type, int placeholder) {
        if (imageView == null) return;
        if (url == null || url.isEmpty()) {
            // A reused view must not keep an earlier picture.
            Picasso.with(imageView.getContext()).cancelRequest(imageView);
            imageView.setImageResource(placeholder);
            return;
        }
        if (type == TYPE_FILE) {
            Picasso.with(imageView.getContext()).load(new File(url)).placeholder(placeholder).error(placeholder).into(imageView);
        } else if (type == TYPE_NETWORK) {
            Picasso.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder).into(imageView);
        }
    }

    /** A square copy of bitmap (its centre) cut to a circle, transparent outside. */
    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }
}
