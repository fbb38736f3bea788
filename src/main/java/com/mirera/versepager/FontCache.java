/*
 * Loads typefaces from the app's assets and keeps each one in a static table keyed by asset name,
 * so later calls with the same name reuse the loaded typeface.
 */
package com.mirera.versepager;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface get(String name, Context context) {
        Typeface typeface = fontCache.get(name);

        if(typeface == null) {
            // A failed load returns null and stores nothing, so the next call with that name tries
            // again.
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            }
            catch (Exception e) {
                return null;
            }

            fontCache.put(name, typeface);
        }

        return typeface;
    }

    /**
     * Builds a new typeface from the asset on every call and never touches the cache.
     */
    public static Typeface getAwesomeFont(Context context){
        String fontAwesomeFilePath = "fontawesome-webfont.ttf";
        return Typeface.createFromAsset(context.getAssets(), fontAwesomeFilePath);
    }
}
