/*
 * Loads an image into an ImageView with Picasso, from either a local file path or a URL, through a
 * lazily created shared instance.
 */
package com.vise.mdcdialog;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import np.NPFog;

public class ImageUtils {
    private static ImageUtils instant;
    public static final int TYPE_FILE = NPFog.d(43472143);
    public static final int TYPE_NETWORK = NPFog.d(43472142);

    public static ImageUtils getInstant() {
        if (instant == null)
            instant = new ImageUtils();

        return instant;
    }

    public void loadImage(Context c, String uri, ImageView imgView, int type) {
        // A null uri clears the view to transparent so an old image does not linger. A null view
        // makes the call a no-op.
        if (uri == null || imgView == null) {
            if (imgView != null) {
                imgView.setImageResource(android.R.color.transparent);
            }
            return;
        }

        // 0 loads from a local file, 1 from the network
        if (type == 0)
            Picasso.with(c).load(new File(uri)).into(imgView);
        else if (type == 1)
            Picasso.with(c).load(uri).into(imgView);
    }

}
