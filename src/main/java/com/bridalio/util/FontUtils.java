/*
 * Lazily created singleton that holds a Context and hands out typefaces; both typeface methods
 * return the system default Typeface.
 */
package com.bridalio.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

    private Context context;

    private static FontUtils sharedInstant;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static FontUtils sharedInstant() {
        if (sharedInstant == null){
            sharedInstant = new FontUtils();
        }
        return sharedInstant;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private String regular = "fonts/galano/Galano Grotesque Alt.otf";

    private String light = "fonts/galano/Galano Grotesque Alt Light.otf";

    public Typeface regular(){
        return Typeface.DEFAULT;
    }

    public Typeface light(){
        return Typeface.DEFAULT;
    }
}
