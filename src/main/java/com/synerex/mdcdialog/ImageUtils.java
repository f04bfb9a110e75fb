/*
 * Loads an image into an ImageView with Picasso, reading it either from a local file path or from
 * a network URL according to the type given. A single instance is created on first use and shared.
 */
package com.synerex.mdcdialog;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class ImageUtils {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_NETWORK = 1;

    public static ImageUtils getInstant() {
        if (instant == null) {
            instant = new ImageUtils();
        }
        return instant;
    }

    private static ImageUtils instant = null;

    public void loadImage(Context context, String url, ImageView imageView, int type) {
        // A null URL clears the view to transparent. A null view returns without loading.
        if (url == null || imageView == null) {
            if (imageView != null) {
                imageView.setImageResource(android.R.color.transparent);
            }
            return;
        }
        // A type other than TYPE_FILE or TYPE_NETWORK loads nothing and leaves the view unchanged.
        if (type == TYPE_FILE) {
            Picasso.with(context).load(new File(url)).into(imageView);
        } else if (type == TYPE_NETWORK) {
            Picasso.with(context).load(url).into(imageView);
        }
    }
}
